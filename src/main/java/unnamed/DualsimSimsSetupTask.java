/*
 * Background pass over the active SIM slots that have a saved phone number. For each one it maps
 * the number to a region through the local database, stores the region's server id for that slot,
 * and then builds USSD request data for the slot. Whether that data comes from the SIM's live
 * operator or from saved preferences depends on OperatorsHandler.checkNewSimOperator.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number_Dualsim;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

/*
* Asynchronous SIM regions setup
* */
public class DualsimSimsSetupTask extends ParallelAsyncTask<Void, Void, Void> {
    final PersonalInfoPreferences preferences;
    final CollectUserInfo_Number_Dualsim dualsim;
    final OperatorsHandler operatorsHandler;
    final Context context;

    public DualsimSimsSetupTask(CollectUserInfo_Number_Dualsim nd, Context c,
                         PersonalInfoPreferences p, OperatorsHandler h) {
        dualsim = nd;
        context = c;
        preferences = p;
        operatorsHandler = h;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        // Only slots reported active are visited; an empty list leaves every preference unchanged.
        for (int simIndex : telephonyWrapper.getActiveSimSlots()) {
            // Get sim phone number
            String phoneNumber = preferences.getSimValue(PersonalInfoPreferences.Number, simIndex);
            // Slots with an empty stored number are skipped, so their region and request data are
            // not touched.
            if (phoneNumber.length() > 0) {
                // Get sim region ID
                int regionInnerId = DatabaseInterface.getInstance(context).getRegionIdByNumber(
                        PhoneNumberFormat.formatNumber(phoneNumber));
                // Update user preferences
                preferences.putRegionID(
                        RegionsHandler.getInstance(context).getServerIdByInnerId(regionInnerId),
                        simIndex);

                // Get sim operator and create request data
                UssdRequestManager requestManager = UssdRequestManager.getInstance(simIndex);
                String operator = operatorsHandler.getSimOperator(simIndex);
                // When checkNewSimOperator is false, request data is built from the SIM operator
                // and the region id just saved, and that operator is then recorded through
                // setOperatorFromSim; when it is true, the saved preferences are used instead.
                if (!operatorsHandler.checkNewSimOperator(simIndex)) {
                    // The region id is read back from preferences, so it must be written before
                    // this call.
                    requestManager.createRequestData(
                            context,
                            operator,
                            preferences.getSimValue(PersonalInfoPreferences.RegionId, simIndex));
                    operatorsHandler.setOperatorFromSim(simIndex);
                }
                else requestManager.createRequestDataFromPreferences(context);
            }
        }
        return null;
    }
}
