/*
 * Asks the user to confirm before running the tariff's USSD code. A tap shows a dialog worded with
 * the tariff name. Only its positive button runs the code, through a confirm listener that reads
 * this listener's fragment and telephony wrapper.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.TariffDetailedFragment;

public class TariffUssdClickListener implements View.OnClickListener {
    final TariffDetailedFragment fragment;
    final TelephonyWrapper telephonyWrapper;
    public TariffUssdClickListener(TariffDetailedFragment fragment, TelephonyWrapper telephonyWrapper) {
        this.fragment = fragment;
        this.telephonyWrapper = telephonyWrapper;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener confirmListener = new UssdConfirmListener(this);
        // The negative button has no listener, so it only closes the dialog and nothing is sent.
        new AlertDialog.Builder(fragment.getActivity())
            .setTitle(fragment.getString(R.string.dialog_title_ussd))
            .setMessage(fragment.getString(R.string.dialog_message_ussd, TariffDetailedFragment.getTariffInfo(fragment).mTariffName))
            .setPositiveButton(R.string.dialog_ok_ussd, confirmListener)
            .setNegativeButton(2131230879, null)
            .show();
    }
}
