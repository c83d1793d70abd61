/*
 * Holds chart display state in one preferences file. It keeps four serialized settings objects as
 * TValue constants, used through the inherited DrTariffPreferences methods, plus free-form keys
 * grouped by screen Type. prefixOf turns a Type into a text prefix joined to the caller's key.
 * Both the getters and the nested Editor use it, so reads and writes refer to the same stored
 * names. Free-form writes go through one shared Editor built in the constructor, and its changes
 * stay pending until its commit is called.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.sql.Date;

import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicFormType;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.ClearPreferencesUpgrade;

public class GraphicStatePreferences extends DrTariffPreferences {
    private static GraphicStatePreferences instance;
    /**
     * These defaults are built once, when the class is initialised, so the end Date is the moment
     * of class loading, not of the read.
     */
    public static final TValue<GraphicSettingsData, String> CallsSettings = createSerializable(
            "callsSettings",
            new GraphicSettingsData(
                    GraphicFormType.Pie,
                    GraphicDataValueType.Value,
                    GraphicDataType.Output,
                    GraphicType.Operator,
                    new Date(Tools.getCurrentMonth(1)),
                    new Date(System.currentTimeMillis())
            )
    );
    public static final TValue<GraphicSettingsData, String> SmsSettings = createSerializable(
            "smsSettings",
            new GraphicSettingsData(
                    GraphicFormType.Pie,
                    GraphicDataValueType.Count,
                    GraphicDataType.Input,
                    GraphicType.Operator,
                    new Date(Tools.getCurrentMonth(1)),
                    new Date(System.currentTimeMillis())
            )
    );
    public static final TValue<GraphicSettingsData, String> InternetSettings = createSerializable(
            "internetSettings",
            new GraphicSettingsData(
                    GraphicFormType.Pie,
                    GraphicDataValueType.Count,
                    GraphicDataType.Input,
                    GraphicType.Operator,
                    new Date(Tools.getCurrentMonth(1)),
                    new Date(System.currentTimeMillis())
            )
    );
    public static final TValue<CostsSettingsData, String> CostsSettings = createSerializable(
            "costsSettings",
            new CostsSettingsData(
                    false,
                    true,
                    true
            )
    );
    /**
     * A single Editor returned by every edit() call, so puts from different callers accumulate in
     * it until any one of them commits.
     */
    private Editor editor;

    private GraphicStatePreferences(Context baseContext) {
        super(baseContext, new ClearPreferencesUpgrade("graphic_state", 2).getPreferences(baseContext));
        instance = this;

        // This wrapped editor is separate from the inherited mEditor that putValue and the other
        // TValue methods use.
        editor = new Editor(this, mPreferences.edit());
    }

    /**
     * Maps each Type to a key prefix joined with no separator: Calls and "Form" give "callsForm".
     * Web maps to "internet".
     */
    static String prefixOf(Type type) {
        String result;

        switch (type) {
            case Balance:
                result = "balance";
                break;

            case Calls:
                result = "calls";
                break;

            case Sms:
                result = "sms";
                break;

            case Web:
                result = "internet";
                break;

            case GeneralStat:
                result = "general_stat";
                break;

            default:
                throw new RuntimeException("Wrong fragment type");
        }

        return result;
    }

    /**
     * Keeps one instance and points it at the application context passed on each call.
     */
    public static GraphicStatePreferences getInstance(Context context) {
        context = context.getApplicationContext();

        if (instance == null) {
            instance = new GraphicStatePreferences(context.getApplicationContext());
        } else {
            instance.updateContext(context);
        }

        return instance;
    }

    public boolean contains(Type type, String key) {
        return mPreferences.contains(prefixOf(type) + key);
    }

    public Editor edit() {
        return editor;
    }

    public boolean getBoolean(Type type, String key, boolean defaultValue) {
        return mPreferences.getBoolean(prefixOf(type) + key, defaultValue);
    }

    public int getInt(Type type, String key, int defaultValue) {
        return mPreferences.getInt(prefixOf(type) + key, defaultValue);
    }

    public long getLong(Type type, String key, long defaultValue) {
        return mPreferences.getLong(prefixOf(type) + key, defaultValue);
    }

    public String getString(Type type, String key, String defaultValue) {
        return mPreferences.getString(prefixOf(type) + key, defaultValue);
    }

    public static class Editor {
        final GraphicStatePreferences owner;
        private SharedPreferences.Editor editor;

        Editor(GraphicStatePreferences owner, SharedPreferences.Editor editor) {
            this.owner = owner;
            this.editor = editor;
        }

        /**
         * On Gingerbread and above, apply is used and true is returned without waiting for the
         * disk write. Below that, commit's real result is passed back.
         */
        public boolean commit() {
            boolean result;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                result = editor.commit();
            } else {
                editor.apply();

                result = true;
            }

            return result;
        }

        /**
         * Each put returns this Editor so that calls can be chained before commit.
         */
        public Editor putBoolean(Type type, String key, boolean value) {
            editor.putBoolean(prefixOf(type) + key, value);

            return this;
        }

        public Editor putInt(Type type, String key, int value) {
            editor.putInt(prefixOf(type) + key, value);

            return this;
        }

        public Editor putLong(Type type, String key, long value) {
            editor.putLong(prefixOf(type) + key, value);

            return this;
        }

        public Editor putString(Type type, String key, String value) {
            editor.putString(prefixOf(type) + key, value);

            return this;
        }
    }

    /**
     * Each constant needs a case in prefixOf; without one, prefixOf throws.
     */
    public enum Type {
        Calls,
        Sms,
        Web,
        Balance,
        GeneralStat
    }

}
