package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.BalanceRechargeFragment;

/**
 * Looks up in the background the operator for a number; the result is used as a spinner position.
 */
class OperatorIdLookupTask extends FragmentAsyncTask
{
    final BalanceNumberWatcher watcher;
    final PhoneNumberFormat format;

    OperatorIdLookupTask(BalanceNumberWatcher watcher, Fragment paramFragment, PhoneNumberFormat format)
    {
        super(paramFragment);

        this.watcher = watcher;
        this.format = format;
    }

    protected Integer lookupOperatorId(Void[] paramArrayOfVoid) {
        // Stays null when the fragment has no activity, so no selection is made later.
        Object numberInDatabase = null;

        FragmentActivity activity = watcher.fragment.getActivity();
        if (activity != null)
            numberInDatabase = Integer.valueOf(OperatorsHandler.getOperatorIdByDatabaseId(DatabaseInterface.getInstance(activity).getOperatorIdByNumber(format)));

        return (Integer)numberInDatabase;
    }

    protected void applyOperatorSelection(Integer paramInteger) {
        // A null result or a position at or past the spinner's item count is ignored, so no
        // out-of-range selection is made.
        if ((paramInteger != null) && (paramInteger.intValue() < BalanceRechargeFragment.getOperatorSpinner(watcher.fragment).getCount()))
            BalanceRechargeFragment.getOperatorSpinner(watcher.fragment).setSelection(paramInteger.intValue());
    }

    /**
     * Passes the untyped parameters through to lookupOperatorId.
     */
    protected Object doInBackground(Object[] paramArrayOfObject) {
        return lookupOperatorId((Void[])paramArrayOfObject);
    }

    protected void onSafePostExecute(Object paramObject) {
        applyOperatorSelection((Integer)paramObject);
    }
}
