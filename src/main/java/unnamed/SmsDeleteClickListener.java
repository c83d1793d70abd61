/*
 * Handles confirmation of an SMS delete. A click passes the fragment, the full item list and the
 * selected entries to StatisticsSmsFragment.deleteSmsItems, then reports completion through the
 * edit screen's delete callback.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.StatisticsSmsFragment;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;

public class SmsDeleteClickListener implements DialogInterface.OnClickListener {
    final StatisticsSmsFragment fragment;
    final ArrayList items;
    final ArrayList selected;
    final EditRecyclerFragment.OnDeleteCallback callback;

    public SmsDeleteClickListener(StatisticsSmsFragment fragment, ArrayList items, ArrayList selected, final EditRecyclerFragment.OnDeleteCallback callback) {
        this.fragment = fragment;
        this.items = items;
        this.selected = selected;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsSmsFragment.deleteSmsItems(fragment, items, selected);
        // Called only after deleteSmsItems has returned, so the edit screen is notified after the
        // delete call.
        callback.onDeleteComplete();
    }
}
