/*
 * Background step started by BalanceNumberWatcher. It finds the database operator id for the
 * formatted number and turns it into the app's operator id through OperatorsHandler. When done, it
 * selects that index in the fragment's operator spinner. doInBackground and onSafePostExecute only
 * cast their values and delegate to the two named methods.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.BalanceRechargeFragment;

class OperatorIdLookupTask extends FragmentAsyncTask
{
    final BalanceNumberWatcher watcher;
    final PhoneNumberFormat format;

    OperatorIdLookupTask(BalanceNumberWatcher watcher, Fragment fragment, PhoneNumberFormat format)
    {
        super(fragment);

        this.watcher = watcher;
        this.format = format;
    }

    protected Integer lookupOperatorId(Void[] params) {
        Object numberInDatabase = null;

        FragmentActivity activity = watcher.fragment.getActivity();
        // Without an activity there is no database context; the result stays null and no selection
        // is made later.
        if (activity != null)
            numberInDatabase = Integer.valueOf(OperatorsHandler.getOperatorIdByDatabaseId(DatabaseInterface.getInstance(activity).getOperatorIdByNumber(format)));

        return (Integer)numberInDatabase;
    }

    protected void applyOperatorSelection(Integer operatorId) {
        // The id is used directly as a spinner position, and ids at or past the item count are
        // ignored; with 5 items, an id of 5 changes nothing.
        if ((operatorId != null) && (operatorId.intValue() < BalanceRechargeFragment.getOperatorSpinner(watcher.fragment).getCount()))
            BalanceRechargeFragment.getOperatorSpinner(watcher.fragment).setSelection(operatorId.intValue());
    }

    protected Object doInBackground(Object[] params) {
        return lookupOperatorId((Void[])params);
    }

    protected void onSafePostExecute(Object result) {
        applyOperatorSelection((Integer)result);
    }
}
