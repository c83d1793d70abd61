/*
 * Receives results and item taps from the optimizer's tariff list. After a download it refreshes
 * the fragment's message, period button, cost label and refresh state, and shows the given text in
 * a snackbar when the request failed. The first tap on each position advances a counter kept in
 * the fragment. When the counter meets the next value in the fragment's expanded-id list, the
 * share dialog may be shown.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter$Callback;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.TariffOptimizerFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;
import ru.velvevo.dr.tariff.utils.Tools;

public class TariffOptimizerCallback implements DrTariff_TariffListAdapter$Callback {
    final TariffOptimizerFragment fragment;
    public TariffOptimizerCallback(TariffOptimizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadComplete(TariffPackGetter$Answer answer, CharSequence text) {
        // The callback can arrive after the fragment has lost its activity or view, or while it is
        // being removed; in those cases the result is dropped.
        if (fragment.getActivity() != null && fragment.getView() != null && !fragment.isRemoving()) {
            TariffOptimizerFragment.refreshMessage(fragment);
            // The period button may be null, so it is checked first. It is hidden when the adapter
            // has no data and shown otherwise.
            if (TariffOptimizerFragment.getPeriodButton(fragment) != null) {
                TariffOptimizerFragment.getPeriodButton(fragment).setVisibility(TariffOptimizerFragment.getTariffAdapter(fragment).isNoData() ? View.GONE : View.VISIBLE);
            }

            TariffOptimizerFragment.refreshCostLabel(fragment);
            fragment.completeRefresh();
            // The snackbar appears only for a failed request, using the text delivered with the
            // answer.
            if (TariffOptimizerFragment.getTariffAdapter(fragment).isErrorRequest()) {
                SnackbarWrapper.make(fragment.getView(), text, 20000).show();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        FragmentActivity context = fragment.getActivity();
        // A tap on a position that is already selected changes nothing, so the counter counts
        // distinct positions.
        if (!TariffOptimizerFragment.getSelectedIds(fragment).contains(position)) {
            TariffOptimizerFragment.nextOptimizerCounter(fragment);
            //Удаляем неактуальные id
            while (TariffOptimizerFragment.getExpandedIds(fragment).size() > 0 && TariffOptimizerFragment.getExpandedIds(fragment).get(0) < TariffOptimizerFragment.getOptimizerCounter(fragment)) {
                TariffOptimizerFragment.getExpandedIds(fragment).remove(0);
            }
            //Если первый id и optimizerCounter совпали
            if (TariffOptimizerFragment.getExpandedIds(fragment).size() > 0 && TariffOptimizerFragment.getExpandedIds(fragment).get(0) == TariffOptimizerFragment.getOptimizerCounter(fragment)) {
                // The matched id is consumed, so each listed counter value can trigger the dialog
                // at most once.
                TariffOptimizerFragment.getExpandedIds(fragment).remove(0);
                // The dialog is shown only while that preference flag is unset, and its display is
                // logged as an event first.
                if (!PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.alreadyWroteAdv)) {
                    FlurryEvents.writeEvent(context, "optimizer_share_dialog_showing");
                    Tools.showOptimizerShareDialog(context);
                }
            }
            TariffOptimizerFragment.getSelectedIds(fragment).add(position);
        }
    }
}
