/*
 * Provides typed access to a SharedPreferences file: callers describe each setting once as a
 * TValue (storage kind, key, default, optional converter and how the key is scoped per SIM or
 * phone number), then read, test, write or remove it through the instance methods here. Each
 * instance method first checks that the TValue's scope matches its method family (plain, SIM or
 * phone), builds the final key with buildSimKey or buildPhoneKey, and hands the work to
 * TValue.getValue or TValue.putValue. Every write and remove goes through the one editor made in
 * the constructor and is flushed at once by commit. In TValue, E is the type callers see and T the
 * type actually stored, with a PostProcessor converting between them.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.Serializable;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

import unnamed.SerializablePostProcessor;

public abstract class DrTariffPreferences extends ContextWeakReference {
    protected final SharedPreferences mPreferences;
    /**
     * Created once and reused by every put and remove below, so each change is queued on this
     * editor and flushed by commit within the same call.
     */
    protected final SharedPreferences.Editor mEditor;

    protected DrTariffPreferences(Context baseContext, SharedPreferences preferences) {
        super(baseContext);
        mPreferences = preferences;
        mEditor = mPreferences.edit();
    }

    /**
     * Turns a TValue key into a per-SIM key. SimSlot appends the index, so key "limit" with slot 1
     * gives "limit1". SimSerial appends the serial number TelephonyWrapper reports for that slot.
     * None returns the bare key. PhoneNumber values have no SIM form and throw here, so they must
     * go through buildPhoneKey.
     */
    private String buildSimKey(TValue value, int simIndex) {
        switch (value.simType) {
            case SimSerial:
                return value.key + TelephonyWrapper.getInstance(getContext()).getSimSerialNumber(simIndex);

            case SimSlot:
                return value.key + simIndex;

            case PhoneNumber:
                throw new RuntimeException();

            default:
                return value.key;
        }
    }

    /**
     * Builds the phone-scoped key from the key, an underscore and the number, e.g. "limit" and
     * "123" give "limit_123". Any scope other than PhoneNumber throws.
     */
    private String buildPhoneKey(TValue value, String simNumber) {
        switch (value.simType) {
            case PhoneNumber:
                return value.key + '_' + simNumber;

            default:
                throw new RuntimeException();
        }
    }

    /**
     * apply does not exist below Gingerbread, so older devices fall back to the synchronous
     * commit. Newer ones update the in-memory values at once and write to disk in the background.
     */
    protected static void commit(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            editor.commit();
        else
            editor.apply();
    }

    /**
     * The factories default to the None scope and never store the default on first read, except
     * the four-argument createString when asked to.
     */
    public static TValue<Boolean, Boolean> createBoolean(String key, boolean defaultValue) {
        return createBoolean(key, defaultValue, TValue.SimValueType.None);
    }

    public static TValue<Boolean, Boolean> createBoolean(String key, boolean defaultValue, TValue.SimValueType simValueType) {
        return new TValue<Boolean, Boolean>(TValue.PreferenceStorage.Boolean, key, defaultValue, simValueType, false);
    }

    public static TValue<Float, Float> createFloat(String key, Float defaultValue) {
        return createFloat(key, defaultValue, TValue.SimValueType.None);
    }

    public static TValue<Float, Float> createFloat(String key, Float defaultValue, TValue.SimValueType simValueType) {
        return new TValue<Float, Float>(TValue.PreferenceStorage.Float, key, defaultValue, simValueType, false);
    }

    public static TValue<Integer, Integer> createInt(String key, Integer defaultValue) {
        return createInt(key, defaultValue, TValue.SimValueType.None);
    }

    public static TValue<Integer, Integer> createInt(String key, Integer defaultValue, TValue.SimValueType simValueType) {
        return createInt(key, defaultValue, simValueType, null);
    }

    /**
     * Among the boolean and numeric factories, only createInt accepts a PostProcessor. The
     * Boolean, Float and Long factories always pass none.
     */
    public static TValue<Integer, Integer> createInt(String key, Integer defaultValue, TValue.SimValueType simValueType, TValue.PostProcessor<Integer, Integer> postProcessor) {
        return new TValue<Integer, Integer>(TValue.PreferenceStorage.Int, key, defaultValue, simValueType, false, postProcessor);
    }

    public static TValue<Long, Long> createLong(String key, long defaultValue) {
        return createLong(key, defaultValue, TValue.SimValueType.None);
    }

    public static TValue<Long, Long> createLong(String key, long defaultValue, TValue.SimValueType simValueType) {
        return new TValue<Long, Long>(TValue.PreferenceStorage.Long, key, defaultValue, simValueType, false);
    }

    /**
     * The stored form is a String and the stored default is null, so an absent key reads as null,
     * and that null is handed to the SerializablePostProcessor, which alone receives defaultValue.
     * The unchecked warning comes from passing SerializablePostProcessor without type arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> TValue<T, String> createSerializable(String key, T defaultValue) {
        return new TValue<T, String>(TValue.PreferenceStorage.String, key, null, TValue.SimValueType.None, false, new SerializablePostProcessor(defaultValue));
    }

    public static TValue<String, String> createString(String key, String defaultValue) {
        return createString(key, defaultValue, TValue.SimValueType.None);
    }

    public static TValue<String, String> createString(String key, String defaultValueO, TValue.SimValueType simValueType) {
        return createString(key, defaultValueO, simValueType, false);
    }

    /**
     * With writeDefault set, the first read of an absent key stores the default under that key;
     * see TValue.getValue.
     */
    public static TValue<String, String> createString(String key, String defaultValue, TValue.SimValueType simValueType, boolean writeDefault) {
        return new TValue<String, String>(TValue.PreferenceStorage.String, key, defaultValue, simValueType, writeDefault);
    }

    /**
     * Static read for callers that hold only a SharedPreferences. Only unscoped values are allowed
     * because no SIM index or phone is given to build a key.
     */
    public static <T> T getValue(SharedPreferences preferences, TValue<T, ?> value) {
        if (value.simType != TValue.SimValueType.None)
            throw new RuntimeException();

        return value.getValue(preferences, value.key);
    }

    public boolean containsPhoneValue(TValue value, String phone) {
        if (value.simType != TValue.SimValueType.PhoneNumber)
            throw new RuntimeException();

        return mPreferences.contains(buildPhoneKey(value, phone));
    }

    /**
     * Any scope other than None passes this check, but a PhoneNumber value then throws inside
     * buildSimKey.
     */
    public boolean containsSimValue(TValue value, int simIndex) {
        if (value.simType == TValue.SimValueType.None)
            throw new RuntimeException();

        return mPreferences.contains(buildSimKey(value, simIndex));
    }

    public boolean containsValue(TValue value) {
        if (value.simType != TValue.SimValueType.None)
            throw new RuntimeException();

        return mPreferences.contains(value.key);
    }

    public <T> T getPhoneValue(TValue<T, ?> value, String phone) {
        if (value.simType != TValue.SimValueType.PhoneNumber)
            throw new RuntimeException();

        return value.getValue(mPreferences, buildPhoneKey(value, phone));
    }

    public <T> T getSimValue(TValue<T, ?> value, int simIndex) {
        if (value.simType == TValue.SimValueType.None)
            throw new RuntimeException();

        return value.getValue(mPreferences, buildSimKey(value, simIndex));
    }

    /**
     * Delegates to the static getValue, so the same None-only check applies.
     */
    public <T> T getValue(TValue<T, ?> value) {
        return getValue(mPreferences, value);
    }

    /**
     * Writing null removes the key for Boolean, Int, Float and Long storage; see TValue.putValue.
     */
    public <T> void putPhoneValue(TValue<T, ?> value, String phone, T data) {
        if (value.simType != TValue.SimValueType.PhoneNumber)
            throw new RuntimeException();

        SharedPreferences.Editor editor = mEditor;

        value.putValue(editor, buildPhoneKey(value, phone), data);

        commit(editor);
    }

    public <T> void putSimValue(TValue<T, ?> value, int simIndex, T data) {
        if (value.simType == TValue.SimValueType.None)
            throw new RuntimeException();

        SharedPreferences.Editor editor = mEditor;

        value.putValue(editor, buildSimKey(value, simIndex), data);

        commit(editor);
    }

    public <T> void putValue(TValue<T, ?> value, T data) {
        if (value.simType != TValue.SimValueType.None)
            throw new RuntimeException();

        SharedPreferences.Editor editor = mEditor;

        value.putValue(editor, value.key, data);

        commit(editor);
    }

    public void removePhoneValue(TValue value, String phone) {
        if (value.simType != TValue.SimValueType.PhoneNumber)
            throw new RuntimeException();

        SharedPreferences.Editor editor = mEditor;

        editor.remove(buildPhoneKey(value, phone));

        commit(editor);
    }

    /**
     * Removes only the key built for this slot or serial, so the entries for other SIMs stay in
     * place.
     */
    public void removeSimValue(TValue value, int simIndex) {
        if (value.simType == TValue.SimValueType.None)
            throw new RuntimeException();

        SharedPreferences.Editor editor = mEditor;

        editor.remove(buildSimKey(value, simIndex));

        commit(editor);
    }

    public void removeValue(TValue value) {
        if (value.simType != TValue.SimValueType.None)
            throw new RuntimeException();

        SharedPreferences.Editor editor = mEditor;

        editor.remove(value.key);

        commit(editor);
    }

    /**
     * Describes one setting. E is the type callers read and write and T the type held in
     * SharedPreferences. The processor turns T into E on read (postProcess) and E into T on write
     * (reverseProcess). Without a processor, E and T are only cast into each other, so both must
     * match the storage kind.
     */
    public static class TValue<E, T> {
        public final String key;
        final PreferenceStorage storage;
        final T defaultValue;
        final SimValueType simType;
        final PostProcessor<T, E> processor;
        final boolean writeDefault;

        TValue(PreferenceStorage storage, String key, T defaultValue, SimValueType simType, boolean writeDefault) {
            this(storage, key, defaultValue, simType, writeDefault, null);
        }

        TValue(PreferenceStorage storage, String key, T defaultValue, SimValueType simType, boolean writeDefault, PostProcessor<T, E> processor) {
            this.storage = storage;
            this.key = key;
            this.defaultValue = defaultValue;
            this.simType = simType;
            this.writeDefault = writeDefault;
            this.processor = processor;
        }

        @SuppressWarnings("unchecked")
        protected E getValue(SharedPreferences preferences, String key) {
            E result;

            // Stores the default value on first access when requested.
            if (writeDefault && !preferences.contains(key)) {
                SharedPreferences.Editor e = preferences.edit();

                if (processor != null) {
                    putValue(e, key, processor.postProcess(defaultValue));
                } else {
                    putValue(e, key, (E) defaultValue);
                }

                commit(e);
            }

            switch (storage) {
                case Boolean:
                    // With a null default, an absent key gives null rather than false. The
                    // contains check is needed because getBoolean cannot return null. With a
                    // default of true and no stored key, the result is true.
                    result = (defaultValue == null)
                            ? preferences.contains(key) ? (E) Boolean.valueOf(preferences.getBoolean(key, false)) : null
                            : (E) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));

                    // The processor sees the raw stored value, which may be null, and its output
                    // replaces the result.
                    if (processor != null) {
                        result = processor.postProcess((T) result);
                    }
                    break;

                case Int:
                    // Uses the same pattern as Boolean: a null default with no key gives null;
                    // otherwise getInt falls back to the default, e.g. default 5 and no key gives
                    // 5 before post-processing.
                    result = (defaultValue == null)
                            ? preferences.contains(key) ? (E) Integer.valueOf(preferences.getInt(key, 0)) : null
                            : (E) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));

                    if (processor != null) {
                        result = processor.postProcess((T) result);
                    }
                    break;

                case Float:
                    result = (defaultValue == null)
                            ? preferences.contains(key) ? (E) Float.valueOf(preferences.getFloat(key, 0f)) : null
                            : (E) Float.valueOf(preferences.getFloat(key, (Float) defaultValue));

                    if (processor != null) {
                        result = processor.postProcess((T) result);
                    }
                    break;

                case Long:
                    result = (defaultValue == null)
                            ? preferences.contains(key) ? (E) Long.valueOf(preferences.getLong(key, 0L)) : null
                            : (E) Long.valueOf(preferences.getLong(key, (Long) defaultValue));

                    if (processor != null) {
                        result = processor.postProcess((T) result);
                    }
                    break;

                case String:
                    // No contains check is needed here because getString can return the null
                    // default directly.
                    result = (E) preferences.getString(key, (String) defaultValue);

                    if (processor != null) {
                        result = processor.postProcess((T) result);
                    }
                    break;

                default:
                    // Every current PreferenceStorage constant has a case, so this throws only for
                    // a constant that has no case here.
                    throw new RuntimeException();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        protected void putValue(SharedPreferences.Editor editor, String key, E data) {
            T value;

            if (processor != null) {
                value = processor.reverseProcess(data);
            } else {
                value = (T) data;
            }

            switch (storage) {
                case Boolean:
                    if (value == null) {
                        editor.remove(key);
                    } else {
                        editor.putBoolean(key, (Boolean) value);
                    }

                    break;

                case Int:
                    if (value == null) {
                        editor.remove(key);
                    } else {
                        editor.putInt(key, (Integer) value);
                    }

                    break;

                case Float:
                    if (value == null) {
                        editor.remove(key);
                    } else {
                        editor.putFloat(key, (Float) value);
                    }

                    break;

                case Long:
                    if (value == null) {
                        editor.remove(key);
                    } else {
                        editor.putLong(key, (Long) value);
                    }

                    break;

                case String:
                    // A null String is passed straight to putString rather than removed
                    // explicitly.
                    editor.putString(key, (String) value);
                    break;

                default:
                    throw new RuntimeException();
            }
        }

        /**
         * postProcess turns the stored T into the caller's E. reverseProcess must undo it so that
         * a written value reads back unchanged.
         */
        public static interface PostProcessor<T, E> {
            E postProcess(T data);

            T reverseProcess(E data);
        }

        public static enum PreferenceStorage {
            String, Int, Float, Boolean, Long
        }

        /**
         * None uses one global key. SimSlot and SimSerial get a per-SIM suffix from buildSimKey.
         * PhoneNumber gets a per-number suffix from buildPhoneKey.
         */
        public static enum SimValueType {
            None,
            SimSlot,
            SimSerial,
            PhoneNumber
        }
    }
}
