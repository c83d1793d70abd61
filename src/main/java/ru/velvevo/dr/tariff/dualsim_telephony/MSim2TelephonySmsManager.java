/*
 * Implements ITelephonySmsManager through android.telephony.MSimTelephonyManager, whose per-SIM
 * methods take an int SIM index. The constructor obtains that manager from the phone_msim system
 * service or its static from(Context) and looks up each method by reflection. The getters then
 * invoke these methods with the caller's id as given, with no slot-to-subscription mapping. SMS
 * goes through a reflected sendTextMessage overload on the default SmsManager with an extra
 * trailing int. initializeManager builds an instance only after isAvailable confirms the class,
 * methods and multi-SIM mode, and returns null otherwise.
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

public class MSim2TelephonySmsManager implements ITelephonySmsManager {

    private final Object smsManager;
    private final Method sendTextMessageMethod;
    private final Object telephonyManagerObject;
    private final Method simSerialNumberMethod;
    private final Method deviceIdMethod;
    private final Method simStateMethod;
    private final Method subscriberIdMethod;
    private final Method networkTypeMethod;
    private final Method callStateMethod;
    private final Method networkRoamingMethod;
    private final Method preferredDataSubMethod;
    /**
     * Not final because they are assigned inside try/catch. Null when the lookup throws, in which
     * case the matching getter returns null.
     */
    private Method networkOperatorMethod;
    private Method simOperatorNameMethod;

    /**
     * Every lookup except the operator name and network operator methods must succeed, or the
     * exception propagates to initializeManager.
     */
    private MSim2TelephonySmsManager(final Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Method getDeviceIdMethod;
        Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");
        Object manager = context.getSystemService("phone_msim");
        if (manager == null) {
            getDeviceIdMethod = managerClass.getMethod("from", Context.class);
            telephonyManagerObject = getDeviceIdMethod.invoke(null, context);
        } else
            telephonyManagerObject = manager;

        smsManager = SmsManager.getDefault();
        // SIM-selecting overload whose trailing int carries the SIM number passed to sendSms.
        sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);

        simSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getSimSerialNumber", int.class);
        callStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getCallState", int.class);
        deviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getDeviceId", int.class);
        networkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getNetworkType", int.class);
        simStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getSimState", int.class);
        subscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getSubscriberId", int.class);
        try {
        simOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getSimOperatorName", int.class);
        } catch (Exception e) {
            simOperatorNameMethod = null;
        }
        try {
            networkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getNetworkOperator", int.class);
        } catch (Exception e) {
            networkOperatorMethod = null;
        }
        networkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "isNetworkRoaming", int.class);
        preferredDataSubMethod = TelephonySmsManagerApi.getMethodWithSuffixes(managerClass, "getPreferredDataSubscription");

    }

    /**
     * Returns null when isAvailable rejects the device or construction throws; the latter is
     * reported to Crashlytics.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new MSim2TelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    /**
     * Reflection failures mean unavailable; unchecked exceptions still propagate.
     */
    public static boolean isAvailable(Context context) {
        try {
            return isAvailableThrow(context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks, in order: the SIM-indexed sendTextMessage exists, MSimTelephonyManager loads, an
     * instance is obtainable (false if from returns null), and getDeviceId(int) exists. It then
     * calls isMultiSimEnabled; if that is false, it falls back to the static
     * MultiSimManager.isMultiSimSlot. A missing class or method throws rather than returning
     * false.
     */
    public static boolean isAvailableThrow(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);

        Method getDeviceIdMethod;
        Class<?> phoneClass = Class.forName("android.telephony.MSimTelephonyManager");
        Object manager = context.getSystemService("phone_msim");
        Object phone;
        if (manager == null) {
            getDeviceIdMethod = phoneClass.getMethod("from", Context.class);
            phone = getDeviceIdMethod.invoke(null, context);
            if (phone == null) return false;
        } else {
            phone = manager;
        }

        // The result only serves as an existence check; it overwrites the variable and is never
        // used.
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(phoneClass, "getDeviceId", int.class);

        Method isMultiSimGetMethod = TelephonySmsManagerApi.getMethodWithSuffixes(phoneClass, "isMultiSimEnabled");
        if (isMultiSimGetMethod != null) {
            boolean isMultiSimEnabled = (boolean) isMultiSimGetMethod.invoke(phone);

            if (isMultiSimEnabled)
                return isMultiSimEnabled;
            else {
                Class<?> multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
                Method isMultiSimSlotMethod = multiSimManagerClass.getMethod("isMultiSimSlot");
                return (boolean) isMultiSimSlotMethod.invoke(null);
            }
        }
        return false;
    }

    /**
     * No SIM table is written here; false reports that to the caller.
     */
    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        return false;
    }

    @Override
    public int getCallState(int simId) throws IllegalAccessException, InvocationTargetException {
        // Like every getter here, passes simId straight through as the MSim SIM index; the cast
        // unboxes the reflective result.
        return (int) callStateMethod.invoke(telephonyManagerObject, simId);
    }

    @Override
    public String getDeviceId(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) deviceIdMethod.invoke(telephonyManagerObject, simId);
    }

    @Override
    public DualSimType getDualSimType() {
        return DualSimType.MSim2;
    }

    @Override
    public String getNetworkOperator(int simId) throws IllegalAccessException, InvocationTargetException {
        return networkOperatorMethod != null ? (String) networkOperatorMethod.invoke(telephonyManagerObject, simId) : null;
    }

    @Override
    public int getNetworkType(int simId) throws IllegalAccessException, InvocationTargetException {
        return (int) networkTypeMethod.invoke(telephonyManagerObject, simId);
    }

    /**
     * No subscription ids on this platform, so this always returns -1, the same not-found value
     * the other managers use.
     */
    @Override
    public int getSimIdBySimSlot(int simSlot) {
        return -1;
    }

    @Override
    public String getSimOperatorName(int simId) throws IllegalAccessException, InvocationTargetException {
        return simOperatorNameMethod != null ? (String) simOperatorNameMethod.invoke(telephonyManagerObject, simId) : null;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        // Ids are SIM indices here, so the serial is read directly. Negative ids, such as -1 from
        // getSimIdBySimSlot, give null without a reflective call.
        return simId >= 0 ? getSimSerialNumber(simId) : null;
    }

    @Override
    public String getSimSerialNumber(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) simSerialNumberMethod.invoke(telephonyManagerObject, simId);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int slots[]) throws IllegalAccessException, InvocationTargetException {
        // Returns the first slot in array order whose serial, read directly by index, equals
        // simSerial. A null serial or no match gives -1.
        if (simSerial != null) {
            for (int slot : slots) {
                String serial = getSimSerialNumber(slot);
                if (serial != null && simSerial.contentEquals(serial)) {
                    return slot;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo activeNetworkInfo) throws IllegalAccessException, InvocationTargetException {
        // activeNetworkInfo is ignored; the preferred data subscription is returned as the slot.
        return (int) preferredDataSubMethod.invoke(telephonyManagerObject);
    }

    @Override
    public int getSimState(int simId) throws IllegalAccessException, InvocationTargetException {
        return (int) simStateMethod.invoke(telephonyManagerObject, simId);
    }

    @Override
    public String getSubscriberId(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) subscriberIdMethod.invoke(telephonyManagerObject, simId);
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws IllegalAccessException, InvocationTargetException {
        return (boolean) networkRoamingMethod.invoke(telephonyManagerObject, simId);
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        // USSD routing is not supported: the intent is left unchanged and false returned.
        return false;
    }

    /**
     * Passes simNumber as the trailing SIM argument. Returns false only on reflection failures,
     * which include exceptions thrown by the platform method itself, since those arrive wrapped in
     * InvocationTargetException.
     */
    @Override
    public boolean sendSms(String phone, String message, PendingIntent sendIntent, int simNumber) {
        boolean result = true;
        try {
            sendTextMessageMethod.invoke(smsManager, phone, null, message, sendIntent, null, simNumber);
        } catch (IllegalAccessException e1) {
            result = false;
        } catch (InvocationTargetException e1) {
            result = false;
        }
        return result;
    }
}
