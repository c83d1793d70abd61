/*
 * Routes the user once a bonus-status request finishes, provided this BonusesUnknown screen still
 * has a view. It first stops the refresh spinner. On Ok it pops this screen off the back stack. It
 * then opens the bonuses list if the getter reports the program active, or otherwise one of two
 * screens chosen by the operator id on the fragment's SIM slot. On failure, HttpsServer.showError
 * handles the code, and a snackbar with the result's message is the fallback when it returns
 * false.
 */
package unnamed;

import android.os.Bundle;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.BonusesUnknown;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class BonusesUnknownCallback implements PersonalCabinetRequestCallback {

    final BonusesUnknown fragment;

    public BonusesUnknownCallback(BonusesUnknown fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode result) {
        if (fragment.getView() == null) {
            return;
        }
        BonusesUnknown.getRefreshLayout(fragment).setRefreshing(false);
        if (result == PersonalCabinetResultCode.Ok) {
            if (BonusesUnknown.getBonusesGetter(fragment).isBonusProgramActive()) {
                fragment.getFragmentManager().popBackStack();
                DrTariff_Main_Activity.changeMainFragment(fragment.getActivity(), FragmentType.BonusesList, false);
            } else {
                fragment.getFragmentManager().popBackStack();
                // Operator id 0 opens the bonuses screen for that operator with false as the third
                // argument. Any other id opens the premium in-app screen with a "from" argument of
                // 4 and true as the third argument.
                if (OperatorsHandler.getInstance(fragment.getActivity()).getCurrentOperatorId(BonusesUnknown.getSimSlot(fragment)) == 0) {
                    DrTariff_Main_Activity.changeMainFragment(fragment.getActivity(), FragmentType.BonusesBeeline, false);
                } else {
                    Bundle arguments = new Bundle();
                    arguments.putInt("from", 4);
                    DrTariff_Main_Activity.changeMainFragment(fragment.getActivity(),
                            FragmentType.PremiumInApp.setArguments(arguments), true);
                }
            }
        } else {
            if (!HttpsServer.showError(fragment.getActivity(), fragment.getView(), result)) {
                SnackbarWrapper.make(fragment.getView(), result.getMessage(), 20000).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(CharSequence name) {

    }
}
