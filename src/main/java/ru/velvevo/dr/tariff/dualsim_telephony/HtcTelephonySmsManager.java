/*
 * Adapts a dual-SIM telephony API reached through reflection on the default SmsManager, the
 * TelephonyManager subclass and ConnectivityManager. Callers pass a simId of 0 or 1, and most
 * per-SIM calls convert it first. getSmsSlotCorrection asks the platform for the main or sub phone
 * type, getIccSlotCorrection picks 1 or 3, and getUssdSlot adds one; getNetworkOperator passes
 * simId unchanged. getSimSlotOfInternetConnection runs the reverse mapping, from a phone type back
 * to 0 or 1. The constructor is private, so instances come only from initializeManager, which
 * returns null when isAvailable fails or a lookup throws.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * HTC dual sim IDs - 1 and 3
 * 1 - main SIM card slot
 * 3 - sub SIM card slot
 */
@SuppressWarnings("unchecked")
public class HtcTelephonySmsManager implements ITelephonySmsManager {

    private final TelephonyManager telephonyManager;
    /**
     * Instance from SmsManager.getDefault(), used as the target of the reflected send; the SIM is
     * chosen by the trailing int argument, not by this object.
     */
    private final Object smsManager;
    private final Method sendTextMessageMethod;
    /**
     * Static no-argument methods; their results are the phone-type codes passed as the SIM
     * argument to the call, network, subscriber and SMS methods.
     */
    private final Method getMainPhoneTypeMethod;
    private final Method getSubPhoneTypeMethod;
    private final Method getCallStateMethod;
    private final Method getDeviceIdMethod;
    private final Method getNetworkTypeMethod;
    private final Method getSubscriberIdMethod;
    private final Method isNetworkRoamingMethod;
    private final Method getNetworkOperatorMethod;
    private final Method getIccOperatorNameMethod;
    private final Method getIccStateMethod;
    private final Method getIccSerialNumberMethod;
    private final ConnectivityManager connectivityManager;
    /**
     * Required: the constructor throws NoSuchMethodException when ConnectivityManager lacks it, so
     * initializeManager returns null.
     */
    private final Method getMobileDataPhoneTypeMethod;

    private Method getSlot2PhoneTypeMethod;

    private Method getSlot1PhoneTypeMethod;


    /**
     * calculates ussd intent extra
     */
    public int getUssdSlot(int simId) {
        // Maps 0 to 1 and 1 to 2; makeUssdIntent writes this value under every slot key.
        return simId + 1;
    }

    /**
     * calculates sms/call PhoneType correction
     */
    public int getSmsSlotCorrection(int simId) {
        // Any non-zero simId counts as the sub SIM. If the platform call throws, the failure is
        // logged and a fallback is used, 1 for main and 5 for sub: simId 1 with a failing
        // getSubPhoneType yields 5.
        int phoneType;
        if (simId == 0) {
            try {
                phoneType = (int) getMainPhoneTypeMethod.invoke(null);
            } catch (Throwable e) {
                Crashlytics.logException(e);
                phoneType = 1;
            }
        } else {
            try {
                phoneType = (int) getSubPhoneTypeMethod.invoke(null);
            } catch (Throwable e) {
                Crashlytics.logException(e);
                phoneType = 5;
            }
        }
        return phoneType;
    }

    /**
     * calculates Iccd SLOT
     */
    public int getIccSlotCorrection(int simId) {
        // Maps 0 to 1 and anything else to 3, the ids named in the class comment; used for the ICC
        // operator name, state and serial.
        return simId == 0 ? 1 : 3;
    }

    /**
     * calculates REVERT SMS/USSD SLOT(InternetManager)
     */
    public int getReverseSmsUssdSlotCorrection(int mobileDataType) {
        // Both defaults of 1 survive a failing lookup without any log entry, so if both lookups
        // fail, main and sub are both 1.
        int mainType = 1;
        try {
            mainType = (int) getMainPhoneTypeMethod.invoke(null);
        } catch (Throwable e) {
            //ignore
        }
        int subType = 1;
        try {
            subType = (int) getSubPhoneTypeMethod.invoke(null);
        } catch (Throwable e) {
            //ignore
        }

        // Checks sub before main, then the raw codes 2 and 1. With main 1 and sub 5, type 5 gives
        // 1, type 1 gives 0, type 2 gives 1 and type 7 gives 0. If both lookups failed, type 1
        // matches sub first and gives 1.
        return mobileDataType == subType ? 1 : mobileDataType == mainType ? 0 : mobileDataType == 2 ? 1 : mobileDataType == 1 ? 0 : 0;
    }

