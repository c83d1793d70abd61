/*
 * Gives multi-SIM telephony and SMS access on devices that have the MSimTelephonyManager class,
 * reaching hidden subscription and per-SIM telephony methods through reflection. initializeManager
 * calls isAvailable first, and then the private constructor looks up all its reflective methods
 * and fields once and keeps them in final fields. If a required lookup fails, construction aborts
 * and the factory returns null. Most per-SIM queries pass their SIM number through resolveSubId,
 * which turns a slot into a subscription id and caches it in subIdBySlot. Slot-to-subscription and
 * serial lookups read either the reflective SubInfoRecord list or the public SubscriptionInfo
 * list, whichever the constructor could use.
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
import android.telecom.TelecomManager;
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
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.LollipopSamsungSmsMethodInvoker;

public class LollipopSamsungTelephonySmsManager extends ContextWeakReference implements ITelephonySmsManager {
    private final SubscriptionManager subscriptionManager;
    private final Method defaultDataSubIdMethod;
    /**
     * Optional lookup, so it may be null; every reader checks it together with the SubInfoRecord
     * fields before taking the reflective path.
     */
    private final Method activeSubInfoListMethod;
    /**
     * These three fields are null together when the SubInfoRecord class could not be loaded, which
     * switches lookups to the public SubscriptionInfo API.
     */
    private final Field iccIdField;
    private final Field slotIdField;
    private final LollipopSamsungSmsMethodInvoker slotIdAccessor;
    private final LollipopSamsungSmsMethodInvoker subIdAccessor;
    private final Field subIdField;
    private final LollipopSamsungSmsMethodInvoker callStateAccessor;
    private final LollipopSamsungSmsMethodInvoker deviceIdAccessor;
    private final LollipopSamsungSmsMethodInvoker networkOperatorAccessor;
    private final LollipopSamsungSmsMethodInvoker networkRoamingAccessor;
    private final LollipopSamsungSmsMethodInvoker networkTypeAccessor;
    private final LollipopSamsungSmsMethodInvoker simOperatorNameAccessor;
    private final LollipopSamsungSmsMethodInvoker simSerialNumberAccessor;
    private final LollipopSamsungSmsMethodInvoker simStateAccessor;
    private final LollipopSamsungSmsMethodInvoker subscriberIdAccessor;
    /**
     * Cache of slot to subscription id filled by resolveSubId, so a later call still resolves when
     * the platform returns no ids for that slot.
     */
    private final SparseIntArray subIdBySlot = new SparseIntArray();
    private final TelephonyManager telephonyManager;
    /**
     * Held as Object because its phone-account method is called through reflection.
     */
    private final Object telecomService;
    /**
     * May be null, in which case makeUssdIntent adds no phone account handle.
     */
    private final Method callCapablePhoneAccountsMethod;

    // Maps a SIM slot to its subscription id, falling back to the last known mapping.
    private int resolveSubId(int simId) throws IllegalAccessException, InvocationTargetException {
        // The platform may return the ids as int[], long[], or boxed arrays, so toIntArray
        // normalizes them before the first id is taken.
        Object subId = subIdAccessor.invoke(subscriptionManager, simId);
        if (subId != null) {
            int[] subIds = toIntArray(subId);
            if (subIds.length > 0) {
                // Example: for slot 1 the accessor yields long[]{3}; 3 is cached under key 1 and
                // returned. If a later call yields an empty array, the cached 3 is returned
                // instead.
                subIdBySlot.put(simId, subIds[0]);
                return subIds[0];
            }
        }
        // With no cached entry, the slot number itself is returned as the id, so slot 1 becomes 1.
        return subIdBySlot.indexOfKey(simId) >= 0 ? subIdBySlot.get(simId) : simId;
    }

    /**
     * Converts a boxed reflective result to int; null becomes 0, and Long 5L becomes 5 by
     * truncation.
     */
    private int toInt(Object value) {
        if (value == null) {
            return 0;
        } else {
            return value instanceof Long ? ((Long) value).intValue() : value instanceof Integer ? (Integer) value : ((Number) value).intValue();
        }
    }

    /**
     * Prefers the variant of the method that takes a long argument and falls back to the int
     * variant. Only the int lookup may throw NoSuchMethodException, which aborts the constructor.
     * The boolean passed to the invoker records which variant was found.
     */
    private LollipopSamsungSmsMethodInvoker findAccessor(Class<?> clazz, String base) throws NoSuchMethodException {
        Method accessor = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(clazz, base, long.class);
        return accessor != null ? new LollipopSamsungSmsMethodInvoker(this, accessor, true) : new LollipopSamsungSmsMethodInvoker(this, TelephonySmsManagerApi.getMethodWithSuffixes(clazz, base, int.class), false);
    }

    /**
     * Long counterpart of toInt; null becomes 0, and an Integer is widened.
     */
    private long toLong(Object value) {
        if (value == null) {
            return 0L;
        } else {
            return value instanceof Long ? (Long) value : value instanceof Integer ? ((Integer) value).intValue() : ((Number) value).longValue();
        }
    }

    /**
     * Same long-then-int search as findAccessor, but it returns null instead of throwing when
     * neither variant exists, so the caller can try another method name.
     */
    private LollipopSamsungSmsMethodInvoker findOptionalAccessor(Class<?> clazz, String base) {
        Method accessor = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(clazz, base, long.class);
        if (accessor != null) {
            return new LollipopSamsungSmsMethodInvoker(this, accessor, true);
        } else {
            accessor = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(clazz, base, int.class);
            return accessor != null ? new LollipopSamsungSmsMethodInvoker(this, accessor, false) : null;
        }
    }

    /**
     * Returns null for null input and for any type not listed below. Long and Number values are
     * truncated to int.
     */
    private int[] toIntArray(Object oids) {
        if (oids == null) {
            return null;
        }
        if (oids instanceof int[]) {
            return (int[]) oids;
        }

        if (oids instanceof Long[]) {
            Long[] loids = (Long[]) oids;
            int[] res = new int[loids.length];
            for (int i = 0; i < loids.length; i++) {
                res[i] = loids[i].intValue();
            }
            return res;
        }

        if (oids instanceof long[]) {
            long[] loids = (long[]) oids;
            int[] res = new int[loids.length];
            for (int i = 0; i < loids.length; i++) {
                res[i] = (int) loids[i];
            }
            return res;
        }

        if (oids instanceof Integer[]) {
            Integer[] ioids = (Integer[]) oids;
            int[] res = new int[ioids.length];
            for (int i = 0; i < ioids.length; i++) {
                res[i] = ioids[i];
            }
            return res;
        }

        if (oids instanceof Number[]) {
            Number[] noids = (Number[]) oids;
            int[] res = new int[noids.length];
            for (int i = 0; i < noids.length; i++) {
                res[i] = noids[i].intValue();
            }
            return res;
        }

        return null;
    }

    /**
     * Tries the system service first and then SubscriptionManager.from. Any Throwable, including a
     * missing API on older platforms, yields null, and callers must allow for that.
     */
    public static SubscriptionManager getSubscriptionManager(Context context) {
        SubscriptionManager subscriptionManager = null;
        try {
            subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager == null) {
                subscriptionManager = SubscriptionManager.from(context);
            }
        } catch (Throwable tr) {
            subscriptionManager = null;
        }
        return subscriptionManager;
    }

    /**
     * Returns null when the device does not qualify or when the constructor fails. Construction
     * failures are logged rather than thrown.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        ITelephonySmsManager result = null;
        if (isAvailable(context)) {
            try {
                result = new LollipopSamsungTelephonySmsManager(context);
            } catch (Throwable tr) {
                Crashlytics.logException(tr);
            }
        }
        return result;
    }

    public static boolean isAvailable(Context context) {
        boolean result = false;
        try {
            // Throws ClassNotFoundException on devices without this class, and that ends the check
            // with false.
            Class.forName("android.telephony.MSimTelephonyManager");
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method isMultiSimMethod = TelephonySmsManagerApi.getMethodWithSuffixes(subscriptionManagerClass, "isMultiSimEnabled");

            // True only when isMultiSimEnabled returns true, or else when the static
            // isMultiSimSlot on MultiSimManager returns true. The four checked exceptions caught
            // below all leave the result false.
            result = Class.forName("android.telephony.SubscriptionManager") != null && isMultiSimMethod != null && (((Boolean) isMultiSimMethod.invoke(telephonyManager)).booleanValue() || ((Boolean) Class.forName("com.android.internal.telephony.MultiSimManager").getMethod("isMultiSimSlot").invoke(null)).booleanValue());
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (ClassNotFoundException ignored) {
        }
        return result;
    }

    private LollipopSamsungTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        super(context);

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriptionManager = getSubscriptionManager(context);
        // Without a manager instance the class is loaded by name, so the static method lookups
        // below can still succeed.
        Class<?> subscriptionManagerClass = (subscriptionManager == null) ? Class.forName("android.telephony.SubscriptionManager") : subscriptionManager.getClass();

        // These two accessors and the default-data method are required, so a missing one throws
        // and stops construction.
        slotIdAccessor = findAccessor(subscriptionManagerClass, "getSlotId");
        subIdAccessor = findAccessor(subscriptionManagerClass, "getSubId");
        defaultDataSubIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(subscriptionManagerClass, "getDefaultDataSubId");
        activeSubInfoListMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(subscriptionManagerClass, "getActiveSubInfoList");

        Class<?> subscriptionInfoClass;
        try {
            // When SubInfoRecord is absent, the reflective list path is disabled. The failure is
            // logged only if no SubscriptionManager exists either, because then neither lookup
            // path is usable.
            subscriptionInfoClass = Class.forName("android.telephony.SubInfoRecord");
        } catch (ClassNotFoundException e) {
            subscriptionInfoClass = null;
            if (subscriptionManager == null) {
                Crashlytics.logException(e);
            }
        }

        if (null != subscriptionInfoClass) {
            // If the class loads but any of these public fields is missing, NoSuchFieldException
            // propagates and construction fails.
            slotIdField = subscriptionInfoClass.getField("slotId");
            subIdField = subscriptionInfoClass.getField("subId");
            iccIdField = subscriptionInfoClass.getField("iccId");
        } else {
            slotIdField = null;
            subIdField = null;
            iccIdField = null;
        }

        Class<?> msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
        callStateAccessor = findAccessor(msimTelephonyManagerClass, "getCallState");
        // The operator-name and network-operator accessors first try the plain method name and
        // then the name ending in ForSubscription. The second lookup is required.
        LollipopSamsungSmsMethodInvoker simOperatorName = findOptionalAccessor(msimTelephonyManagerClass, "getSimOperatorName");
        simOperatorNameAccessor = simOperatorName == null ? findAccessor(msimTelephonyManagerClass, "getSimOperatorNameForSubscription") : simOperatorName;
        networkTypeAccessor = findAccessor(msimTelephonyManagerClass, "getNetworkType");
        subscriberIdAccessor = findAccessor(msimTelephonyManagerClass, "getSubscriberId");
        networkRoamingAccessor = findAccessor(msimTelephonyManagerClass, "isNetworkRoaming");
        LollipopSamsungSmsMethodInvoker networkOperator = findOptionalAccessor(msimTelephonyManagerClass, "getNetworkOperator");
        networkOperatorAccessor = networkOperator == null ? findAccessor(msimTelephonyManagerClass, "getNetworkOperatorForSubscription") : networkOperator;
        simSerialNumberAccessor = findAccessor(msimTelephonyManagerClass, "getSimSerialNumber");
        deviceIdAccessor = findAccessor(msimTelephonyManagerClass, "getDeviceId");
        simStateAccessor = findAccessor(msimTelephonyManagerClass, "getSimState");
        // The telecom service is fetched through the wrapped context, not the constructor
        // argument.
        telecomService = getContext().getSystemService(Context.TELECOM_SERVICE);
        Class<?> telecomServiceClass = telecomService.getClass();
        callCapablePhoneAccountsMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(telecomServiceClass, "getCallCapablePhoneAccounts");
    }

    @Override
    public boolean fillSimInfo(SQLiteDatabase db) {
        // Returns false only when the provider query gives no cursor. An empty result still
        // returns true and leaves all tables unchanged.
        Uri simInfoUri = Uri.parse("content://telephony/siminfo");
        boolean result = true;
        Cursor mCur = null;
        try {
            mCur = getContext().getContentResolver().query(simInfoUri, null, null, null, null);
            if (mCur == null) {
                return false;
            }
            int count = mCur.getCount();
            // Throws IllegalArgumentException if the provider lacks either column. The finally
            // block still closes the cursor.
            int indexId = mCur.getColumnIndexOrThrow("_id");
            int indexIccid = mCur.getColumnIndexOrThrow("icc_id");

            if (count > 0) {
                // The table is dropped and rebuilt only when rows exist, so a transient empty
                // result does not wipe earlier SIM data.
                db.execSQL("DROP TABLE IF EXISTS " + "sim_info");
                db.execSQL(DatabaseHelper.CREATE_SIM_INFO);
                while (mCur.moveToNext()) {
                    int simId = mCur.getInt(indexId);
                    String simSerial = mCur.getString(indexIccid);
                    ContentValues cv = new ContentValues(2);
                    cv.put("_id", simId);
                    cv.put("sim_serial", simSerial);
                    db.insert("sim_info", null, cv);
                }
                // The stored total is the row count from the provider, including rows without a
                // serial.
                PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.totalSimCount, count);
                ContentValues cv = new ContentValues(1);
                cv.put("added_in_sync", 1);
                cv.put("sim_id_confidence", 1);
                // With null where-clauses, every row in calls and sms is marked as synced with sim
                // id confidence 1.
                db.update("calls", cv, null, null);
                db.update("sms", cv, null, null);
            }
        } finally {
            if (mCur != null && !mCur.isClosed()) {
                mCur.close();
            }
        }
        return result;
    }

    @Override
    public int getCallState(int simId) throws IllegalAccessException, InvocationTargetException {
        // Converts the slot to a subscription id before the MSim call; the unboxing cast assumes
        // an Integer result.
        simId = resolveSubId(simId);
        return (Integer) callStateAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public String getDeviceId(int simId) throws IllegalAccessException, InvocationTargetException {
        // Passes simId unchanged, without resolveSubId.
        return (String) deviceIdAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.LollipopSamsung;
    }

    @Override
    public String getNetworkOperator(int simId) throws IllegalAccessException, InvocationTargetException {
        // Passes simId unchanged and returns null when no accessor is held.
        return networkOperatorAccessor == null ? null : (String) networkOperatorAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public int getNetworkType(int simId) throws IllegalAccessException, InvocationTargetException {
        simId = resolveSubId(simId);
        return (Integer) networkTypeAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public int getSimIdBySimSlot(int slotId) throws IllegalAccessException, InvocationTargetException {

        // Uses the reflective SubInfoRecord list when the list method and both fields were found.
        // Otherwise it uses the public API when a manager exists.
        if (activeSubInfoListMethod != null && slotIdField != null && subIdField != null) {
            Iterable<Object> subscriptionInfoList = (Iterable<Object>) activeSubInfoListMethod.invoke(subscriptionManager);
            for (Object subscriptionInfo : subscriptionInfoList) {
                // Despite its name, this local holds the slot index and is compared with slotId.
                // Example: slotId 1 matches the record whose slotId is 1, and that record's subId,
                // for example 4, is returned.
                int subId = toInt(slotIdField.get(subscriptionInfo));
                if (subId == slotId) {
                    return toInt(subIdField.get(subscriptionInfo));
                }
            }
        } else if (subscriptionManager != null) {
            List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
            if (infos == null) {
                return -1;
            }
            for (SubscriptionInfo info : infos) {
                int subId = info.getSimSlotIndex();
                if (subId == slotId) {
                    return info.getSubscriptionId();
                }
            }
        }

        // -1 means no active subscription sits in that slot, or neither lookup path is usable.
        return -1;
    }

    @Override
    public String getSimOperatorName(int simId) throws IllegalAccessException, InvocationTargetException {
        simId = resolveSubId(simId);
        return (String) simOperatorNameAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {

        // Matches by subscription id and returns the ICC id of the first record that matches, or
        // null if none does.
        if (activeSubInfoListMethod != null && subIdField != null && iccIdField != null) {

            Iterable<Object> subscriptionInfoList = (Iterable<Object>) activeSubInfoListMethod.invoke(subscriptionManager);
            for (Object subscriptionInfo : subscriptionInfoList) {
                int subId = toInt(subIdField.get(subscriptionInfo));
                if (subId == simId) {
                    return (String) iccIdField.get(subscriptionInfo);
                }
            }
        } else if (subscriptionManager != null) {
            List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
            if (infos == null) {
                return null;
            }
            for (SubscriptionInfo info : infos) {
                int subId = info.getSubscriptionId();
                if (subId == simId) {
                    return info.getIccId();
                }
            }
        }

        return null;
    }

    @Override
    public String getSimSerialNumber(int simId) throws IllegalAccessException, InvocationTargetException {
        // Resolved before the call, so getSimSlotBySimSerial compares serials by slot.
        simId = resolveSubId(simId);
        return (String) simSerialNumberAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] simIds) throws IllegalAccessException, InvocationTargetException {
        // Despite its name, this returns the matching entry from simIds rather than a slot from
        // the platform. Example: simIds {0,1} with the given serial on SIM 1 returns 1. A null
        // serial or no match returns -1.
        if (simSerial != null) {
            for (int simId : simIds) {
                String internalSerial = getSimSerialNumber(simId);
                if (internalSerial != null && simSerial.contentEquals(internalSerial)) {
                    return simId;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo activeNetworkInfo) throws IllegalAccessException, InvocationTargetException {
        // The activeNetworkInfo argument is not used. The slot is derived from the default data
        // subscription, widened to long before the slot accessor is called.
        long defaultDataSubId = this.toLong(defaultDataSubIdMethod.invoke(subscriptionManager));
        return (Integer) slotIdAccessor.invoke(subscriptionManager, defaultDataSubId);
    }

    @Override
    public int getSimState(int simId) throws IllegalAccessException, InvocationTargetException {
        // Passes simId unchanged, without resolveSubId.
        return (Integer) simStateAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public String getSubscriberId(int simId) throws IllegalAccessException, InvocationTargetException {
        simId = resolveSubId(simId);
        return (String) subscriberIdAccessor.invoke(telephonyManager, simId);
    }

    /**
     * Writes every entry from both lookup sources, one after another with no separator between
     * entries. A reflection failure is printed, and the text gathered so far is returned.
     */
    public String getSubscriptionInfoLog() {
        StringBuilder builder = new StringBuilder();

        try {
            if (activeSubInfoListMethod != null && subIdField != null && iccIdField != null) {
                Iterable<Object> subscriptionInfoList = (Iterable<Object>) activeSubInfoListMethod.invoke(subscriptionManager);
                for (Object subscriptionInfo : subscriptionInfoList) {
                    builder.append("subId = ").append(subIdField.get(subscriptionInfo)).append("; slotId = ").append(slotIdField.get(subscriptionInfo)).append("; iccId = ").append(iccIdField.get(subscriptionInfo));
                }
            }
            List<SubscriptionInfo> infos = subscriptionManager != null ? subscriptionManager.getActiveSubscriptionInfoList() : null;
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    builder.append("getSubscriptionId = ").append(info.getSubscriptionId()).append("; getSimSlotIndex = ").append(info.getSimSlotIndex()).append("; getIccId = ").append(info.getIccId());
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws IllegalAccessException, InvocationTargetException {
        simId = resolveSubId(simId);
        return (Boolean) networkRoamingAccessor.invoke(telephonyManager, simId);
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        try {
            // Can be -1 when no subscription matches the slot, and that value is still written
            // under the three subscription keys.
            int subId = getSimIdBySimSlot(simSlot);
            intent.putExtra("subscription", subId);
            intent.putExtra("Subscription", subId);
            intent.putExtra("simId", subId);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The slot is written under many key names, so whichever key the receiving dialer reads
        // gets the same slot.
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
            if (callCapablePhoneAccountsMethod != null) {
                List<?> phoneAccountHandleList = (List<?>) callCapablePhoneAccountsMethod.invoke(telecomService);
                // The handle is picked by using the slot as an index into the call-capable account
                // list, and only when that index is within the list size. Example: slot 1 with two
                // accounts takes the second handle.
                if (phoneAccountHandleList != null && simSlot < phoneAccountHandleList.size()) {
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, (Parcelable) phoneAccountHandleList.get(simSlot));
                }
            }
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        // Always true; failed lookups only leave out the affected extras.
        return true;
    }

    @Override
    public boolean sendSms(String phoneNumber, String message, PendingIntent sentIntent, int simId) {
        boolean sent = true;
        try {
            // Uses the resolved subscription id, so a slot with no known id falls back to the slot
            // number as described in resolveSubId.
            int subId = resolveSubId(simId);
            SmsManager smsManagerForSubId = SmsManager.getSmsManagerForSubscriptionId(subId);
            // Sends a single-part text without a delivery intent. The method returns false only
            // when the reflective resolution throws.
            smsManagerForSubId.sendTextMessage(phoneNumber, null, message, sentIntent, null);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
            sent = false;
        } catch (InvocationTargetException e) {
            Crashlytics.logException(e);
            sent = false;
        }
        return sent;
    }
}
