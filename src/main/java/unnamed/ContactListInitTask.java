/*
 * Background task that prepares the fragment's contact list handler and then tells the costs
 * adapter to redraw all rows. doInBackground and onSafePostExecute only forward to the typed
 * helper methods.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;

public class ContactListInitTask extends FragmentAsyncTask {
    final StatisticsCostsFragment fragment;

    public ContactListInitTask(StatisticsCostsFragment fragment, Fragment taskFragment) {
        super(taskFragment);
        this.fragment = fragment;
    }

    protected Void initInBackground(Void... params) {
        FragmentActivity activity = this.fragment.getActivity();
        // If the fragment is already detached, initialization is skipped, but the adapter is still
        // notified afterwards.
        if (activity != null) {
            this.fragment.mContactListHandler.initializeIfNeed(activity);
        }
        return null;
    }

    protected void onInitComplete(Void result) {
        StatisticsCostsFragment.getAdapter(this.fragment).notifyDataSetChanged();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return initInBackground();
    }

    @Override
    protected void onSafePostExecute(Object result) {
        onInitComplete((Void)result);
    }
}
