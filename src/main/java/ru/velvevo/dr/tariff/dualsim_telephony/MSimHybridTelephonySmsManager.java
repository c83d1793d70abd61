/*
 * Adapts a dual-SIM device whose telephony is split between two hidden classes to
 * ITelephonySmsManager, reaching every call through reflection. isAvailable checks that both
 * android.telephony.MultiSimTelephonyManager and android.telephony.MSimTelephonyManager exist with
 * the needed methods and that multi-SIM is enabled. initializeManager then builds the instance,
 * which caches the Method handles and two target objects once. Per-slot queries take one of two
 * paths: some invoke the static getDefault(phoneType) to get a per-slot MultiSimTelephonyManager
 * and call a no-argument method on it, while others pass phoneType to the shared
 * MSimTelephonyManager instance. SMS goes through the platform SmsManager with an extra slot
 * argument.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;

public class MSimHybridTelephonySmsManager implements ITelephonySmsManager {

    /**
     * MultiSimTelephonyManager.getDefault(phoneType)
     */
    private final Method getDefaultMethod;
    /**
     * MultiSimTelephonyManager.getSimOperatorName()
     */
    private final Method getSimOperatorMethod;
    /**
     * MultiSimTelephonyManager.isNetworkRoaming()
     */
    private final Method isNetworkRoamingMethod;
    /**
     * MultiSimTelephonyManager.getSimState()
     */
    private final Method getSimStateMethod;
    /**
     * MultiSimTelephonyManager.getDeviceId()
     */
    private final Method getDeviceIdMethod;
    /**
     * MultiSimTelephonyManager.getNetworkOperator()
     */
    private final Method getNetworkOperatorMethod;


    /**
     * MSimTelephonyManager instance
     */
    private final Object msimManager;
    /**
     * MSimTelephonyManager.getSimSerialNumber(phoneType)
     */
    private final Method getSimSerialNumberMethod;
    /**
     * MSimTelephonyManager.getCallState(phoneType)
     */
    private final Method getCallStateMethod;
    /**
     * MSimTelephonyManager.getNetworkType(phoneType)
     */
    private final Method getNetworkTypeMethod;
    /**
     * MSimTelephonyManager.getSubscriberId(phoneType)
     */
    private final Method getSubscriberIdMethod;
    /**
     * MSimTelephonyManager.getPreferredDataSubscription()
     */
    private final Method getPreferredDataSubscriptionMethod;

    /**
     * SmsManager.sendTextMessage(...)
     */
    private final Method sendTextMessageMethod;
    /**
     * SmsManager
     */
    private final Object smsManager;

    /**
     * Create the manager from given context.
     *
     * @param context context for msim manager
     * @return manager or null if the reflection fails
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        // Stays null when the check fails or the constructor throws, so a null result means this
        // adapter does not apply. Any Throwable from construction is sent to Crashlytics rather
        // than rethrown.
        ITelephonySmsManager manager = null;
        if (isAvailable(context)) {
            try {
                manager = new MSimHybridTelephonySmsManager(context);
            } catch (Throwable throwable) {
                Crashlytics.logException(throwable);
            }
        }

        return manager;
    }

    /**
     * Checks if we can have msim manager
     *
     * @param context a context
     * @return true if can have one, false otherwise.
     * <b>Note:</b> Returns true only if <b>both</b> {@code MultiSimTelephonyManager} and {@code MSimTelephonyManager}
     * are accessible.
     */
    public static boolean isAvailable(Context context) {
        boolean result = false;
        try {
            // Only the four reflection exceptions declared by isAvailableThrow become false;
            // unchecked ones, such as a ClassCastException from the Boolean casts, pass through to
            // the caller.
            result = isAvailableThrow(context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException ignored) {

        }
        return result;
    }

    /**
     * Checks if we can have msim manager
     *
     * @param context a context
     * @return true if can have one, false otherwise.
     * <b>Note:</b> Returns true only if <b>both</b> {@code MultiSimTelephonyManager} and {@code MSimTelephonyManager}
     * are accessible.
     * @throws ClassNotFoundException    if class not found
     * @throws IllegalAccessException    if a method is not accessible
     * @throws NoSuchMethodException     if no such method exists
     * @throws InvocationTargetException if method has thrown an error in it reflection
     */
    public static boolean isAvailableThrow(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        boolean result = false;
        Class telephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
        // The returned handles are discarded, so these lookups matter only for whether they throw;
        // they cover the handles the constructor will later require.
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDefault", int.class);
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimOperatorName");
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "isNetworkRoaming");
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimState");
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDeviceId");
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkOperator");
        TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage", String.class, String.class,
                String.class, PendingIntent.class, PendingIntent.class, int.class);

        telephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
        // The instance is first requested as the "phone_msim" system service, and the static
        // from(Context) factory is tried only when that yields null; a null from both ends the
        // check with false.
        Object msim = context.getSystemService("phone_msim");
        if (msim == null) {
            Method fromMethod = telephonyManagerClass.getMethod("from", Context.class);
            msim = fromMethod.invoke(null, context);
            if (msim == null) {
                return result;
            }
        }
        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDeviceId", int.class);
        // isMultiSimEnabled is invoked on the instance just obtained. When it reports false, the
        // hidden static MultiSimManager.isMultiSimSlot() is asked as well, so either one returning
        // true makes the adapter available.
        Method checkMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "isMultiSimEnabled");
        if (checkMethod != null) {
            result = (Boolean) checkMethod.invoke(msim);
            if (!result) {
                Class manClass = Class.forName("com.android.internal.telephony.MultiSimManager");
                result = (Boolean) manClass.getMethod("isMultiSimSlot").invoke(null);
            }
        }
        return result;
    }


    /**
     * Constructs the manager
     *
     * @param context manager context
     * @throws ClassNotFoundException    if class not found
     * @throws IllegalAccessException    if a method is not accessible
     * @throws NoSuchMethodException     if no such method exists
     * @throws InvocationTargetException if method has thrown an error in it reflection
     */
    private MSimHybridTelephonySmsManager(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Resolves the same handles isAvailableThrow checked, in the same classes; any exception
        // here propagates to initializeManager, which logs it and returns null.
        final Class mstmClass = Class.forName("android.telephony.MultiSimTelephonyManager");
        getDefaultMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getDefault", int.class);
        getSimOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getSimOperatorName");
        isNetworkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "isNetworkRoaming");
        getSimStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getSimState");
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getDeviceId");
        getNetworkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getNetworkOperator");

        final Class msimClass = Class.forName("android.telephony.MSimTelephonyManager");
        {
            // Same two-step lookup as isAvailableThrow: system service first, then
            // MSimTelephonyManager.from(context). The result is the target of every call that
            // passes phoneType as an argument.
            Object obj = context.getSystemService("phone_msim");
            if (obj == null) {
                Method fromMethod = msimClass.getMethod("from", Context.class);
                obj = fromMethod.invoke(null, context);
            }
            msimManager = obj;
        }

        getSimSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(msimClass, "getSimSerialNumber", int.class);
        getCallStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(msimClass, "getCallState", int.class);
        getNetworkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(msimClass, "getNetworkType", int.class);
        getSubscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(msimClass, "getSubscriberId", int.class);
        getPreferredDataSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixes(msimClass, "getPreferredDataSubscription");

        // The six-argument variant takes the SIM slot as its last parameter; it is invoked on the
        // standard SmsManager.getDefault() instance stored below.
        sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage",
                String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);
        smsManager = SmsManager.getDefault();
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        // No SIM info is written on this device type; false is returned and db is not touched.
        return false;
    }

    @Override
    public int getCallState(int phoneType) throws IllegalAccessException, InvocationTargetException {
        // Unlike the getDefault-based getters, this passes phoneType straight to the shared
        // MSimTelephonyManager instance and unboxes the Integer result.
        return (int) getCallStateMethod.invoke(msimManager, phoneType);
    }

    @Override
    public String getDeviceId(int phoneType) throws IllegalAccessException, InvocationTargetException {
        // Makes two reflective calls: the static getDefault(phoneType) picks the per-slot
        // MultiSimTelephonyManager, then getDeviceId is called on it with no arguments.
        // getNetworkOperator, getSimOperatorName, getSimState and isNetworkRoaming follow the same
        // pattern.
        return (String) getDeviceIdMethod.invoke(getDefaultMethod.invoke(null, phoneType));
    }

    @Override
    public DualSimType getDualSimType() {
        return DualSimType.MSimHybrid;
    }

    @Override
    public String getNetworkOperator(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getNetworkOperatorMethod.invoke(getDefaultMethod.invoke(null, phoneType));
    }

    @Override
    public int getNetworkType(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (int) getNetworkTypeMethod.invoke(msimManager, phoneType);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) {
        // Slots are not mapped to SIM ids here; -1 is returned for every slot.
        return -1;
    }

    @Override
    public String getSimOperatorName(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimOperatorMethod.invoke(getDefaultMethod.invoke(null, phoneType));
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        // The SIM id is used directly as the slot index. A negative id returns null without any
        // reflective call, e.g. -1 gives null while 1 reads the serial of slot 1.
        return simId >= 0 ? getSimSerialNumber(simId) : null;
    }

    @Override
    public String getSimSerialNumber(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimSerialNumberMethod.invoke(msimManager, phoneType);
    }

    @Override
    public int getSimSlotBySimSerial(String serialNumber, int[] simSlots) throws IllegalAccessException, InvocationTargetException {
        // Walks simSlots in order and returns the first slot whose serial has the same characters
        // as serialNumber, skipping slots that report a null serial. A null serialNumber, an empty
        // array or no match leaves -1. For example, with slots {0, 1}, if slot 0 reports null and
        // slot 1 matches, the result is 1.
        int result = -1;
        if (serialNumber != null) {
            for (int simSlot : simSlots) {
                String curSerial = getSimSerialNumber(simSlot);
                if (curSerial != null) {
                    if (serialNumber.contentEquals(curSerial)) {
                        result = simSlot;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws IllegalAccessException, InvocationTargetException {
        // networkInfo is not consulted; the preferred data subscription reported by the shared
        // MSimTelephonyManager is returned as the slot.
        return (int) getPreferredDataSubscriptionMethod.invoke(msimManager);
    }

    @Override
    public int getSimState(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (int) getSimStateMethod.invoke(getDefaultMethod.invoke(null, phoneType));
    }

    @Override
    public String getSubscriberId(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getSubscriberIdMethod.invoke(msimManager, phoneType);
    }

    @Override
    public boolean isNetworkRoaming(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (boolean) isNetworkRoamingMethod.invoke(getDefaultMethod.invoke(null, phoneType));
    }


    @SuppressWarnings("UnusedParameters")
    @Override
    public boolean makeUssdIntent(Intent ussdIntent, int simSlot) {
        // USSD intents are not prepared on this device type; the intent is left unchanged and
        // false is returned.
        return false;
    }

    @Override
    public boolean sendSms(String destPhoneNumber, String message, PendingIntent destIntent, int simSlot) {
        try {
            // The service centre and delivery intent are passed as null, destIntent is the sent
            // intent, and simSlot picks the SIM. Only reflection failures, including an exception
            // thrown inside sendTextMessage, turn into false; true means the call returned, not
            // that the message was delivered.
            sendTextMessageMethod.invoke(smsManager, destPhoneNumber, null, message, destIntent, null, simSlot);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
        return true;
    }
}
