/*
 * Wraps a dual-SIM telephony API that is reached only through reflection. The constructor looks up
 * per-slot methods on the TelephonyManager subclass, the static sendTextMessage on
 * android.telephony.gemini.GeminiSmsManager, and the fields of android.provider.Telephony$SIMInfo,
 * then snapshots the SIM lists into three maps. Per-slot queries pass the slot number unchanged to
 * the reflected methods. The conversions between id, serial and slot read only the maps, so they
 * describe the SIMs present when the instance was built. Callers obtain an instance through
 * initializeManager, and fillSimInfo copies the id map into the sim_info table.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.database.DatabaseHelper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

/**
 * Extends ContextWeakReference so that fillSimInfo can reach a Context through getContext() when
 * writing the SIM count to preferences.
 */
public class GeminiTelephonySmsManager extends ContextWeakReference implements ITelephonySmsManager {
    private final TelephonyManager telephonyManager;
    private final Method sendTextMessageMethod;
    private final Method getSimSerialNumberMethod;
    private final Method getCallStateMethod;
    private final Method getDeviceIdMethod;
    private final Method getNetworkTypeMethod;
    private final Method getSimStateMethod;
    private final Method getSubscriberIdMethod;
    private final Method getSimOperatorNameMethod;
    private final Method isNetworkRoamingMethod;
    private final Method getNetworkOperatorMethod;

    /**
     * Holds every SIM from getAllSIMList, inserted or not, keyed by mSimId with id -1 skipped;
     * fillSimInfo writes one sim_info row per entry.
     */
    Map<Integer, Object> simInfoById = new HashMap<>();
    /**
     * Holds inserted SIMs only, keyed by mICCId; a later SIM with the same ICCID replaces the
     * earlier one, and a null ICCID is stored as a null key.
     */
    Map<String, Object> simInfoBySerial = new HashMap<>();
    /**
     * Holds inserted SIMs only, keyed by mSlot with slot -1 skipped; getSimIdBySimSlot reads it.
     */
    Map<Integer, Object> simInfoBySlot = new HashMap<>();

    private final Field simIdField;
    private final Field slotField;

    private final Method getSimIdMethod;
    private final Field iccIdField;

    public static StringBuilder sRawLogData = new StringBuilder();

    /**
     * The first lookup or invocation that fails throws out of here. Nothing in this class refills
     * the maps, so a SIM change after construction is seen by the per-slot calls but not by the
     * map lookups.
     */
    private GeminiTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        super(context);

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> geminiSmsManagerClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
        sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(geminiSmsManagerClass, "sendTextMessage", new Class[] {String.class, String.class, String.class, int.class, PendingIntent.class, PendingIntent.class});

