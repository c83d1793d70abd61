/*
 * Registers the device for cloud messaging on a background thread. It stores the returned
 * registration id together with the app version code current at that time. An IOException from
 * registration is swallowed, leaving the stored values untouched.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class RegisterGcmTask extends ParallelAsyncTask<Void, Void, Void>
{
    final DrTariff_Main_Activity activity;
    final GoogleCloudMessaging messaging;
    final Context context;

    public RegisterGcmTask(DrTariff_Main_Activity activity, GoogleCloudMessaging messaging, Context context)
    {
        this.activity = activity;
        this.messaging = messaging;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        try
        {
            String googleProjectID = "YOUR_GCM_SENDER_ID";
            // register blocks on network I/O, which is why it runs inside doInBackground rather
            // than on the main thread.
            String regId = messaging.register(googleProjectID);
            PersonalInfoPreferences personalPreferences = PersonalInfoPreferences.getInstance(context);
            personalPreferences.putCloudMessagingRegId(regId);
            personalPreferences.putValue(PersonalInfoPreferences.cloudMessagingAppVersion, DrTariff_Main_Activity.getAppVersionCode(context));
        } catch (IOException exc)
        {
        }

        return null;
    }
}
