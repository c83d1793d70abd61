/*
 * Gives ITelephonySmsManager access to dual-SIM telephony, SMS and call routing through the
 * per-subscription getters of SubscriptionManager and TelephonyManager. Each platform method is
 * looked up by reflection once, in the constructor, and kept in a final field. Callers pass a SIM
 * slot. Most per-SIM queries first run resolveSubId, which asks the subscription manager for that
 * slot's subscription id and remembers it in slotToSubIdCache, and then invoke the stored getter
 * on the TelephonyManager with that id. Instances come only from initializeManager, which returns
 * null when isAvailable rejects the device or a required lookup throws. The subscription list is
 * read through reflected SubInfoRecord fields when they exist, and through the public
 * SubscriptionInfo API otherwise.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.database.DatabaseHelper;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.LollipopSmsMethodInvoker;

public class LollipopTelephonySmsManager extends ContextWeakReference implements ITelephonySmsManager {

    private final TelephonyManager telephonyManager;
    private final SubscriptionManager subscriptionManager;
    /**
     * Getters built by createGetter carry a flag that is true when the long-parameter overload was
     * found and false when the int overload was used instead.
     */
    private final LollipopSmsMethodInvoker slotIdGetter;
    private final LollipopSmsMethodInvoker subIdGetter;
    /**
     * Looked up with the strict lookup. activeSubInfoListMethod uses the NoThrow variant and may
     * therefore be null.
     */
    private final Method defaultDataSubIdMethod;
    private final Method activeSubInfoListMethod;
    /**
     * Public fields of SubInfoRecord. All three are assigned together: either all found or all
     * null. When they are null, the subscription-list methods fall back to the SubscriptionInfo
     * API.
     */
    private final Field slotIdField;
    private final Field subIdField;
    private final Field iccIdField;
    private final LollipopSmsMethodInvoker callStateGetter;
    private final LollipopSmsMethodInvoker simOperatorNameGetter;
    private final LollipopSmsMethodInvoker networkTypeGetter;
    private final LollipopSmsMethodInvoker subscriberIdGetter;
    private final LollipopSmsMethodInvoker networkRoamingGetter;
    private final LollipopSmsMethodInvoker networkOperatorGetter;
    private final LollipopSmsMethodInvoker simSerialNumberGetter;
    private final LollipopSmsMethodInvoker deviceIdGetter;
    private final LollipopSmsMethodInvoker simStateGetter;
    /**
     * Last subscription id seen per slot. resolveSubId fills it whenever the platform returns a
     * non-empty id array, and reads it back when a later lookup yields nothing.
     */
    private final SparseIntArray slotToSubIdCache = new SparseIntArray();
    /**
     * Telecom system service. Only makeUssdIntent uses it, together with
     * callCapableAccountsMethod, which may be null.
     */
    private final Object telecomService;
    private final Method callCapableAccountsMethod;

    /**
     * Resolves every getter up front. Any exception from a required lookup propagates out of the
     * constructor and is caught in initializeManager, so no partly built instance is handed out.
     */
    private LollipopTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        super(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriptionManager = getSubscriptionManager(context);

        // Without a SubscriptionManager instance, the methods are still looked up on the class
        // loaded by name.
        Class<?> subclass = subscriptionManager == null
                ? Class.forName("android.telephony.SubscriptionManager")
                : subscriptionManager.getClass();

        // getSlotId and getSubId back getSimSlotOfInternetConnection and resolveSubId
        // respectively.
        slotIdGetter = createGetter(subclass, "getSlotId");
        subIdGetter = createGetter(subclass, "getSubId");
        defaultDataSubIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(subclass, "getDefaultDataSubId");
        activeSubInfoListMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(subclass, "getActiveSubInfoList");

        Class<?> subInfoRecordClass = null;
        try {
            // SubInfoRecord is loaded by name and may be absent. Its absence is reported only when
            // the SubscriptionManager instance is missing as well, because otherwise the
            // SubscriptionInfo path is available.
            subInfoRecordClass = Class.forName("android.telephony.SubInfoRecord");
        } catch (ClassNotFoundException e) {
            if (subscriptionManager == null)
                Crashlytics.logException(e);
        }

        if (subInfoRecordClass != null) {
            // getField sees public fields only. If the class loads but a field is missing,
            // NoSuchFieldException aborts construction.
            slotIdField = subInfoRecordClass.getField("slotId");
            subIdField = subInfoRecordClass.getField("subId");
            iccIdField = subInfoRecordClass.getField("iccId");
        } else {
            slotIdField = null;
            subIdField = null;
            iccIdField = null;
        }

        Class<?> telephonyManagerClass = telephonyManager.getClass();

        callStateGetter = createGetter(telephonyManagerClass, "getCallState");

        // Prefers getSimOperatorName with a subscription argument, trying the long overload and
        // then the int one. If neither exists, getSimOperatorNameForSubscription is looked up
        // strictly instead.
        LollipopSmsMethodInvoker simOperatorNameGetter = findOptionalGetter(telephonyManagerClass, "getSimOperatorName");
        if (simOperatorNameGetter == null)
            simOperatorNameGetter = createGetter(telephonyManagerClass, "getSimOperatorNameForSubscription");
        this.simOperatorNameGetter = simOperatorNameGetter;

        networkTypeGetter = createGetter(telephonyManagerClass, "getNetworkType");
        subscriberIdGetter = createGetter(telephonyManagerClass, "getSubscriberId");
        networkRoamingGetter = createGetter(telephonyManagerClass, "isNetworkRoaming");

        // Same optional-then-strict fallback as the operator name getter above.
        LollipopSmsMethodInvoker networkOperatorGetter = findOptionalGetter(telephonyManagerClass, "getNetworkOperator");
        if (networkOperatorGetter == null)
            networkOperatorGetter = createGetter(telephonyManagerClass, "getNetworkOperatorForSubscription");
        this.networkOperatorGetter = networkOperatorGetter;

        simSerialNumberGetter = createGetter(telephonyManagerClass, "getSimSerialNumber");
        deviceIdGetter = createGetter(telephonyManagerClass, "getDeviceId");
        simStateGetter = createGetter(telephonyManagerClass, "getSimState");

        // Among the telecom lookups, only the call-capable accounts method is optional; it stays
        // null when not found.
        telecomService = getContext().getSystemService(Context.TELECOM_SERVICE);
        callCapableAccountsMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(telecomService.getClass(),
                "getCallCapablePhoneAccounts");
    }

    /**
     * Maps a slot to a subscription id. The getter's result is normalized by toIntArray, and its
     * first element wins and is cached. For a null or empty result, the cached id is returned;
     * with no cache entry, the slot number itself is used. Example: slot 1 returns {3}, so the
     * cache gets 1→3 and 3 is returned. A later empty result for slot 1 still gives 3. Slot 0,
     * never resolved, gives 0.
     */
    private int resolveSubId(int slotId) throws IllegalAccessException, InvocationTargetException {
        Object subIdResult = subIdGetter.invoke(subscriptionManager, slotId);
        if (subIdResult != null) {
            int[] subIds = toIntArray(subIdResult);
            if (subIds.length > 0) {
                slotToSubIdCache.put(slotId, subIds[0]);
                return subIds[0];
            }
        }
        return slotToSubIdCache.indexOfKey(slotId) >= 0 ? slotToSubIdCache.get(slotId) : slotId;
    }

    /**
     * Reflected fields may hold Integer or Long depending on the platform. Null maps to 0, and a
     * long keeps only its low 32 bits.
     */
    private int toInt(Object o) {
        if (o == null) return 0;
        if (o instanceof Long) return ((Long) o).intValue();
        if (o instanceof Integer) return (int) o;
        return ((Number) o).intValue();
    }

    /**
     * Tries the long-parameter overload through the null-returning lookup first, then falls back
     * to a strict lookup of the int overload.
     */
    private LollipopSmsMethodInvoker createGetter(Class<?> subclass, String name) throws NoSuchMethodException {
        Method method = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(subclass, name, Long.TYPE);
        return method != null
                ? new LollipopSmsMethodInvoker(this, method, true)
                : new LollipopSmsMethodInvoker(this, TelephonySmsManagerApi.getMethodWithSuffixes(subclass, name, Integer.TYPE), false);
    }

    /**
     * Widening counterpart of toInt, used for the default data subscription id, which may come
     * back as either width.
     */
    private long toLong(Object o) {
        if (o == null) return 0;
        if (o instanceof Long) return (long) o;
        if (o instanceof Integer) return (int) o;
        return ((Number) o).longValue();
    }

    /**
     * Like createGetter, but both lookups are the null-returning kind, so a missing method gives
     * null instead of failing construction.
     */
    private LollipopSmsMethodInvoker findOptionalGetter(Class<?> cl, String name) {
        Method getter = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(cl, name, Long.TYPE);
        if (getter != null) {
            return new LollipopSmsMethodInvoker(this, getter, true);
        } else {
            getter = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(cl, name, Integer.TYPE);
            if (getter != null) {
                return new LollipopSmsMethodInvoker(this, getter, false);
            }
        }
        return null;
    }

    /**
     * Normalizes the array shapes a getSubId result may take into int[]. A primitive int[] is
     * returned as it is, long values are narrowed by truncation, and null or an unknown type gives
     * null. The Number[] branch comes last because Long[] and Integer[] are also instances of
     * Number[].
     */
    private int[] toIntArray(Object array) {
        if (array == null) {
            return null;
        } else if (array instanceof int[]) {
            return (int[]) array;
        } else if (array instanceof Long[]) {
            Long[] ls = (Long[]) array;
            int[] ints = new int[ls.length];
            for (int i = 0; i < ls.length; i++) {
                ints[i] = ls[i].intValue();
            }
            return ints;
        } else if (array instanceof long[]) {
            long[] ll = (long[]) array;
            int[] ints = new int[ll.length];
            for (int i = 0; i < ll.length; i++) {
                ints[i] = (int) ll[i];
            }
            return ints;
        } else if (array instanceof Integer[]) {
            Integer[] is = (Integer[]) array;
            int[] ints = new int[is.length];
            for (int i = 0; i < is.length; i++) {
                ints[i] = is[i];
            }
            return ints;
        } else if (array instanceof Number[]) {
            Number[] ns = (Number[]) array;
            int[] ints = new int[ns.length];
            for (int i = 0; i < ns.length; i++) {
                ints[i] = ns[i].intValue();
            }
            return ints;
        } else {
            return null;
        }
    }

    /**
     * Tries the system service first, then SubscriptionManager.from. Any Throwable is swallowed
     * and null returned, so callers must handle a null manager.
     */
    public static SubscriptionManager getSubscriptionManager(Context context) {
        SubscriptionManager subscriptionManager = null;
        try {
            subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager == null)
                subscriptionManager = SubscriptionManager.from(context);
        } catch (Throwable e) {
        }
        return subscriptionManager;
    }

    /**
     * Returns null both when isAvailable rejects the device and when construction throws; the
     * latter is reported to Crashlytics.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new LollipopTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    /**
     * True only when SubscriptionManager loads and TelephonyManager.getSimCount reports more than
     * one SIM: a count of 1 gives false, 2 gives true. A failed getSimCount lookup or invoke is
     * reported and yields false.
     */
    public static boolean isAvailable(Context context) {
        Class<?> subscriptionManagerClass;
        try {
            subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Method simCountMethod = TelephonyManager.class.getMethod("getSimCount");
                return subscriptionManagerClass != null && simCountMethod != null && (((Integer) simCountMethod.invoke(telephonyManager)) > 1);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Copies the platform SIM table into the local sim_info table. Returns false only for a null
     * cursor; an empty cursor leaves the database untouched and returns true.
     */
    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        Uri uri = Uri.parse("content://telephony/siminfo");
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) return false;
            int count = cursor.getCount();
            // Throws IllegalArgumentException if the provider lacks these columns; the finally
            // block still closes the cursor.
            int indx_id = cursor.getColumnIndexOrThrow("_id");
            int indx_serial = cursor.getColumnIndexOrThrow("icc_id");

            if (count > 0) {
                // Recreating the table leaves sim_info holding exactly the rows just read.
                db.execSQL("DROP TABLE IF EXISTS sim_info");
                db.execSQL(DatabaseHelper.CREATE_SIM_INFO);

                Integer _id;
                String serial;
                // Each provider row becomes one sim_info row, with _id kept and icc_id stored as
                // sim_serial.
                while (cursor.moveToNext()) {
                    _id = cursor.getInt(indx_id);
                    serial = cursor.getString(indx_serial);
                    ContentValues cv = new ContentValues(2);
                    cv.put("_id", _id);
                    cv.put("sim_serial", serial);
                    db.insert("sim_info",
                            null, cv);
                }

                // After the copy, the row count is saved as the total SIM count, and every calls
                // and sms row gets sim_id_confidence and added_in_sync set to 1.
                PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.totalSimCount, count);
                // The constructor argument is only an initial capacity; two values are put.
                ContentValues cv = new ContentValues(1);
                cv.put("sim_id_confidence", 1);
                cv.put("added_in_sync", 1);
                db.update("calls", cv, null, null);
                db.update("sms", cv, null, null);
            }

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }

    @Override
    public int getCallState(int simId) throws IllegalAccessException, InvocationTargetException {
        // Slot is turned into a subscription id first; the cast unboxes the reflective result.
        int subId = resolveSubId(simId);
        return (int) callStateGetter.invoke(telephonyManager, subId);
    }

    @Override
    public String getDeviceId(int simId) throws IllegalAccessException, InvocationTargetException {
        // Passes simId straight through, without resolveSubId, unlike the subscription-based
        // getters.
        return (String) deviceIdGetter.invoke(telephonyManager, simId);
    }

    @Override
    public DualSimType getDualSimType() {
        return DualSimType.Lollipop;
    }

    @Override
    public String getNetworkOperator(int simId) throws IllegalAccessException, InvocationTargetException {
        int subId = resolveSubId(simId);
        return networkOperatorGetter != null ? (String) networkOperatorGetter.invoke(telephonyManager, subId) : null;
    }

    @Override
    public int getNetworkType(int simId) throws IllegalAccessException, InvocationTargetException {
        int subId = resolveSubId(simId);
        return (int) networkTypeGetter.invoke(telephonyManager, subId);
    }

    /**
     * Scans active subscriptions for the one in simSlot and returns its subscription id. Reflected
     * SubInfoRecord fields are used when the list method and both fields exist; otherwise the
     * public SubscriptionInfo list is used. Returns -1 when nothing matches, the list is null or
     * there is no manager.
     */
    @Override
    public int getSimIdBySimSlot(int simSlot) throws IllegalAccessException, InvocationTargetException {
        if (activeSubInfoListMethod != null && slotIdField != null && subIdField != null) {
            for (Object info : (Iterable<?>) activeSubInfoListMethod.invoke(subscriptionManager)) {
                if (toInt(slotIdField.get(info)) == simSlot) {
                    return toInt(subIdField.get(info));
                }
            }
        } else if (subscriptionManager != null) {
            List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
            if (infos == null) {
                return -1;
            }
            for (SubscriptionInfo info : infos) {
                if (info.getSimSlotIndex() == simSlot) {
                    return info.getSubscriptionId();
                }
            }
        }
        return -1;
    }

    @Override
    public String getSimOperatorName(int simId) throws IllegalAccessException, InvocationTargetException {
        int subId = resolveSubId(simId);
        return (String) simOperatorNameGetter.invoke(telephonyManager, subId);
    }

    /**
     * Reverse lookup by subscription id that returns the ICC id. simId is compared directly with
     * subscription ids, so it does not go through resolveSubId. Returns null when nothing matches.
     */
    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
        if (activeSubInfoListMethod != null && subIdField != null && iccIdField != null) {
            for (Object info : (Iterable<?>) activeSubInfoListMethod.invoke(subscriptionManager)) {
                if (toInt(subIdField.get(info)) == simId) {
                    return (String) iccIdField.get(info);
                }
            }
        }
        else if (subscriptionManager != null) {
            List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
            if (infos == null) {
                return null;
            }
            for (SubscriptionInfo info : infos) {
                if (info.getSubscriptionId() == simId) {
                    return info.getIccId();
                }
            }
        }
        return null;
    }

    @Override
    public String getSimSerialNumber(int simId) throws IllegalAccessException, InvocationTargetException {
        int subId = resolveSubId(simId);
        return (String) simSerialNumberGetter.invoke(telephonyManager, subId);
    }

    /**
     * Tries candidate slots in array order, reading each serial through getSimSerialNumber and so
     * through resolveSubId, and returns the first slot whose serial equals simSerial. Example:
     * with slots {0,1} and the serial on slot 1, slot 0 fails and 1 is returned. A null serial or
     * no match gives -1.
     */
    @Override
    public int getSimSlotBySimSerial(String simSerial, int slots[]) throws IllegalAccessException, InvocationTargetException {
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

    /**
     * networkInfo is ignored. The default data subscription id is read, widened with toLong and
     * passed to getSlotId to obtain its slot.
     */
    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws IllegalAccessException, InvocationTargetException {
        long id = toLong(defaultDataSubIdMethod.invoke(subscriptionManager));
        return (int) slotIdGetter.invoke(subscriptionManager, id);
    }

    @Override
    public int getSimState(int simId) throws IllegalAccessException, InvocationTargetException {
        // Like getDeviceId, passes simId unresolved.
        return (int) simStateGetter.invoke(telephonyManager, simId);
    }

    @Override
    public String getSubscriberId(int simId) throws IllegalAccessException, InvocationTargetException {
        int subId = resolveSubId(simId);
        return (String) subscriberIdGetter.invoke(telephonyManager, subId);
    }

    /**
     * Builds a diagnostic string from both sources in turn: reflected records first, then
     * SubscriptionInfo. Where both succeed, each subscription appears twice. Entries are
     * concatenated with no separator between them. Only reflection exceptions are caught; the
     * partial log is still returned.
     */
    public String getSubscriptionInfoLog() {
        StringBuilder log = new StringBuilder();
        try {
            if (activeSubInfoListMethod != null && subIdField != null && iccIdField != null) {
                for (Object info : (Iterable<?>) activeSubInfoListMethod.invoke(subscriptionManager)) {
                    // slotIdField is not checked here but is assigned together with the two fields
                    // that are.
                    log.append("subId = ").append(subIdField.get(info))
                            .append("; slotId = ").append(slotIdField.get(info))
                            .append("; iccId = ").append(iccIdField.get(info));
                }
            }
            List<SubscriptionInfo> infos = subscriptionManager != null ? subscriptionManager.getActiveSubscriptionInfoList() : null;
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    log.append("getSubscriptionId = ").append(info.getSubscriptionId())
                            .append("; getSimSlotIndex = ").append(info.getSimSlotIndex())
                            .append("; getIccId = ").append(info.getIccId());
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws IllegalAccessException, InvocationTargetException {
        int subId = resolveSubId(simId);
        return (boolean) networkRoamingGetter.invoke(telephonyManager, subId);
    }

    /**
     * Puts the slot under many extra keys and the subscription id under three. A reflection
     * failure while resolving the id skips only those three. Always returns true.
     */
    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        try {
            // A -1 result from getSimIdBySimSlot is still written to the three id extras.
            int simId = getSimIdBySimSlot(simSlot);
            intent.putExtra("subscription", simId);
            intent.putExtra("Subscription", simId);
            intent.putExtra("simId", simId);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        intent.putExtra("com.android.phone.extra.slot", simSlot);
        intent.putExtra("phone_type", simSlot);
        intent.putExtra("simSlot", simSlot);
        intent.putExtra("sim_index", simSlot);
        intent.putExtra("simindex", simSlot);
        intent.putExtra("simIndex", simSlot);
        intent.putExtra("phone", simSlot);
        intent.putExtra("slot", simSlot);
        intent.putExtra("linkID", simSlot);
        intent.putExtra("com.android.phone.force.slot", true);
        intent.putExtra("extra_asus_dial_use_dualsim", simSlot);
        intent.putExtra("WILL_CHOOSE_SIM", false);
        try {
            // The phone account handle is picked by index simSlot in the call-capable accounts
            // list. A slot at or beyond the list size adds no handle.
            if (callCapableAccountsMethod != null) {
                List<?> callCapableAccounts = (List<?>) callCapableAccountsMethod.invoke(telecomService);
                if (callCapableAccounts != null && simSlot < callCapableAccounts.size()) {
                    intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable) callCapableAccounts.get(simSlot));
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // best effort -- extras set above still populated
        }
        return true;
    }


    /**
     * Resolves the slot to a subscription id and sends through that subscription's SmsManager.
     * Returns false only when reflection fails during resolution; the actual send outcome is
     * reported through sendIntent, as the SmsManager API defines.
     */
    @Override
    public boolean sendSms(String phone, String mesage, PendingIntent sendIntent, int simNumber) {
        boolean sent = true;
        try {
            int subId = resolveSubId(simNumber);
            SmsManager manager = SmsManager.getSmsManagerForSubscriptionId(subId);
            manager.sendTextMessage(phone, null, mesage, sendIntent, null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            sent = false;
            Crashlytics.logException(e);
        }
        return sent;
    }
}
