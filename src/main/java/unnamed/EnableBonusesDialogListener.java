/*
 * Handles the confirmation dialog for enabling the selected bonuses. Only the positive button
 * acts. With premium enabled in default preferences, it asks the list to enable the items and
 * passes the callback along. Without premium, it opens the premium screen instead. Every button
 * dismisses the dialog and then redraws the options adapter, including when nothing was sent.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.BonusesList;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.BonusesListItem;

public class EnableBonusesDialogListener implements DialogInterface.OnClickListener {

    final BonusesList list;
    final ArrayList<BonusesListItem> items;
    final EditRecyclerFragment.OnDeleteCallback callback;

    public EnableBonusesDialogListener(BonusesList list,
                                       ArrayList<BonusesListItem> items,
                                       EditRecyclerFragment.OnDeleteCallback callback) {
        this.list = list;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                DefaultPreferences preferences = DefaultPreferences.getInstance(list.getActivity());
                if (preferences.isPremiumEnabled()) {
                    list.enableBonuses(items, callback);
                } else {
                    BonusesList.openPremiumFragment(list);
                }
                break;
            default:
                break;
        }
        dialog.dismiss();

        BonusesList.getOptionsAdapter(list).notifyDataSetChanged();
    }
}
