/*
 * Dialog button handler that deletes the selected cost items through the fragment and then reports
 * completion through the delete callback.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Set;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;

public class CostsDeleteClickListener implements DialogInterface.OnClickListener {
    final ArrayList updatedItems;
    final ArrayList items;
    final Set selectedKeys;
    final StatisticsCostsFragment fragment;
    final EditRecyclerFragment.OnDeleteCallback callback;

    public CostsDeleteClickListener(StatisticsCostsFragment fragment, ArrayList items, Set selectedKeys, ArrayList updatedItems, EditRecyclerFragment.OnDeleteCallback callback) {
        this.fragment = fragment;
        this.items = items;
        this.selectedKeys = selectedKeys;
        this.updatedItems = updatedItems;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button passes true and every other button passes false, so the chosen
        // button switches a flag inside deleteSelectedItems. The callback runs after the deletion
        // call returns.
        this.fragment.deleteSelectedItems(items, selectedKeys, updatedItems, which == DialogInterface.BUTTON_NEGATIVE);
        callback.onDeleteComplete();
    }
}
