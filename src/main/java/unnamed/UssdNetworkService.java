/*
 * Binder stub for the platform's extended network service that intercepts USSD replies. A reply
 * arrives through getUserMessage, which first re-enables any keyguard lock held by SmsUssdRequest.
 * When a request of this app is pending, or a screen-off request is flagged, it broadcasts the
 * reply with its SIM slot and returns null in place of the text. Otherwise the text passes through
 * unchanged. The MMI string methods only log.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.android.internal.telephony.IExtendedNetworkService;

import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.USSDService;

public class UssdNetworkService extends IExtendedNetworkService.Stub {
    private static final String TAG = "DrTariffUSSDExtNetSvc";
    final USSDService service;

    public UssdNetworkService(USSDService service) {
        this.service = service;
    }

    @Override
    public void clearMmiString() {
        Log.d(TAG, "clearMmiString");
    }

    @Override
    public void setMmiString(String number) {
        Log.d(TAG, "setMmiString: " + number);
    }

    @Override
    public CharSequence getMmiRunningText() {
        Log.d(TAG, "getMmiRunningText: " + USSDService.getStatusText());
        return USSDService.getStatusText();
    }

    @Override
    public CharSequence getUserMessage(CharSequence text) {
        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(service);
        CharSequence ret = text;
        Log.d(TAG, "AnswerText: " + text);

        // This static lock is shared with SmsUssdRequest; clearing it after re-enabling keeps a
        // later reply from re-enabling it a second time.
        if (SmsUssdRequest.sKeyguardLock != null) {
            SmsUssdRequest.sKeyguardLock.reenableKeyguard();
            SmsUssdRequest.sKeyguardLock = null;
        }

        if (USSDService.isRequestActive() || pref.getValue(PersonalInfoPreferences.HasScreenOffUssdRequest)) {
            String answerText = text.toString();
            int simSlot = USSDService.getSimSlot();

            // A slot of -1 sends no broadcast, but the counter and flag below are still reset.
            if (simSlot != -1) {
                Intent intent = new Intent("UssdIntent");
                intent.putExtra("ussd", answerText);
                intent.putExtra("simSlot", simSlot);
                service.sendBroadcast(intent);
            }

            if (USSDService.isRequestActive()) {
                USSDService.decreaseUssdRequest();
            }

            if (pref.getValue(PersonalInfoPreferences.HasScreenOffUssdRequest)) {
                pref.putValue(PersonalInfoPreferences.HasScreenOffUssdRequest, false);
            }

            ret = null;
        }

        return ret;
    }
}
