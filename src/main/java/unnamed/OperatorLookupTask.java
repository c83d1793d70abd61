/*
 * Background lookup for one SIM slot on the operator screen. From the slot's saved phone number it
 * finds the region, stores its server id, and asks the database for an operator name. If a name is
 * found and differs from the saved operator, USSD request data is rebuilt and the new operator is
 * saved. onSafePostExecute then moves on through navigateToNextFragment, whether or not anything
 * changed.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Operator;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

/*
* Lookup operator AsyncTask
* setup default operator and region ID
* */
public class OperatorLookupTask extends FragmentAsyncTask<Void, Void, Void> {
    final PersonalInfoPreferences preferences;
    final CollectUserInfo_Operator operator;
    final int simIndex;

    public OperatorLookupTask(CollectUserInfo_Operator o, Fragment f, PersonalInfoPreferences p, int s) {
        super(f);
        operator = o;
        preferences = p;
        simIndex = s;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FragmentActivity activity = operator.getActivity();
        // A detached fragment has no activity, so the whole lookup is skipped and nothing is
        // saved.
        if (activity != null) {
            PhoneNumberFormat number = PhoneNumberFormat.formatNumber(
                    preferences.getSimValue(PersonalInfoPreferences.Number, simIndex));
            DatabaseInterface database = DatabaseInterface.getInstance(activity);
            // Get region ID and save to preferences
            int regionId = database.getRegionIdByNumber(number);
            preferences.putRegionID(
                    RegionsHandler.getInstance(activity)
                            .getServerIdByInnerId(regionId),
                    simIndex);

            UssdRequestManager requestManager = UssdRequestManager.getInstance(simIndex);
            // Get and setup operator name
            String operatorName = database.getOperatorNameByNumber(number);
            // A null name, or one equal to the saved operator, leaves the request data and the
            // stored operator unchanged.
            if (operatorName != null &&
                    !preferences.getSimValue(PersonalInfoPreferences.Operator, simIndex)
                            .contentEquals(operatorName)) {
                // The region id is read back from preferences, so it must be saved above first.
                requestManager.createRequestData(
                        activity,
                        operatorName,
                        preferences.getSimValue(PersonalInfoPreferences.RegionId, simIndex));
                // The operator is saved after the request data, so a later run that finds the same
                // name skips the rebuild.
                preferences.putOperator(operatorName, simIndex);
            }
        }

        return null;
    }

    @Override
    protected void onSafePostExecute(Void aVoid) {
        CollectUserInfo_Operator.navigateToNextFragment(operator);
    }
}
