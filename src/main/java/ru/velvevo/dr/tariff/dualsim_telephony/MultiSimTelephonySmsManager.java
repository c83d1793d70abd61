/*
 * Adapts a multi-SIM framework that exposes one telephony manager and one SMS manager object per
 * slot, obtained through static getDefault(slot) methods found by reflection, to
 * ITelephonySmsManager. Each query first fetches the slot's instance and then invokes a
 * no-argument Method on it, so no SIM records or maps are kept. Callers reach it through
 * initializeManager, which constructs only after isAvailable has confirmed a slot count above 1
 * and a usable way to find the data slot. Record-based operations are unsupported and return
 * false, -1 or a slot-based fallback.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;

@SuppressWarnings("Convert2Diamond")
public class MultiSimTelephonySmsManager implements ITelephonySmsManager {
    /**
     * Static per-slot factory: getDefault(slot) returns that slot's SMS manager object, which
     * sendSms then sends through.
     */
    private final Method smsManagerGetDefaultMethod;
    private final Method sendTextMessageMethod;
    /**
     * Static per-slot factory for telephony manager objects; each per-slot getter calls it with
     * the slot before invoking its own Method on the result.
     */
    private final Method telephonyManagerGetDefaultMethod;
    private final Method getCallStateMethod;
    private final Method getDeviceIdMethod;
    private final Method getNetworkOperatorMethod;
    private final Method getNetworkTypeMethod;
    private final Method getSimSerialNumberMethod;
    private final Method getSimStateMethod;
    private final Method getSimOperatorMethod;
    private final Method isNetworkRoamingMethod;
    private final Method getSubscriberIdMethod;
    /**
     * These three are looked up without throwing and may be null; getSimSlotOfInternetConnection
     * picks a strategy by which ones are present.
     */
    private final Method isNetworkTypeMobileMethod;
    private final Method getSimSlotFromTypeMobileMethod;
    private final Method getDefaultSubscriptionMethod;

    private MultiSimTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class multiSimSmsManagerClass = Class.forName("android.telephony.MultiSimSmsManager");
        smsManagerGetDefaultMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimSmsManagerClass, "getDefault", int.class);
        // Slot 0's instance is fetched only to learn its runtime class, where the five-argument
        // sendTextMessage is looked up; the same Method is later used on every slot's instance.
        Object multiSimSmsManager = smsManagerGetDefaultMethod.invoke(null, 0);
        sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimSmsManager.getClass(), "sendTextMessage", String
                .class, String.class, String.class, PendingIntent.class, PendingIntent.class);

        Class multiSimConnectManagerClass = Class.forName("android.net.MultiSimConnectivityManager");
        isNetworkTypeMobileMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(multiSimConnectManagerClass, "isNetworkTypeMobile", int.class);
        getSimSlotFromTypeMobileMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(multiSimConnectManagerClass, "getSimSlotFromTypeMobile", int.class);

        Class multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
        telephonyManagerGetDefaultMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDefault", int.class);
        getDefaultSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(multiSimTelephonyManagerClass, "getDefaultSubscription");
        // These no-argument Methods are later invoked on the instance that getDefault returns for
        // a given slot.
        getSimOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimOperatorName");
        isNetworkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "isNetworkRoaming");
        getCallStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getCallState");
        getSimStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimState");
        getSubscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSubscriberId");
        getNetworkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkType");
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDeviceId");
        getSimSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimSerialNumber");
        getNetworkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkOperator");
    }

    /**
     * Returns null when isAvailable is false or the constructor throws; the throwable is logged to
     * Crashlytics first.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        MultiSimTelephonySmsManager manager;
        if (isAvailable(context)) {
            try {
                manager = new MultiSimTelephonySmsManager(context);
            } catch (Throwable e1) {
                Crashlytics.logException(e1);
                manager = null;
            }
        } else {
            manager = null;
        }
        return manager;
    }

    @SuppressWarnings({"RedundantIfStatement", "Convert2Diamond"})
    public static boolean isAvailable(Context context) {
        try {
            Class multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
            Class multiSimConnectManagerClass = Class.forName("android.net.MultiSimConnectivityManager");

            Class multiSimSmsManagerClass = Class.forName("android.telephony.MultiSimSmsManager");
            Method smsManagerGetDefaultMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimSmsManagerClass, "getDefault", int.class);
            Object multiSimSmsManager = smsManagerGetDefaultMethod.invoke(null, 0);
            Method sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimSmsManager.getClass(), "sendTextMessage", String
                    .class, String.class, String.class, PendingIntent.class, PendingIntent.class);

            Method isNetworkTypeMobileMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(multiSimConnectManagerClass, "isNetworkTypeMobile", int.class);
            Method getSimSlotFromTypeMobileMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(multiSimConnectManagerClass, "getSimSlotFromTypeMobile", int.class);

            Method getDefaultSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(multiSimTelephonyManagerClass, "getDefaultSubscription");

            Class multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            Method getSimSlotCountMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimManagerClass, "getSimSlotCount");
            // getSimSlotCount is static, hence invoke(null); the result is cast to int.
            int simSlots = (int) getSimSlotCountMethod.invoke(null);

            return simSlots > 1 && ((isNetworkTypeMobileMethod != null && getSimSlotFromTypeMobileMethod != null) || getDefaultSubscriptionMethod != null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return false;
        }
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        // No SIM record source exists here, so the database is never touched and false is
        // returned.
        return false;
    }

    /**
     * @param simSlotId номер sim-карты. Нумеруется 0, 1
     */
    @Override
    public int getCallState(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        // Two reflective calls: getDefault(slot) yields the slot's instance, then getCallState
        // runs on it.
        return (int) getCallStateMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public String getDeviceId(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getDeviceIdMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public DualSimType getDualSimType() {
        return DualSimType.MultiSim;
    }

    @Override
    public String getNetworkOperator(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getNetworkOperatorMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public int getNetworkType(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (int) getNetworkTypeMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) {
        // No record ids exist here, so every slot maps to -1.
        return -1;
    }

    /**
     * @param simSlotId номер sim-карты. Нумеруется 0, 1
     */
    @Override
    public String getSimOperatorName(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimOperatorMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        // Without records, the id is used directly as the slot for getSimSerialNumber; a negative
        // id gives null.
        return simId >= 0 ? getSimSerialNumber(simId) : null;
    }

    @Override
    public String getSimSerialNumber(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimSerialNumberMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simId));
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] simSlotsToCheck) throws IllegalAccessException, InvocationTargetException {
        // Probes slots in array order, each probe costing two reflective calls, and returns the
        // first slot whose serial equals simSerial; example: slots {1, 0} with a match on both
        // returns 1. A null serial or no match gives -1.
        if (simSerial != null) {
            for (int simSlot : simSlotsToCheck) {
                String simSerialNumber = getSimSerialNumber(simSlot);
                if (simSerialNumber != null && simSerial.contentEquals(simSerialNumber)) {
                    return simSlot;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws IllegalAccessException, InvocationTargetException {
        int simSlot;
        int type = networkInfo.getType();
        // With both connectivity methods present, a mobile network type maps to its slot and any
        // other type gives slot 0. Otherwise the default subscription is used; isAvailable
        // requires getDefaultSubscription in that case, so the Method is non-null for instances
        // built through initializeManager.
        if (isNetworkTypeMobileMethod != null && getSimSlotFromTypeMobileMethod != null) {
            if ((boolean) isNetworkTypeMobileMethod.invoke(null, type)) {
                simSlot = (int) getSimSlotFromTypeMobileMethod.invoke(null, type);
            } else {
                simSlot = 0;
            }
        } else {
            simSlot = (int) getDefaultSubscriptionMethod.invoke(null);
        }
        return simSlot;
    }

    @Override
    public int getSimState(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (int) getSimStateMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public String getSubscriberId(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSubscriberIdMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public boolean isNetworkRoaming(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (boolean) isNetworkRoamingMethod.invoke(telephonyManagerGetDefaultMethod.invoke(null, simSlotId));
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlotId) {
        // Unsupported here: returns false and leaves the intent untouched.
        return false;
    }

    /**
     * @param simSlot номер симки начиная с 0
     */
    @Override
    public boolean sendSms(String smsAddress, String sms, PendingIntent pendingIntent, int simSlot) {
        try {
            // Fetches the slot's SMS manager, then sends with a null service center and null
            // delivery intent; true only means neither reflective call threw a caught reflection
            // exception.
            sendTextMessageMethod.invoke(smsManagerGetDefaultMethod.invoke(null, simSlot), smsAddress, null, sms,
                    pendingIntent, null);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
