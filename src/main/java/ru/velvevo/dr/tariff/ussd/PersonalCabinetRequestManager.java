package ru.velvevo.dr.tariff.ussd;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.impl.client.DefaultHttpClient;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;

import unnamed.BeelineBalanceTask;
import unnamed.InMemoryCookieJar;
import unnamed.PersonalCabinetBalanceTask;
import unnamed.PersonalCabinetCallback;
import unnamed.PlatformHostnameVerifier;
import unnamed.PlatformTrustManager;

/**
 * Reads the balance of one SIM slot from the operator's web account (personal cabinet). Tele2 and
 * Beeline accounts are supported; the number and password are taken from PersonalInfoPreferences.
 */
public class PersonalCabinetRequestManager {

    public enum BeelinePayType {
        PREPAID, POSTPAID
    }

    /**
     * How the Megafon account is read; PersonalInfoPreferences.getMegafonRequestType gives ROBOT
     * for a day after a failure.
     */
    public enum MegafonRequestType {
        WIDGET, ROBOT
    }

    /**
     * One of the two is called once when the request ends.
     */
    public interface Callback {
        void onRequestComplete(String result);

        void onRequestFailed(String errorMessage);
    }

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome Mobile Safari/537.36";

    private static SparseArray<PersonalCabinetRequestManager> instances = new SparseArray<PersonalCabinetRequestManager>(2);

    private final int slotId;

    private PersonalCabinetRequestManager(int slotId) {
        this.slotId = slotId;
    }

    /**
     * One manager per SIM slot, created on first request.
     */
    public static PersonalCabinetRequestManager getInstance(int slotId) {
        PersonalCabinetRequestManager instance = instances.get(slotId);
        if (instance == null) {
            instance = new PersonalCabinetRequestManager(slotId);
            instances.put(slotId, instance);
        }
        return instance;
    }

    public static int getSlotId(PersonalCabinetRequestManager manager) {
        return manager.slotId;
    }

    /**
     * A new client for every request, so no cookies are left from an earlier login.
     */
    public static DefaultHttpClient getClient() {
        return new DefaultHttpClient();
    }

    /**
     * The client keeps the session cookies of one request in memory.
     */
    public static OkHttpClient createHttpClient(PersonalCabinetRequestManager manager) throws GeneralSecurityException {
        X509TrustManager trustManager = new PlatformTrustManager(manager);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return new OkHttpClient.Builder()
                .cookieJar(new InMemoryCookieJar(manager))
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .hostnameVerifier(new PlatformHostnameVerifier(manager))
                .build();
    }

    public static Request.Builder withUserAgent(Request.Builder builder) {
        return builder.header("User-Agent", USER_AGENT);
    }

    public static void logEventFor(PersonalCabinetRequestManager manager, Context context, String name, String value) {
        context.startService(MainServiceActivity.getLogEventIntent(context, name, value));
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * The answer goes to RequestsHandlerService as the answer of the personal cabinet balance
     * request.
     */
    public void requestBalance(Context context, Priority priority, RequestCondition condition) {
        requestBalance(context, new PersonalCabinetCallback(this, context, priority, condition));
    }

    /**
     * Runs the request of the slot's operator in the background. Other operators fail at once.
     */
    public void requestBalance(Context context, Callback callback) {
        switch (OperatorsHandler.getInstance(context).getCurrentOperatorId(slotId)) {
            case OperatorsHandler.ID_TELE2:
                new PersonalCabinetBalanceTask(this, context, callback).executeParallel();
                break;
            case OperatorsHandler.ID_BEELINE:
                new BeelineBalanceTask(this, context, callback).executeParallel();
                break;
            default:
                callback.onRequestFailed("Личный кабинет этого оператора не поддерживается");
                break;
        }
    }
}