        Class<?> telephonyManagerClass = telephonyManager.getClass();
        // Each per-slot query takes a single int and is resolved once here, then reused on every
        // call.
        getSimSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimSerialNumber", new Class[] {int.class});
        getCallStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getCallState", new Class[] {int.class});
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDeviceId", new Class[] {int.class});
        getNetworkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkType", new Class[] {int.class});
        getSimStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimState", new Class[] {int.class});
        getSubscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSubscriberId", new Class[] {int.class});
        getSimOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimOperatorName", new Class[] {int.class});
        isNetworkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "isNetworkRoaming", new Class[] {int.class});
        getNetworkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkOperator", new Class[] {int.class});

        Class<?> sixGeminiClass = Class.forName("android.provider.Telephony$SIMInfo");
        iccIdField = sixGeminiClass.getField("mICCId");
        simIdField = sixGeminiClass.getField("mSimId");
        slotField = sixGeminiClass.getField("mSlot");
        Method getAllSimList = sixGeminiClass.getMethod("getAllSIMList", Context.class);
        Method getInsertedSimList = sixGeminiClass.getMethod("getInsertedSIMList", Context.class);

        // Both list methods are static, so invoke gets null as its target; the raw list elements
        // are SIMInfo objects read only through the reflected fields.
        List allSims = (List) getAllSimList.invoke(null, context);
        List insertedSims = (List) getInsertedSimList.invoke(null, context);

        for (Object obj : allSims) {
            int simId = TelephonySmsManagerApi.getInt(simIdField.get(obj));
            if (simId != -1) {
                simInfoById.put(simId, obj);
            }
        }

        for (Object localObject : insertedSims) {
            String itemIccId = (String) iccIdField.get(localObject);
            simInfoBySerial.put(itemIccId, localObject);
            int slotId = TelephonySmsManagerApi.getInt(slotField.get(localObject));
            if (slotId != -1) {
                simInfoBySlot.put(slotId, localObject);
            }
        }

        // Looked up last, so a NetworkInfo without getSimId fails construction even after the maps
        // are built, and initializeManager then returns null.
        getSimIdMethod = NetworkInfo.class.getMethod("getSimId");
    }

    /**
     * Returns null instead of throwing. A missing GeminiSmsManager class gives null, and any
     * Throwable from the constructor is logged to Crashlytics and also gives null, so callers must
     * check for null.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new GeminiTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }

        return null;
    }

    /**
     * Class.forName throws rather than returning null, so the result depends only on whether
     * ClassNotFoundException was raised; the context is not used.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class<?> simManagerClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
            return simManagerClass != null;
        } catch (ClassNotFoundException e) {
        }

        return false;
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        // Rebuilds sim_info from scratch so that rows for SIMs no longer listed disappear; the
        // inserts below assume CREATE_SIM_INFO creates a table named sim_info.
        db.execSQL("DROP TABLE IF EXISTS sim_info");
        db.execSQL(DatabaseHelper.CREATE_SIM_INFO);

        for (Map.Entry<Integer, Object> entry : simInfoById.entrySet()) {
            try {
                ContentValues cv = new ContentValues(2);
                cv.put("_id", entry.getKey());
                cv.put("sim_serial", (String) iccIdField.get(entry.getValue()));
                db.insert("sim_info", null, cv);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Stores the number of SIMs with a valid id, inserted or not: two known SIMs with only one
        // inserted stores 2.
        PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.totalSimCount, simInfoById.size());

        ContentValues cv = new ContentValues(1);
        cv.put("sim_id_confidence", Integer.valueOf(1));
        cv.put("added_in_sync", Integer.valueOf(1));

        // The null where clause updates every row of calls and sms, marking all existing history
        // with confidence 1 and as added in sync.
        db.update("calls", cv, null, null);
        db.update("sms", cv, null, null);

        // Returns true even when some rows were skipped.
        return true;
    }

    @Override
    public int getCallState(int simSlot) throws IllegalAccessException, InvocationTargetException {
        // The reflected Integer result is unboxed; the slot goes to the platform as given.
        return (int) getCallStateMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public String getDeviceId(int simSlot) throws IllegalAccessException, InvocationTargetException {
        return (String) getDeviceIdMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.Gemini;
    }

    @Override
    public String getNetworkOperator(int simSlot) throws IllegalAccessException, InvocationTargetException {
        return (String) getNetworkOperatorMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public int getNetworkType(int simSlot) throws IllegalAccessException, InvocationTargetException {
        return (int) getNetworkTypeMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) throws IllegalAccessException {
        // Gives -1 when no inserted SIM reported this slot at construction: an empty slot 1 gives
        // -1.
        return simInfoBySlot.containsKey(simSlot) ? TelephonySmsManagerApi.getInt(simIdField.get(simInfoBySlot.get(simSlot))) : -1;
    }

    @Override
    public String getSimOperatorName(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimOperatorNameMethod.invoke(telephonyManager, simId);
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException {
        // Searches all known SIMs, so a SIM that is not inserted still yields its ICCID; an
        // unknown id gives null.
        return simInfoById.containsKey(simId) ? (String) iccIdField.get(simInfoById.get(simId)) : null;
    }

    @Override
    public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimSerialNumberMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] priorityArray) throws IllegalAccessException {
        // priorityArray is not consulted here; the slot comes from the inserted-SIM map, and an
        // unknown serial gives -1.
        return simInfoBySerial.containsKey(simSerial) ? TelephonySmsManagerApi.getInt(slotField.get(simInfoBySerial.get(simSerial))) : -1;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo info) throws IllegalAccessException, InvocationTargetException {
        // Returns whatever NetworkInfo.getSimId reports for this connection, unboxed to int.
        return (int) getSimIdMethod.invoke(info);
    }

    @Override
    public int getSimState(int simSlot) throws IllegalAccessException, InvocationTargetException {
        return (int) getSimStateMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public String getSubscriberId(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSubscriberIdMethod.invoke(telephonyManager, simId);
    }

    @Override
    public boolean isNetworkRoaming(int simSlot) throws IllegalAccessException, InvocationTargetException {
        return (boolean) isNetworkRoamingMethod.invoke(telephonyManager, simSlot);
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        // Returns false and leaves the intent unchanged, which tells callers that no slot extras
        // were set.
        return false;
    }

    @Override
    public boolean sendSms(String phoneNumber, String text, PendingIntent ussdResultIntent, int simSlot) {
        try {
            // The method is static, so the target is null. Arguments follow the reflected
            // signature: destination, a null second String, text, slot, the given PendingIntent,
            // then a null second PendingIntent.
            sendTextMessageMethod.invoke(null, phoneNumber, null, text, simSlot, ussdResultIntent, null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures return false. An exception thrown inside the platform send
            // arrives as InvocationTargetException and also returns false.
            return false;
        }

        return true;
    }
}
