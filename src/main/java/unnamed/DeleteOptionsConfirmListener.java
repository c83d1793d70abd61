/*
 * Handles the answer to the delete-options confirmation dialog. On confirm it either deletes the
 * chosen options or, without premium, opens the premium screen for them. Any answer then closes
 * the dialog and redraws the options list.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.OptionsList;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment.OnDeleteCallback;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class DeleteOptionsConfirmListener implements DialogInterface.OnClickListener {
    final OptionsList optionsList;
    final ArrayList options;
    final OnDeleteCallback deleteCallback;

    public DeleteOptionsConfirmListener(OptionsList optionsList, ArrayList options, OnDeleteCallback deleteCallback) {
        this.optionsList = optionsList;
        this.options = options;
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Deletion needs premium; without it the same options are handed to the premium
                // screen instead.
                if (DefaultPreferences.getInstance(optionsList.getActivity()).isPremiumEnabled()) {
                    optionsList.deleteOptions(options, deleteCallback);
                } else {
                    OptionsList.openPremiumFragmentOf(optionsList, options);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // do nothing
                break;
        }

        // Runs for every button, including negative, so the list is redrawn whichever way the
        // dialog closes.
        dialog.dismiss();
        OptionsList.getAdapter(optionsList).notifyDataSetChanged();
    }
}
