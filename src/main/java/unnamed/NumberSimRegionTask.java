/*
 * Background setup for the one SIM slot it was given. It maps the slot's saved phone number to a
 * region through the local database and stores the region's server id. It then builds USSD request
 * data for that slot, either from the SIM operator or from saved preferences. Unlike the dual-SIM
 * pass, it does not skip an empty number.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class NumberSimRegionTask extends ParallelAsyncTask<Void, Void, Void> {
    final PersonalInfoPreferences preferences;
    final CollectUserInfo_Number number;
    final OperatorsHandler operatorsHandler;
    final Context context;
    final int simIndex;

    public NumberSimRegionTask(CollectUserInfo_Number n, PersonalInfoPreferences p,
                        int s, Context c, OperatorsHandler h) {
        number = n;
        preferences = p;
        simIndex = s;
        context = c;
        operatorsHandler = h;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Get region
        String phoneNumber = preferences.getSimValue(PersonalInfoPreferences.Number, simIndex);
        // The database returns an inner region id, which RegionsHandler converts to the server id
        // stored for this slot.
        int regionInnerId = DatabaseInterface.getInstance(context).getRegionIdByNumber(PhoneNumberFormat.formatNumber(phoneNumber));
        preferences.putRegionID(
                RegionsHandler.getInstance(context).getServerIdByInnerId(regionInnerId), simIndex);

        // Get operator and create request data
        UssdRequestManager requestManager = UssdRequestManager.getInstance(simIndex);
        String operator = operatorsHandler.getSimOperator(simIndex);
        // A false checkNewSimOperator result uses the SIM operator with the just-saved region id
        // and then records that operator; a true result rebuilds from preferences.
        if (!operatorsHandler.checkNewSimOperator(simIndex)) {
            // The RegionId is read back from preferences, so putRegionID must run first.
            requestManager.createRequestData(context, operator,
                    preferences.getSimValue(PersonalInfoPreferences.RegionId, simIndex));
            operatorsHandler.setOperatorFromSim(simIndex);
        } else
            requestManager.createRequestDataFromPreferences(context);

        return null;
    }

}
