/*
 * Click handler for the delete confirmation dialog. It deletes the selected calls from the given
 * items through the fragment, then reports completion to the callback.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.StatisticsCallsFragment;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;

public class CallsDeleteConfirmListener implements DialogInterface.OnClickListener {
    final StatisticsCallsFragment fragment;
    final ArrayList items;
    final ArrayList selectedItems;
    final EditRecyclerFragment.OnDeleteCallback callback;

    public CallsDeleteConfirmListener(StatisticsCallsFragment fragment, ArrayList items, ArrayList selectedItems, EditRecyclerFragment.OnDeleteCallback callback) {
        super();
        this.fragment = fragment;
        this.items = items;
        this.selectedItems = selectedItems;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked, so any button this listener is attached to deletes.
        // The callback fires only after deleteCallsFor returns.
        StatisticsCallsFragment.deleteCallsFor(fragment, items, selectedItems);
        callback.onDeleteComplete();
    }
}
