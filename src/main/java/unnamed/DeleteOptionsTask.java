/*
 * Runs option deletion off the UI thread. The background step logs an analytics event, sends the
 * selected options to the server, builds a result message and drops the items the server confirmed
 * from the cached data. The UI step then shows that message, removes the same items from the
 * visible list, notifies the delete callback and refreshes. The removedItems field carries the
 * confirmed items from the background step to the UI step.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.OptionsList;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment.OnDeleteCallback;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.OptionItem;
import ru.velvevo.dr.tariff.server.OptionsGetter;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class DeleteOptionsTask extends FragmentAsyncTask<Void, Void, String> {
    final OptionsList optionsList;
    final ArrayList selectedOptions;
    final OptionsGetter optionsGetter;
    final OnDeleteCallback deleteCallback;
    /**
     * Null until the server answers with a list; it stays null on a null activity or a failed
     * request, so nothing is removed from the view.
     */
    ArrayList<OptionItem> removedItems;

    public DeleteOptionsTask(OptionsList optionsList, Fragment fragment, ArrayList selectedOptions,
                             OptionsGetter optionsGetter, OnDeleteCallback deleteCallback) {
        super(fragment);
        this.optionsList = optionsList;
        this.selectedOptions = selectedOptions;
        this.optionsGetter = optionsGetter;
        this.deleteCallback = deleteCallback;
    }

    protected String deleteOptionsInBackground(Void... paramsArray) {
        FragmentActivity activity = optionsList.getActivity();
        // With no activity the task returns null; the UI step then shows no message but still
        // calls the callback and refreshes.
        if (activity == null) return null;

        publishProgress();

        String message;
        String options = "";
        // Builds a name list such as "A;B;" for the analytics parameter, next to the milliseconds
        // since the list last resumed.
        for (OptionItem item : (ArrayList<OptionItem>) selectedOptions) {
            options += item.name + ";";
        }
        FlurryEvents.writeEventWithParameter(activity, "option_request", "time = " + (System.currentTimeMillis() - OptionsList.getLastResumeTime(optionsList)) + "; " + options);

        ArrayList<OptionItem> deleteResult = HttpsServer.getServer(activity).sendRemovedOptions(selectedOptions,
                OptionsList.getSimSlot(optionsList));
        // A null answer means the request failed, so nothing is removed from the cache or the
        // list.
        if (deleteResult == null) {
            message = "Ошибка обработки запроса - опции не отключены.";
        } else {
            ArrayList<OptionItem> wereNotDeleted = new ArrayList<>();

            // The set lookup relies on OptionItem equals and hashCode. Example: A, B and C are
            // selected and the server returns A and C, so the message names only "B"; an empty
            // answer names every selected option.
            Set<OptionItem> deleteSet = new HashSet<>();
            for (OptionItem item : deleteResult) {
                deleteSet.add(item);
            }

            for (OptionItem item : (ArrayList<OptionItem>) selectedOptions) {
                if (!deleteSet.contains(item))
                    wereNotDeleted.add(item);
            }
            if (wereNotDeleted.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (OptionItem item : wereNotDeleted) {
                    if (builder.length() > 0) builder.append(", ");
                    builder.append('"').append(item.name).append("\"");
                }
                message = "Не отключены следующие опции: " + builder.toString();
            } else {
                message = "Все опции успешно отключены.";
            }

            // Only items the server returned are dropped from the cached data, then the cache is
            // saved; the shown list is updated on the UI thread.
            removedItems = deleteResult;
            for (OptionItem item : deleteResult) {
                optionsGetter.getDownloadedData().remove(item);
            }

            optionsGetter.saveCurrentData();
        }
        return message;
    }

    protected void onDeleteProgress(Void... vals) {
    }

    protected void showDeleteResult(String result) {
        FragmentActivity activity = optionsList.getActivity();

        if (result != null) {
            if (optionsList.getView() != null) {
                SnackbarWrapper.make(optionsList.getView(), result, 20000).show();
            } else {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            }
        }
        if (removedItems != null) {
            for (OptionItem item : removedItems) {
                OptionsList.getItems(optionsList).remove(item);
            }
        }
        deleteCallback.onDeleteComplete();

        // Filtering runs after the removals and the callback, so the filtered view is rebuilt from
        // the updated items; startRefresh then begins a new refresh.
        OptionsList.filterItemsOf(optionsList);
        optionsList.startRefresh();
    }

    @Override
    protected String doInBackground(Void... params) {
        return deleteOptionsInBackground(params);
    }

    @Override
    protected void onSafeProgressUpdate(Void... values) {
        onDeleteProgress(values);
    }

    @Override
    protected void onSafePostExecute(String s) {
        showDeleteResult(s);
    }
}
