/*
 * Runs startup work for each active SIM slot. It registers the repeating service, requests
 * notifications from the server and starts a login-sending service per slot. It then fills two
 * personal-info preferences from the database if needed and obtains the default preferences.
 * Finally it starts a widget-update service per slot, logs app traffic for the network-active slot
 * and starts loading the graphics cache in the background.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.graphic.GraphicCacheLoader;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public final class StartupRunnable implements Runnable {
    final Context context;

    public StartupRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MainServiceActivity.registerRepeatedService(context);
        final int[] iCards = TelephonyWrapper.getInstance(context).getActiveSimSlots();
        HttpsServer.getServer(context).requestNotification();
        for (int simCard : iCards) {
            context.startService(MainServiceActivity.getSendLoginIntent(context, simCard));
        }
        PersonalInfoPreferences instance = PersonalInfoPreferences.getInstance(context);
        // The slides flag is recomputed whenever it is absent or false, so it can turn true once
        // call or SMS data appears, but it is never reset once it is true.
        if ((!instance.containsValue(PersonalInfoPreferences.slidesDataAvailable)) || (!instance.getValue(PersonalInfoPreferences.slidesDataAvailable).booleanValue())) {
            DatabaseInterface databaseInterface = DatabaseInterface.getInstance(context);
            instance.putValue(PersonalInfoPreferences.slidesDataAvailable, (databaseInterface.hasCallsData()) || (databaseInterface.hasSmsData()));
        }

        // The total SIM count is written only when the preference is not yet present.
        if (!instance.containsValue(PersonalInfoPreferences.totalSimCount)) {
            instance.putValue(PersonalInfoPreferences.totalSimCount, DatabaseInterface.getInstance(context).getTotalSimCount());
        }
        DefaultPreferences.getInstance(context);
        int count = iCards.length;
        for (int i = 0; i < count; i++) {
            context.startService(MainServiceActivity.getUpdateWidgetContentIntent(context, iCards[i], true));
        }
        new TrafficLogger(context, instance.getNetworkActiveSimSlot()).updateAppTraffic(false);
        GraphicCacheLoader.loadCacheBackground(context);
    }
}