    /**
     * Only the PhoneUtils lookups are optional; any other missing method throws out of the
     * constructor.
     */
    private HtcTelephonySmsManager(Context context) throws NoSuchMethodException {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        smsManager = SmsManager.getDefault();
        Class<?> smsManagerClass = smsManager.getClass();
        sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass, "sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Bundle.class, int.class});

        Class<?> telephonyManagerClass = telephonyManager.getClass();
        getMainPhoneTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getMainPhoneType");
        getSubPhoneTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSubPhoneType");
        getCallStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getCallState", new Class[]{int.class});
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDeviceId", new Class[]{int.class});
        getNetworkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkType", new Class[]{int.class});
        getSubscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSubscriberId", new Class[]{int.class});
        isNetworkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "isNetworkRoaming", new Class[]{int.class});
        getNetworkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkOperator", new Class[]{int.class});
        getIccOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getIccOperatorName", new Class[]{int.class});
        getIccStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getIccState", new Class[]{int.class});
        getIccSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getIccSerialNumber", new Class[]{int.class});

        // Any Throwable here, including ClassNotFoundException, leaves both methods null, and
        // construction continues.
        try {
            Class<?> phoneClass = Class.forName("com.android.phone.PhoneUtils");
            getSlot1PhoneTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneClass, "getSlot1PhoneType");
            getSlot2PhoneTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneClass, "getSlot2PhoneType");
        } catch (Throwable e) {
            getSlot1PhoneTypeMethod = null;
            getSlot2PhoneTypeMethod = null;
        }

        getMobileDataPhoneTypeMethod = connectivityManager.getClass().getMethod("getMobileDataPhoneType");
    }

    public static ITelephonySmsManager initializeManager(Context context) {
        // Returns null when the dual-phone checks fail, or when construction throws, in which case
        // the throwable is logged to Crashlytics.
        if (isAvailable(context)) {
            try {
                return new HtcTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }

        return null;
    }

    public static boolean isAvailable(Context context) {
        // Only the four listed exception types are caught and turned into false; any other
        // exception reaches the caller.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressWarnings("rawtypes")
            Class telephonyManagerClass = telephonyManager.getClass();
            // getMethod throws when a method is missing, so both methods must exist even though
            // one true result is enough.
            Method dualPhone_Method = telephonyManagerClass.getMethod("dualPhoneEnable");
            Method dualGSMPhone_Method = telephonyManagerClass.getMethod("dualGSMPhoneEnable");
            // Class.forName throws instead of returning null, so reaching the if below means the
            // class loaded.
            Class<?> htcIf_HtcTelephonyManager = Class.forName("android.telephony.HtcIfTelephonyManager");
            if (htcIf_HtcTelephonyManager != null) {
                // Both calls are static; true from dualPhoneEnable, or failing that from
                // dualGSMPhoneEnable, makes the manager available.
                if (dualPhone_Method != null && (boolean) dualPhone_Method.invoke(null)) {
                    return true;
                }
                if (dualGSMPhone_Method != null && (boolean) dualGSMPhone_Method.invoke(null)) {
                    return true;
                }
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException |
                ClassNotFoundException e) {
        }

        return false;
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        // Returns false and leaves the database untouched; this manager keeps no SIM id table.
        return false;
    }

    @Override
    public int getCallState(int simId) throws IllegalAccessException, InvocationTargetException {
        // simId 0 becomes the main phone type and any other the sub phone type before the platform
        // call.
        int simSlotCorrection = getSmsSlotCorrection(simId);
        return (int) getCallStateMethod.invoke(telephonyManager, simSlotCorrection);
    }

    @Override
    public String getDeviceId(int simId) throws IllegalAccessException, InvocationTargetException {
        int simSlotCorrection = getSmsSlotCorrection(simId);
        return (String) getDeviceIdMethod.invoke(telephonyManager, simSlotCorrection);
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.Htc;
    }

    @Override
    public String getNetworkOperator(int simId) throws IllegalAccessException, InvocationTargetException {
        // Unlike the other queries, simId is passed unconverted; null is returned when the method
        // reference is null.
        if (getNetworkOperatorMethod != null) {
            return (String) getNetworkOperatorMethod.invoke(telephonyManager, simId);
        } else {
            return null;
        }
    }

    @Override
    public int getNetworkType(int simId) throws IllegalAccessException, InvocationTargetException {
        int simSlotCorrection = getSmsSlotCorrection(simId);
        return (int) getNetworkTypeMethod.invoke(telephonyManager, simSlotCorrection);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) {
        // Always -1, because no slot-to-id mapping exists here.
        return -1;
    }

    @Override
    public String getSimOperatorName(int simId) throws IllegalAccessException, InvocationTargetException {
        // Uses the 1/3 ICC numbering: simId 1 queries ICC slot 3.
        int iccSlotCorrection = getIccSlotCorrection(simId);
        return (String) getIccOperatorNameMethod.invoke(telephonyManager, iccSlotCorrection);
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        // A negative id gives null; any other id is read like getSimSerialNumber.
        return simId >= 0 ? getSimSerialNumber(simId) : null;
    }

    @Override
    public String getSimSerialNumber(int simId) throws IllegalAccessException, InvocationTargetException {
        int iccSlotCorrection = getIccSlotCorrection(simId);
        return (String) getIccSerialNumberMethod.invoke(telephonyManager, iccSlotCorrection);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] priorityArray) throws IllegalAccessException, InvocationTargetException {
        // Returns the first entry of priorityArray whose serial matches, so the array order
        // decides which slot wins when both report the same serial. A null serial, an empty array
        // or no match gives -1.
        int foundSimSlot = -1;
        if (simSerial != null) {
            for (int knownSimSlot : priorityArray) {
                String iccSlotSimSerial = getSimSerialNumber(knownSimSlot);
                // A slot reporting a null serial is skipped; contentEquals compares the
                // characters.
                if (iccSlotSimSerial != null && simSerial.contentEquals(iccSlotSimSerial)) {
                    return knownSimSlot;
                }
            }
        }
        return foundSimSlot;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo info) throws IllegalAccessException, InvocationTargetException {
        // The platform reports the phone type that carries mobile data, which is mapped back to
        // simId 0 or 1; the info argument is not used.
        int mobileDataType = (int) getMobileDataPhoneTypeMethod.invoke(connectivityManager);
        return getReverseSmsUssdSlotCorrection(mobileDataType);
    }

    @Override
    public int getSimState(int simId) throws IllegalAccessException, InvocationTargetException {
        // ICC numbering again: simId 0 reads the state of ICC slot 1.
        int iccSlotCorrection = getIccSlotCorrection(simId);
        return (int) getIccStateMethod.invoke(telephonyManager, iccSlotCorrection);
    }

    @Override
    public String getSubscriberId(int simId) throws IllegalAccessException, InvocationTargetException {
        int simSlotCorrection = getSmsSlotCorrection(simId);
        return (String) getSubscriberIdMethod.invoke(telephonyManager, simSlotCorrection);
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws IllegalAccessException, InvocationTargetException {
        int simSlotCorrection = getSmsSlotCorrection(simId);
        return (boolean) isNetworkRoamingMethod.invoke(telephonyManager, simSlotCorrection);
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simId) {
        // simId 0 puts 1 under every key, and simId 1 puts 2.
        int simSlotExtra = getUssdSlot(simId);

        // the slot extra name differs between vendors, so all known variants are set
        intent.putExtra("simId", simSlotExtra);
        intent.putExtra("com.android.phone.extra.slot", simSlotExtra); // HTC Dual Sim
        intent.putExtra("phone_type", simSlotExtra); // HTC Dual Sim
        intent.putExtra("subscription", simSlotExtra);
        intent.putExtra("Subscription", simSlotExtra); // Тоже вариант
        intent.putExtra("simSlot", simSlotExtra);
        intent.putExtra("sim_index", simSlotExtra);
        intent.putExtra("simindex", simSlotExtra);
        intent.putExtra("simIndex", simSlotExtra);
        // Always true, telling callers the intent now carries slot extras.
        return true;
    }

    @Override
    public boolean sendSms(String phoneNumber, String text, PendingIntent deliveryIntent, int simId) {
        try {
            int simSlotCorrection = getSmsSlotCorrection(simId);
            // Called on the SmsManager instance with: destination, a null second String, text, the
            // given PendingIntent, a null second PendingIntent, a null Bundle, and the phone type
            // from getSmsSlotCorrection.
            sendTextMessageMethod.invoke(smsManager, phoneNumber, null, text, deliveryIntent, null, null, simSlotCorrection);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures, including exceptions from the platform send itself, return
            // false; true means only that the call returned.
            return false;
        }

        return true;
    }
}
