/*
 * Process-wide cache of view state kept in SharedPreferences named "view_state" and opened through
 * CachePreferencesUpgrader. Keys are CachedView names or free strings, optionally followed by a
 * SIM serial number so that each SIM keeps its own entry. Values are booleans, floats, longs, JSON
 * array text, or objects encoded through PreferencesUtils. notifyCacheChange maps a Notification
 * kind to the CachedView entries that depend on it and removes them for every active SIM slot and
 * for the unsuffixed key in one editor batch. All writes use apply, so they persist
 * asynchronously.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

import unnamed.CachePreferencesUpgrader;

public class CachePreferences extends ContextWeakReference {
    /**
     * Singleton; getInstance creates it once and afterwards only refreshes its context.
     */
    private static CachePreferences instance;
    private SharedPreferences sharedPreferences;

    private CachePreferences(Context context) {
        super(context);

        // The preferences returned by the upgrader are the single store that every accessor below
        // reads and writes.
        sharedPreferences = new CachePreferencesUpgrader(this, "view_state", 5).getPreferences(context);

        instance = this;
    }

    private String getSimSuffix(int simNumber) {
        return getSimSerialNumber2(getContext(), simNumber);
    }

    /**
     * Slot -1 means no SIM and gives an empty suffix, so the key is the bare name such as
     * "CostsList"; any other slot appends that slot's serial from TelephonyWrapper.
     */
    private static String getSimSerialNumber2(Context context, int simSlot) {
        if (simSlot == -1) {
            return "";
        }

        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        return telephonyWrapper.getSimSerialNumber(simSlot);
    }

    /**
     * Static form lets callers clear into their own editor; committing that editor is left to the
     * caller.
     */
    public static void clearNotificationCache(Context context, Notification notification, SharedPreferences.Editor editor, int simNumber) {
        clearNotificationViews(context, notification, editor, simNumber);
    }

    private void clearNotificationCache(Notification notification, SharedPreferences.Editor editor, int simNumber) {
        clearNotificationViews(getContext(), notification, editor, simNumber);
    }

    /**
     * Putting null removes the key. Every kind except Banners clears CostsList (Lk clears its own
     * Lk lists instead) plus its lists and graphics under the SIM suffix. Banners entries are
     * never suffixed and ignore simNumber.
     */
    private static void clearNotificationViews(Context context, Notification what, SharedPreferences.Editor editor, int simNumber) {
        switch (what) {
            case Balance:
                String simSerialNumber = getSimSerialNumber2(context, simNumber);
                editor.putString(CachedView.CostsList.name() + simSerialNumber, null);
                editor.putString(CachedView.BalanceLinearGraphic.name() + simSerialNumber, null);
                break;
            case Call:
                simSerialNumber = getSimSerialNumber2(context, simNumber);
                editor.putString(CachedView.CostsList.name() + simSerialNumber, null);
                editor.putString(CachedView.CallsList.name() + simSerialNumber, null);
                editor.putString(CachedView.CallsRingGraphic.name() + simSerialNumber, null);
                editor.putString(CachedView.CallsLinearGraphic.name() + simSerialNumber, null);
                editor.putString(CachedView.CallsSlide12.name() + simSerialNumber, null);
                editor.putString(CachedView.CallsSlide3.name() + simSerialNumber, null);
                break;
            case Sms:
                simSerialNumber = getSimSerialNumber2(context, simNumber);
                editor.putString(CachedView.CostsList.name() + simSerialNumber, null);
                editor.putString(CachedView.SmsList.name() + simSerialNumber, null);
                editor.putString(CachedView.SmsRingGraphic.name() + simSerialNumber, null);
                editor.putString(CachedView.SmsLinearGraphic.name() + simSerialNumber, null);
                editor.putString(CachedView.SmsSlide12.name() + simSerialNumber, null);
                editor.putString(CachedView.SmsSlide3.name() + simSerialNumber, null);
                break;
            case Internet:
                simSerialNumber = getSimSerialNumber2(context, simNumber);
                editor.putString(CachedView.CostsList.name() + simSerialNumber, null);
                editor.putString(CachedView.InternetList.name() + simSerialNumber, null);
                editor.putString(CachedView.InternetRingGraphic.name() + simSerialNumber, null);
                editor.putString(CachedView.InternetLinearGraphic.name() + simSerialNumber, null);
                break;
            case Lk:
                simSerialNumber = getSimSerialNumber2(context, simNumber);
                editor.putString(CachedView.CostsLkList.name() + simSerialNumber, null);
                editor.putString(CachedView.CostsLkSuspiciousList.name() + simSerialNumber, null);
                break;
            case Banners:
                editor.putString(CachedView.BannersHome.name(), null);
                editor.putString(CachedView.BannersOptimizer.name(), null);
                editor.putString(CachedView.BannersInstruments.name(), null);
                break;
        }
    }

    public static CachePreferences getInstance(Context context) {
        // The application context is always the one held, so a passed Activity is not retained. An
        // existing instance only gets updateContext, and its preferences stay the same.
        context = context.getApplicationContext();
        if (instance == null) {
            instance = new CachePreferences(context.getApplicationContext());
        } else {
            instance.updateContext(context);
        }

        return instance;
    }

    public void clearCache(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Example: clearCache("X", -1) removes "X", while slot 0 removes "X" followed by the serial of
     * slot 0.
     */
    public void clearCache(String key, int simNumber) {
        clearCache(key + getSimSuffix(simNumber));
    }

    public void clearCache(CachedView what) {
        clearCache(what.name());
    }

    public void clearCache(CachedView what, int simNumber) {
        clearCache(what.name(), simNumber);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * A missing key reads as "[]" and yields an empty array. Malformed stored text is reported to
     * Crashlytics and also yields an empty array, so callers never get null.
     */
    public JSONArray getJSONArray(String key) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(sharedPreferences.getString(key, "[]"));

        } catch (JSONException e) {
            Crashlytics.logException(e);
            jsonArray = new JSONArray();
        }

        return jsonArray;
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Parcelable entries have no SIM overloads; their keys are always the bare name.
     */
    public <T> T getParcelableObject(String key, ClassLoader classLoader) {
        return PreferencesUtils.getParcelableObject(sharedPreferences, key, classLoader);
    }

    public <T> T getParcelableObject(CachedView what, ClassLoader classLoader) {
        return getParcelableObject(what.name(), classLoader);
    }

    /**
     * Writes made directly through this object bypass the SIM-suffix and encoding helpers.
     */
    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    public <T extends Serializable> T getSerializableObject(String key) {
        return PreferencesUtils.getSerializableObject(sharedPreferences, key);
    }

    public <T extends Serializable> T getSerializableObject(String key, int simNumber) {
        return getSerializableObject(key + getSimSuffix(simNumber));
    }

    public <T extends Serializable> T getSerializableObject(CachedView what) {
        return getSerializableObject(what.name());
    }

    public <T extends Serializable> T getSerializableObject(CachedView what, int simNumber) {
        return getSerializableObject(what.name(), simNumber);
    }

    /**
     * Every removal goes into one editor and one apply, so the whole group disappears together.
     * The slot loop clears the per-SIM keys.
     */
    public void notifyCacheChange(Notification what) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getContext());
        for (int simSlot : telephonyWrapper.getActiveSimSlots()) {
            clearNotificationCache(what, editor, simSlot);
        }

        // The -1 pass clears the unsuffixed keys that the overloads without a SIM number write.
        // For Banners it repeats the same removals, which has no further effect.
        clearNotificationCache(what, editor, -1);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * Stored as string text so getJSONArray can parse it back.
     */
    public void putJSONArray(String key, JSONArray value) {
        sharedPreferences.edit().putString(key, value.toString()).apply();
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putParcelableObject(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        PreferencesUtils.putParcelableObject(editor, key, value);
        editor.apply();
    }

    public void putParcelableObject(CachedView what, Object value) {
        putParcelableObject(what.name(), value);
    }

    /**
     * The suffix is taken from the serial currently in the slot, so an entry is found again only
     * while the same serial is reported for that slot.
     */
    public void putSerializableObject(String key, int simNumber, Serializable value) {
        putSerializableObject(key + getSimSuffix(simNumber), value);
    }

    public void putSerializableObject(String key, Serializable value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        PreferencesUtils.putSerializableObject(editor, key, value);
        editor.apply();
    }

    public void putSerializableObject(CachedView what, int simNumber, Serializable value) {
        putSerializableObject(what.name(), simNumber, value);
    }

    public void putSerializableObject(CachedView what, Serializable value) {
        putSerializableObject(what.name(), value);
    }

    /**
     * Constant names are used directly as key prefixes, so renaming a constant leaves existing
     * stored entries unreachable under the old name.
     */
    public enum CachedView {
        CostsList,
        CallsList,
        SmsList,
        InternetList,

        BalanceLinearGraphic,
        CallsLinearGraphic,
        SmsLinearGraphic,
        InternetLinearGraphic,

        CallsRingGraphic,
        SmsRingGraphic,
        InternetRingGraphic,

        CallsSlide12,
        CallsSlide3,

        SmsSlide12,
        SmsSlide3,

        CostsLkList,
        CostsLkSuspiciousList,

        BannersHome,
        BannersOptimizer,
        BannersInstruments,
    }

    /**
     * Each kind selects a group of removals in clearNotificationViews; a constant added here
     * without a case there clears nothing.
     */
    public enum Notification {
        Call,
        Sms,
        Internet,
        Balance,
        Lk,
        Banners,
    }
}
