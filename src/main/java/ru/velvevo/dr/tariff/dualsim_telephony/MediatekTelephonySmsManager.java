/*
 * Adapts dual-SIM telephony and SMS services, reached only through reflection on the SmsManagerEx
 * and TelephonyManagerEx classes, to the ITelephonySmsManager interface. Callers go through
 * initializeManager, which checks isAvailable and then runs the private constructor. The
 * constructor resolves each needed Method once, then fillFromSimInfoManager loads SIM records into
 * three lookup maps. Per-slot getters invoke the cached Methods on the shared telephonyManagerEx
 * instance, while the id and serial lookups consult the maps first and fall back to live queries.
 * fillSimInfo copies the map contents into the sim_info table and is the only method that writes
 * to the database or preferences.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.database.DatabaseHelper;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class MediatekTelephonySmsManager extends ContextWeakReference implements ITelephonySmsManager {
    /**
     * Static default instances obtained in the constructor; the per-slot getters and sendSms
     * invoke their Method on one of these two objects, passing the slot as an argument.
     */
    private final Object telephonyManagerEx;
    private final Object smsManagerEx;
    /**
     * Resolved once in the constructor through the suffix search in TelephonySmsManagerApi; a
     * missing one throws and aborts construction, so these are non-null afterwards.
     */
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
     * Looked up without throwing, so either may be null; getSimSlotOfInternetConnection checks
     * each before use.
     */
    private final Method getSimIdMethod;
    private final Method getPreferredDataSubscriptionMethod;
    /**
     * Record objects keyed by their id, taken from the full record list; the serial and slot maps
     * below hold only inserted records. All three are set to null together when loading fails, and
     * every reader checks for null before use.
     */
    private SparseArray<Object> simInfosById = new SparseArray<>();
    private Map<String, Object> simInfosBySerial = new HashMap<>();
    private SparseArray<Object> simInfosBySlot = new SparseArray<>();
    /**
     * Reflected public fields of the record class, assigned in fillFromSimInfoManager; non-null
     * maps imply these were assigned, since a failure before them leads the constructor to null
     * the maps.
     */
    private Field iccIdField;
    private Field simInfoIdField;
    private Field simSlotIdField;

    private MediatekTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        super(context);
        Class smsManagerClass = Class.forName("com.mediatek.telephony.SmsManagerEx");
        Class telephonyManagerClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
        // getDefault is static, hence invoke(null); the telephony class accepts a suffixed name
        // while the SMS class is looked up by the plain name only.
        telephonyManagerEx = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDefault").invoke(null);
        smsManagerEx = smsManagerClass.getMethod("getDefault").invoke(null);
        // The trailing int is the slot, matching sendSms, which passes simSlot as the last
        // argument.
        sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass, "sendTextMessage", String.class, String.class, String.class,
                PendingIntent.class, PendingIntent.class, int.class);
        getSimSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimSerialNumber", int.class);
        getCallStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getCallState", int.class);
        getDeviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getDeviceId", int.class);
        getNetworkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkType", int.class);
        getSimStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimState", int.class);
        getSubscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSubscriberId", int.class);
        getSimOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getSimOperatorName", int.class);
        isNetworkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "isNetworkRoaming", int.class);
        getNetworkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass, "getNetworkOperator", int.class);
        // On failure the maps are dropped so that lookups skip the cache and either query the
        // device directly or return -1.
        if (!fillFromSimInfoManager(context)) {
            simInfosById = null;
            simInfosBySerial = null;
            simInfosBySlot = null;
        }
        getSimIdMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(NetworkInfo.class, "getSimId");
        getPreferredDataSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(telephonyManagerClass, "getPreferredDataSubscription");
    }

    /**
     * Returns null when the classes are absent or construction throws anything; the throwable is
     * reported to Crashlytics first, so callers must handle a null manager.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        MediatekTelephonySmsManager manager;
        if (isAvailable(context)) {
            try {
                manager = new MediatekTelephonySmsManager(context);
            } catch (Throwable e1) {
                Crashlytics.logException(e1);
                manager = null;
            }
        } else {
            manager = null;
        }
        return manager;
    }

    /**
     * Requires both classes to load; if the slot-count constant can also be read it must exceed 1,
     * but any failure reading it counts as available. Example: GEMINI_SIM_NUM of 1 gives false,
     * while a missing PhoneConstants class gives true.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class smsManagerClass = Class.forName("com.mediatek.telephony.SmsManagerEx");
            Class telephonyManagerClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            try {
                Field geminiCountField = Class.forName("com.android.internal.telephony.PhoneConstants").getField("GEMINI_SIM_NUM");
                int geminiCount = geminiCountField.getInt(null);
                return geminiCount > 1;
            } catch (Throwable e) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the id map from every record and the serial and slot maps from inserted records only;
     * a later record with the same key replaces the earlier one. Any throwable stops the load and
     * yields false, possibly leaving the maps partly filled, which is why the constructor discards
     * them.
     */
    public boolean fillFromSimInfoManager(Context context) {

        try {
            Class simInfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");
            Class simInfoRecordClass = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");

            iccIdField = simInfoRecordClass.getField("mIccId");
            simInfoIdField = simInfoRecordClass.getField("mSimInfoId");
            simSlotIdField = simInfoRecordClass.getField("mSimSlotId");


            Method getAllSimInfoListMethod = simInfoManagerClass.getMethod("getAllSimInfoList", Context.class);
            List allSimInfosList = (List) getAllSimInfoListMethod.invoke(null, context);

            Method getInsertedSimInfoListMethod = simInfoManagerClass.getMethod("getInsertedSimInfoList", Context.class);
            List insertedSimInfosList = (List) getInsertedSimInfoListMethod.invoke(null, context);

            for (Object simInfo : allSimInfosList) {
                // getInt accepts the id field as either Long or Integer.
                int simId = TelephonySmsManagerApi.getInt(simInfoIdField.get(simInfo));
                if (simId != -1) {
                    simInfosById.put(simId, simInfo);
                }
            }
            for (Object simInfo : insertedSimInfosList) {
                // The key is whatever the field holds, null included, since HashMap accepts a null
                // key.
                String serial = (String) iccIdField.get(simInfo);
                simInfosBySerial.put(serial, simInfo);
                // A slot of -1 is kept out of the slot map, but the record stays in the serial
                // map, so getSimSlotBySimSerial can still return -1 from it.
                int slotId = TelephonySmsManagerApi.getInt(simSlotIdField.get(simInfo));
                if (slotId != -1) {
                    simInfosBySlot.put(slotId, simInfo);
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        if (simInfosById != null) {
            db.execSQL("DROP TABLE IF EXISTS sim_info");
            db.execSQL(DatabaseHelper.CREATE_SIM_INFO);

            for (int i = 0; i < simInfosById.size(); i++) {
                try {
                    ContentValues cv = new ContentValues(2);
                    cv.put("_id", simInfosById.keyAt(i));
                    cv.put("sim_serial", (String) iccIdField.get(simInfosById.valueAt(i)));
                    db.insert("sim_info", null, cv);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The stored count is the size of the full record list, including records not
            // currently inserted.
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.totalSimCount, simInfosById.size());
            // Обновляем sim_id_confidence и added_in_sync у всех звонков и смс
            ContentValues cv = new ContentValues(1);
            cv.put("sim_id_confidence", 1);
            cv.put("added_in_sync", 1);
            // Null where clauses mark every row of both tables.
            db.update("calls", cv, null, null);
            db.update("sms", cv, null, null);
            return true;
        }
        return false;
    }

    @Override
    public int getCallState(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        // Per-slot getters like this one pass the slot straight to the cached Method; an exception
        // thrown inside the call surfaces as InvocationTargetException.
        return (int) getCallStateMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public String getDeviceId(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getDeviceIdMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public DualSimType getDualSimType() {
        return DualSimType.Mediateck;
    }

    @Override
    public String getNetworkOperator(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getNetworkOperatorMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public int getNetworkType(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (int) getNetworkTypeMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) throws IllegalAccessException {
        // Returns the id of the inserted record in that slot, or -1 when the maps were discarded
        // or no inserted record has that slot.
        return simInfosBySlot != null && simInfosBySlot.indexOfKey(simSlot) >= 0 ? TelephonySmsManagerApi.getInt(simInfoIdField.get(simInfosBySlot.get(simSlot))) : -1;
    }

    @Override
    public String getSimOperatorName(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimOperatorNameMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        // Cached records are checked first; otherwise the id itself is passed as the index to
        // getSimSerialNumber, and a negative id yields null without a query.
        if (simInfosById != null && simInfosById.indexOfKey(simId) >= 0) {
            return (String) iccIdField.get(simInfosById.get(simId));
        }
        return simId >= 0 ? getSimSerialNumber(simId) : null;
    }

    @Override
    public String getSimSerialNumber(int simId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSimSerialNumberMethod.invoke(telephonyManagerEx, simId);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] simSlotsToCheck) throws IllegalAccessException, InvocationTargetException {
        // A cached hit returns the record's slot and ignores simSlotsToCheck. Otherwise slots are
        // probed in array order and the first whose live serial equals simSerial wins; example:
        // slots {0, 1}, slot 0 reports null and slot 1 reports the same serial, giving 1. A null
        // serial or no match gives -1.
        if (simInfosBySerial != null && simInfosBySerial.containsKey(simSerial)) {
            return TelephonySmsManagerApi.getInt(simSlotIdField.get(simInfosBySerial.get(simSerial)));
        } else if (simSerial != null) {
            int simSlot;
            for (int i : simSlotsToCheck) {
                simSlot = i;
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
        int simSlot = 0;
        // Preference order: the slot reported by NetworkInfo, then the preferred data
        // subscription, then 0 when neither Method exists; networkInfo is only read in the first
        // case.
        if (getSimIdMethod != null) {
            simSlot = (int) getSimIdMethod.invoke(networkInfo);
        } else if (getPreferredDataSubscriptionMethod != null) {
            simSlot = (int) getPreferredDataSubscriptionMethod.invoke(telephonyManagerEx);
        }
        return simSlot;
    }

    @Override
    public int getSimState(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (int) getSimStateMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public String getSubscriberId(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (String) getSubscriberIdMethod.invoke(telephonyManagerEx, simSlotId);
    }

    @Override
    public boolean isNetworkRoaming(int simSlotId) throws IllegalAccessException, InvocationTargetException {
        return (boolean) isNetworkRoamingMethod.invoke(telephonyManagerEx, simSlotId);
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
            // Service center and delivery intent are null and pendingIntent takes the fourth
            // position. true only means the call did not throw a caught reflection exception;
            // other runtime exceptions from invoke, such as IllegalArgumentException, propagate.
            sendTextMessageMethod.invoke(smsManagerEx, smsAddress, null, sms, pendingIntent, null, simSlot);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
