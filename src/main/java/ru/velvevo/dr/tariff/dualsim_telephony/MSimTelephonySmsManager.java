/*
 * Adapts devices that expose android.telephony.MSimTelephonyManager and
 * android.telephony.MSimSmsManager to ITelephonySmsManager, reaching every call through
 * reflection. isAvailable checks that MSimSmsManager.getDefault() works, that a telephony instance
 * can be obtained and that multi-SIM is enabled. initializeManager then builds the instance, which
 * caches one telephony object, one SMS manager object and the Method handles. Per-slot queries
 * pass the slot index as the argument to that one telephony object. For sending, the constructor
 * resolves the first available of sendTextMessage, sendMultipartTextMessage and
 * sendMultipartTextMessageExtra, and sendSms calls whichever one was resolved.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;

public class MSimTelephonySmsManager implements ITelephonySmsManager {
    /**
     * MSimTelephonyManager instance
     */
    private final Object telephonyManager;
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
     * MSimTelephonyManager.getDeviceId(phoneType)
     */
    private final Method getDeviceIdMethod;
    /**
     * MSimTelephonyManager.getPreferredDataSubscription()
     */
    private final Method getPreferredDataSubscriptionMethod;
    /**
     * MSimTelephonyManager.getSimState(phoneType)
     */
    private final Method getSimStateMethod;
    /**
     * MSimTelephonyManager.getSimOperatorName(phoneType)
     * Note: can be null!
     */
    private Method getSimOperatorNameMethod;
    /**
     * MSimTelephonyManager.getNetworkOperator(phoneType)
     * Note: can be null!
     */
    private Method getNetworkOperatorMethod;
    /**
     * MSimTelephonyManager.isNetworkRoaming(phoneType)
     */
    private final Method isNetworkRoamingMethod;
    /**
     * MSimSmsManager.sendTextMessage(...)
     */
    private Method sendTextMessageMethod;
    /**
     * MSimSmsManager.sendMultipartTextMessage(...)
     */
    private Method sendMultipartMethod;
    /**
     * MSimSmsManager.sendMultipartTextMessageExtra(...)
     */
    private Method sendMultipartExtraMethod;
    /**
     * MSimSmsManager instance
     */
    private final Object smsManager;

    /**
     * Logs the error for known sim slots and returns the slot to retry with
     * @param error an error thrown
     * @param simSlot sim slot to resolve
     * @return new sim slot
     */
    private int handleSimIdError(Throwable error, int simSlot){
        // Slots 0, 1 and 2 are logged the same way: the device model and slot value are stored
        // under the Crashlytics "data" key, then the error is logged. Any other slot is not
        // logged.
        switch (simSlot) {
            case 0: {
                Crashlytics.setString("data", Build.MODEL + "; SIM ID, value = " + simSlot);
                Crashlytics.logException(error);
                break;
            }
            case 1: {
                Crashlytics.setString("data", Build.MODEL + "; SIM ID, value = " + simSlot);
                Crashlytics.logException(error);
                break;
            }
            case 2: {
                Crashlytics.setString("data", Build.MODEL + "; SIM ID, value = " + simSlot);
                Crashlytics.logException(error);
                break;
            }
            default:
                break;
        }
        // The retry slot is one lower, but values of 0 and below are returned unchanged: 2 gives
        // 1, 1 gives 0, 0 stays 0 and -3 stays -3.
        return simSlot > 0 ? simSlot - 1 : simSlot;
    }

    private void loadSendExtraMethod(Class<?> smsManagerClass) throws NoSuchMethodException {
        // Same parameters as the multipart send plus a trailing Bundle; the int is the SIM slot.
        final Class[] sendMultiTextParams = {
                String.class,
                String.class,
                ArrayList.class,
                ArrayList.class,
                ArrayList.class,
                Integer.TYPE,
                Bundle.class
        };
        // Not wrapped in a try, so any exception from this last fallback lookup propagates out of
        // the constructor, and initializeManager then returns null.
        sendMultipartExtraMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass, "sendMultipartTextMessageExtra", sendMultiTextParams);
    }

    private void loadSendMultipartMethod(Class<?> smsManagerClass) {
        final Class[] sendMultiTextParams = {
                String.class,
                String.class,
                ArrayList.class,
                ArrayList.class,
                ArrayList.class,
                Integer.TYPE
        };
        // Any Throwable leaves this handle null, which makes the constructor try the Extra variant
        // next.
        try {
            sendMultipartMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass, "sendMultipartTextMessage", sendMultiTextParams);
        } catch (Throwable ignored) {
            sendMultipartMethod = null;
        }
    }

    private void loadSendTextMethod(Class<?> smsManagerClass) {
        final Class[] sendTextParams = {
                String.class,
                String.class,
                String.class,
                PendingIntent.class,
                PendingIntent.class,
                Integer.TYPE
        };
        // Any Throwable leaves this handle null so the constructor moves on to the multipart
        // variants; a non-null handle ends the fallback chain.
        try {
            sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass, "sendTextMessage", sendTextParams);
        } catch (Throwable ignored) {
            sendTextMessageMethod = null;
        }
    }

    /**
     * Create the manager from given context.
     *
     * @param context context for msim manager
     * @return manager or null if the reflection fails
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        // Null when the check fails or the constructor throws; any Throwable from construction is
        // logged to Crashlytics instead of being rethrown.
        ITelephonySmsManager manager = null;
        if (isAvailable(context)) {
            try {
                manager = new MSimTelephonySmsManager(context);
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
     * @return true if can have one, false otherwise
     */
    public static boolean isAvailable(Context context) {
        boolean result = false;
        try {
            // Only the four declared reflection exceptions become false; unchecked exceptions,
            // such as a ClassCastException from the boolean casts, reach the caller.
            result = isAvailableThrow(context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException ignored) {
        }
        return result;
    }

    public static boolean isAvailableThrow(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        boolean result = false;
        final Class msimSmsManager = Class.forName("android.telephony.MSimSmsManager");

        // getDefault is invoked and its result dropped; the call only checks that an
        // MSimSmsManager can be obtained without an exception.
        Method getDefault = msimSmsManager.getMethod("getDefault");
        getDefault.invoke(null);
        final Class mstmClass = Class.forName("android.telephony.MSimTelephonyManager");

        // The "phone_msim" system service is tried first, then MSimTelephonyManager.from(context);
        // when both give null the check returns false.
        Object obj = context.getSystemService("phone_msim");
        if (obj == null) {
            Method fromMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "from", Context.class);
            obj = fromMethod.invoke(null, context);
            if (obj == null) {
                return result;
            }
        }

        // This getDeviceId lookup only checks that the method can be found; its handle is replaced
        // on the next line by the isMultiSimEnabled lookup.
        Method checkMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getDeviceId", int.class);
        checkMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "isMultiSimEnabled");
        if (checkMethod != null) {
            // A false from isMultiSimEnabled falls back to the hidden static
            // MultiSimManager.isMultiSimSlot(), so either one reporting true makes the adapter
            // available.
            result = (boolean) checkMethod.invoke(obj);
            if (!result) {
                Class manClass = Class.forName("com.android.internal.telephony.MultiSimManager");
                result = (boolean) manClass.getMethod("isMultiSimSlot").invoke(null);
            }
        }

        return result;
    }

    private MSimTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Class mstmClass = Class.forName("android.telephony.MSimTelephonyManager");

        {
            // Same order as the availability check, system service then from(context); every
            // per-slot getter below invokes its method on this single object.
            Object obj = context.getSystemService("phone_msim");
            if (obj == null) {
                Method fromMethod = mstmClass.getMethod("from", Context.class);
                obj = fromMethod.invoke(null, context);
            }
            telephonyManager = obj;
        }
        final Class msimSmsManager = Class.forName("android.telephony.MSimSmsManager");

        {
            Method getDefault = msimSmsManager.getMethod("getDefault");
            // Kept for sendSms. The send handles are looked up on the MSimSmsManager class, not on
            // the platform SmsManager.
            smsManager = getDefault.invoke(null);

        }
        // Fall back to the multipart variants when plain sendTextMessage is missing
        loadSendTextMethod(msimSmsManager);

        if (sendTextMessageMethod == null) {
            loadSendMultipartMethod(msimSmsManager);
            if (sendMultipartMethod == null) {
                loadSendExtraMethod(msimSmsManager);
            }
        }

        // Any exception from these lookups, and from the isNetworkRoaming and
        // getPreferredDataSubscription lookups below, propagates out of the constructor.
        getSimSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getSimSerialNumber", int.class);
        getCallStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getCallState", int.class);
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getDeviceId", int.class);
        getNetworkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getNetworkType", int.class);
        getSimStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getSimState", int.class);
        getSubscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getSubscriberId", int.class);

        // Operator name and network operator are optional: any Exception leaves the handle null,
        // and the matching getter then returns null instead of failing.
        try {
            getSimOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getSimOperatorName", int.class);
        } catch (Exception e) {
            getSimOperatorNameMethod = null;
        }
        try {
            getNetworkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getNetworkOperator", int.class);
        } catch (Exception e) {
            getNetworkOperatorMethod = null;
        }

        isNetworkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "isNetworkRoaming", int.class);
        getPreferredDataSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixes(mstmClass, "getPreferredDataSubscription");
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        // No SIM info is written on this device type; db is not touched.
        return false;
    }

    @Override
    public int getCallState(int phoneType) throws IllegalAccessException, InvocationTargetException {
        // Like the other per-slot getters here, this passes the slot index to the shared telephony
        // object and unboxes the result.
        return (int) getCallStateMethod.invoke(telephonyManager, phoneType);
    }

    @Override
    public String getDeviceId(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getDeviceIdMethod.invoke(telephonyManager, phoneType);
    }

    @Override
    public DualSimType getDualSimType() {
        return DualSimType.MSim;
    }

    @Override
    public String getNetworkOperator(int phoneType) throws IllegalAccessException, InvocationTargetException {
        // Returns null without a reflective call when the optional handle was not resolved at
        // construction.
        return getNetworkOperatorMethod != null ? (String) getNetworkOperatorMethod.invoke(telephonyManager, phoneType) : null;
    }

    @Override
    public int getNetworkType(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (int) getNetworkTypeMethod.invoke(telephonyManager, phoneType);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) {
        // SIM ids are not mapped on this device type; -1 is returned for every slot.
        return -1;
    }

    @Override
    public String getSimOperatorName(int simId) throws IllegalAccessException, InvocationTargetException {
        return getSimOperatorNameMethod != null ? (String) getSimOperatorNameMethod.invoke(telephonyManager, simId) : null;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        // A negative simId gives null without a call. If the read throws InvocationTargetException
        // or ArrayIndexOutOfBoundsException, the error is logged and the read is retried once at
        // the slot returned by handleSimIdError, e.g. simId 2 retries slot 1 and simId 0 retries
        // slot 0. A failure of that retry propagates to the caller.
        String result = null;
        try {
            result = simId >= 0 ? getSimSerialNumber(simId) : null;
        } catch (InvocationTargetException e) {
            result = getSimSerialNumber(handleSimIdError(e, simId));
        } catch (ArrayIndexOutOfBoundsException e) {
            result = getSimSerialNumber(handleSimIdError(e, simId));
        }
        return result;
    }

    @Override
    public String getSimSerialNumber(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimSerialNumberMethod.invoke(telephonyManager, phoneType);
    }

    @Override
    public int getSimSlotBySimSerial(String serialNumber, int[] slotsIndexes) throws IllegalAccessException, InvocationTargetException {
        // Returns the first slot in slotsIndexes whose serial matches serialNumber character for
        // character, skipping slots with a null serial; a null serialNumber or no match gives -1.
        int result = -1;
        if (serialNumber != null) {
            for (int simSlot : slotsIndexes) {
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
        // networkInfo is ignored; the telephony object's preferred data subscription is returned
        // as the slot.
        return (int) getPreferredDataSubscriptionMethod.invoke(telephonyManager);
    }

    @Override
    public int getSimState(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (int) getSimStateMethod.invoke(telephonyManager, phoneType);
    }

    @Override
    public String getSubscriberId(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (String) getSubscriberIdMethod.invoke(telephonyManager, phoneType);
    }

    @Override
    public boolean isNetworkRoaming(int phoneType) throws IllegalAccessException, InvocationTargetException {
        return (boolean) isNetworkRoamingMethod.invoke(telephonyManager, phoneType);
    }


    @SuppressWarnings("UnusedParameters")
    @Override
    public boolean makeUssdIntent(Intent ussdIntent, int simId) {
        // USSD intents are not prepared here; false is returned and the intent is left unchanged.
        return false;
    }

    @Override
    public boolean sendSms(String destPhoneNumber, String message, PendingIntent destIntent, int simId) {
        try {
            // Uses the first handle the constructor resolved, in the same order of preference. The
            // multipart forms wrap the single message and destIntent in one-element lists, keeping
            // destIntent as the sent intent with null delivery intents; the Extra form adds a null
            // Bundle.
            if (sendTextMessageMethod != null) {
                sendTextMessageMethod.invoke(smsManager, destPhoneNumber, null, message, destIntent, null, simId);
            } else if (sendMultipartMethod != null) {
                ArrayList<String> messages = new ArrayList<String>();
                messages.add(message);

                ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();
                intents.add(destIntent);
                sendMultipartMethod.invoke(smsManager, destPhoneNumber, null, messages, intents, null, simId);
            } else {
                ArrayList<String> messages = new ArrayList<String>();
                messages.add(message);

                ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();
                intents.add(destIntent);
                sendMultipartExtraMethod.invoke(smsManager, destPhoneNumber, null, messages, intents, null, simId, null);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Only reflection failures, including an exception thrown by the send itself, yield
            // false; true means the call returned, not that the message was delivered.
            return false;
        }
        return true;
    }
}
