/*
 * Reacts to an operator choice in the spinner. It refreshes the tariffs with the flag false, then
 * rebuilds the request data for the fragment's SIM slot from the current operator and the region's
 * server id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.SettingsLKFragment;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class LkOperatorSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingsLKFragment fragment;

    public LkOperatorSelectedListener(SettingsLKFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs only when replaceCurrentOperatorPosition returns true, so reselecting without a
        // change does nothing.
        if (SettingsLKFragment.getOperatorSpinner(fragment).replaceCurrentOperatorPosition(position)) {
            SettingsLKFragment.updateTariffs(fragment, false);
            // Operator and region are read after replaceCurrentOperatorPosition, so the request
            // data pairs the new operator with whatever region is current.
            String curOp = SettingsLKFragment.getOperatorSpinner(fragment).getCurrentOperator();
            int curReg = SettingsLKFragment.getRegionSpinner(fragment).getCurrentRegionServerId();
            UssdRequestManager.getInstance(SettingsLKFragment.getSimSlot(fragment)).createRequestData(fragment.getActivity(), curOp, curReg);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
