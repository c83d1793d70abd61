/*
 * Supplies the preference file names and key strings for home-screen widget settings, plus parsers
 * that turn stored names back into enum constants. Each instance is bound to one WidgetType, which
 * picks both the preference file, through getPreferenceName, and the prefix of every key, so the
 * six types keep separate files and key names. Most key getters append a widget id to a base key,
 * so each placed widget has its own entries, while the no-argument getters return the bare base
 * key. onUpdate clears stored data when migrating from version 0 or 1.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetStatePreferences extends VersionedSharedPreferences
{
    /**
     * Schema version passed to the base class; onUpdate clears data from versions 0 and 1, so
     * raising this needs a matching case there.
     */
    public final static int VERSION = 2;

    /**
     * Each WidgetType maps to one of these six file names in getPreferenceName; renaming one
     * leaves data saved under the old name unread.
     */
    public final static String PREFERENCE_NAME_1x1 = "widget_standard";
    public final static String PREFERENCE_NAME_1x2 = "widget_extended_standard";
    public final static String PREFERENCE_NAME_1x4 = "widget_extended_big";

    /**
     * Pack widgets of a given size use their own file, apart from the standard widget of the same
     * size.
     */
    public final static String PREFERENCE_NAME_1x1_PACK = "pack_widget_standard";
    public final static String PREFERENCE_NAME_1x2_PACK = "pack_widget_extended_standard";
    public final static String PREFERENCE_NAME_1x4_PACK = "pack_widget_extended_big";

    /**
     * Fixed at construction; it decides both the file and the key prefix used by every getter.
     */
    public final WidgetType mWidgetType;

    public WidgetStatePreferences(WidgetType type)
    {
        // A super call must come first, so the file name comes from a static helper rather than
        // the switch below; a null type fails there with NullPointerException.
        super(getPreferenceName(type), VERSION);

        mWidgetType = type;
        String prefix;
        // Example: WT_PACK_1x2 gives prefix "1x2_pack", so KEY_SIM_SLOT becomes
        // "1x2_pack_sim_slot"; a constant added to WidgetType without a case here reaches default
        // and throws.
        switch (type)
        {
            case WT_1x1:
                prefix = "1x1";
                break;
            case WT_1x2:
                prefix = "1x2";
                break;
            case WT_1x4:
                prefix = "1x4";
                break;
            case WT_PACK_1x1:
                prefix = "1x1_pack";
                break;
            case WT_PACK_1x2:
                prefix = "1x2_pack";
                break;
            case WT_PACK_1x4:
                prefix = "1x4_pack";
                break;
            default:
                throw  new RuntimeException("Wrong widget type");
        }

        // Every key field is final, so each must be assigned exactly once in this constructor or
        // it will not compile.
        KEY_SIM_SLOT = prefix + "_sim_slot";
        TAP_BALANCE_CHECK = prefix + "_tap_balance_check";
        KEY_SHOW_DATE = prefix + "_show_date";
        KEY_SHOW_LOGO = prefix + "_show_logo";
        OLD_KEY_TEXT_SIZE = prefix + "_text_size";
        KEY_BALANCE_TEXT_SIZE = prefix + "_balance_text_size";
        KEY_1x2_WIDGET_TYPE = prefix + "_type";
        KEY_1x1_WIDGET_TYPE = prefix + "_type1x1";
        KEY_SHOW_INDICATORS = prefix + "_show_indicators";
        KEY_SHOW_COSTS_BLOCK = prefix + "_show_costs_block";
        // Same string as KEY_PACK_FIRST_BLOCK_TYPE below, and the second-block keys match
        // likewise, so within one file both names address one entry.
        KEY_FIRST_BLOCK_TYPE = prefix + "_first_block_type";
        KEY_FIRST_BLOCK_PERIOD = prefix + "_first_block_period";
        KEY_FIRST_BLOCK_OPERATOR_TYPE = prefix + "_first_block_operator_type";
        KEY_SECOND_BLOCK_TYPE = prefix + "_second_block_type";
        KEY_SECOND_BLOCK_PERIOD = prefix  + "_second_block_period";
        KEY_SECOND_BLOCK_OPERATOR_TYPE = prefix + "_second_block_operator_type";
        KEY_THIRD_BLOCK_PERIOD = prefix + "_third_block_period";
        KEY_BACKGROUND = prefix + "_background";
        KEY_SETTINGS = prefix + "_settings";
        KEY_FIRST_BLOCK_INDICATOR_TYPE = prefix + "_first_block_indicator";
        KEY_FIRST_BLOCK_SHOW_INDICATORS = prefix + "_first_block_show_indicators";
        KEY_SECOND_BLOCK_INDICATOR_TYPE = prefix + "_second_block_indicator";
        KEY_SECOND_BLOCK_SHOW_INDICATORS = prefix + "_second_block_show_indicators";
        KEY_FIRST_BLOCK_TEXT_SIZE = prefix + "_first_block_text_size";
        KEY_SECOND_BLOCK_TEXT_SIZE = prefix + "_second_block_text_size";
        KEY_FIRST_BLOCK_TEXT_COLOR = prefix + "_first_block_text_color";
        KEY_SECOND_BLOCK_TEXT_COLOR = prefix + "_second_block_text_color";
        KEY_PACK_FIRST_BLOCK_TYPE = prefix + "_first_block_type";
        KEY_PACK_SECOND_BLOCK_TYPE = prefix + "_second_block_type";
        KEY_PACK_THIRD_BLOCK_TYPE = prefix + "_third_block_type";
        // The block-count key uses the suffix "_content_extended" rather than one echoing the
        // field name.
        KEY_BLOCK_COUNT = prefix + "_content_extended";
    }

    private static String getPreferenceName(WidgetType type)
    {
        String name;
        switch (type)
        {
            case WT_1x1:
                name = PREFERENCE_NAME_1x1;
                break;
            case WT_1x2:
                name = PREFERENCE_NAME_1x2;
                break;
            case WT_1x4:
                name = PREFERENCE_NAME_1x4;
                break;
            case WT_PACK_1x1:
                name = PREFERENCE_NAME_1x1_PACK;
                break;
            case WT_PACK_1x2:
                name = PREFERENCE_NAME_1x2_PACK;
                break;
            case WT_PACK_1x4:
                name = PREFERENCE_NAME_1x4_PACK;
                break;
            default:
                throw new RuntimeException("Wrong widget type");
        }
        return name;
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int newVersion)
    {
        // getPreferences comes from the base class; the edits are collected and applied once after
        // the switch.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Stored state from versions before 2 is discarded
        switch (oldVersion)
        {
            // Case 0 falls through to case 1 so both clear everything; any other old version
            // leaves the editor empty and apply writes nothing.
            case 0:
            case 1:
                // SharedPreferences.Editor.clear removes every entry in this type's file,
                // including other widgets' ids.
                editor.clear();
        }
        editor.apply();
    }

    public final String KEY_BLOCK_COUNT;
    public static WidgetBlocksCount getWidgetBlockCount(String name)
    {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, and the other static parsers here share this; stored
        // values must be exact constant names.
        return WidgetBlocksCount.valueOf(name);
    }
    /**
     * The id is appended as decimal digits with no separator, e.g. id 17 for WT_1x4 gives
     * "1x4_content_extended17".
     */
    public String getKeyBlockCount(int id)
    {
        return KEY_BLOCK_COUNT + id;
    }
    /**
     * Returns the base key with no widget id appended.
     */
    public String getKeyBlockCount()
    {
        return KEY_BLOCK_COUNT;
    }

    public final String KEY_FIRST_BLOCK_TYPE;
    public static WidgetContentType getWidgetContentType(String name)
    {
        return WidgetContentType.valueOf(name);
    }
    public String getKeyFirstBlockType(int id)
    {
        return KEY_FIRST_BLOCK_TYPE + id;
    }

    public final String KEY_SECOND_BLOCK_TYPE;
    public String getKeySecondBlockType(int id)
    {
        return KEY_SECOND_BLOCK_TYPE + id;
    }

    public final String KEY_FIRST_BLOCK_PERIOD;
    public static WidgetBalancePeriod getWidgetBalancePeriod(String value)
    {
        return WidgetBalancePeriod.valueOf(value);
    }
    public String getKeyFirstBlockPeriod(int id)
    {
        return KEY_FIRST_BLOCK_PERIOD + id;
    }

    public final String KEY_FIRST_BLOCK_OPERATOR_TYPE;
    public static WidgetOperatorType getWidgetOperatorType(String value)
    {
        return WidgetOperatorType.valueOf(value);
    }
    public String getKeyFirstBlockOperatorType(int id)
    {
        return KEY_FIRST_BLOCK_OPERATOR_TYPE + id;
    }

    public final String KEY_SECOND_BLOCK_PERIOD;
    // A balance period of "Last" is read as a daily period
    public static WidgetPeriod getWidgetPeriod(String value)
    {
        // "Month" maps to Month; a name that is neither "Last" nor a WidgetPeriod constant throws,
        // and a null value throws NullPointerException on contentEquals.
        return  value.contentEquals(WidgetBalancePeriod.Last.name()) ? WidgetPeriod.Day : WidgetPeriod.valueOf(value);
    }
    public String getKeySecondBlockPeriod(int id)
    {
        return KEY_SECOND_BLOCK_PERIOD + id;
    }

    public final String KEY_THIRD_BLOCK_PERIOD;
    public String getKeyThirdBlockPeriod(int id)
    {
        return KEY_THIRD_BLOCK_PERIOD + id;
    }

    public final String KEY_SECOND_BLOCK_OPERATOR_TYPE;
    public String getKeySecondBlockOperatorType(int id)
    {
        return KEY_SECOND_BLOCK_OPERATOR_TYPE + id;
    }

    public final String KEY_SHOW_DATE;
    public final String KEY_SHOW_LOGO;
    public final String KEY_SIM_SLOT;
    public final String TAP_BALANCE_CHECK;
    public final String KEY_BALANCE_TEXT_SIZE;
    /**
     * Show-date and show-logo keys exist only in per-id form, unlike the sim slot, tap check and
     * balance text size keys, which also have a bare form.
     */
    public String getKeyShowDate(int widgetId)
    {
        return KEY_SHOW_DATE + widgetId;
    }
    public String getKeyShowLogo(int widgetId)
    {
        return KEY_SHOW_LOGO + widgetId;
    }
    public String getSimSlotKey()
    {
        return KEY_SIM_SLOT;
    }
    public String getSimSlotKey(int widgetId)
    {
        return KEY_SIM_SLOT + widgetId;
    }
    public String getTapBalanceCheckKey()
    {
        return TAP_BALANCE_CHECK;
    }
    public String getTapBalanceCheckKey(int widgetId)
    {
        return TAP_BALANCE_CHECK + widgetId;
    }
    public String getKeyBalanceTextSizeKey()
    {
        return KEY_BALANCE_TEXT_SIZE;
    }
    public String getKeyBalanceTextSizeKey(int widgetId)
    {
        return KEY_BALANCE_TEXT_SIZE + widgetId;
    }

    public final String KEY_1x2_WIDGET_TYPE;
    public static Widget1x2Type getWidget1x2Type(String type)
    {
        return Widget1x2Type.valueOf(type);
    }
    public String getKey1x2WidgetType(int widgetId)
    {
        return KEY_1x2_WIDGET_TYPE + widgetId;
    }

    /**
     * This parser has no key field of its own in this class.
     */
    public static Widget1x4CostType getWidget1x4CostType(String type)
    {
        return Widget1x4CostType.valueOf(type);
    }

    public final String KEY_1x1_WIDGET_TYPE;
    public static Widget1x1Type getWidget1x1Type(String type)
    {
        return Widget1x1Type.valueOf(type);
    }
    public String getKey1x1WidgetType(int widgetId)
    {
        return KEY_1x1_WIDGET_TYPE + widgetId;
    }

    public final String KEY_SHOW_INDICATORS;
    public String getKeyShowIndicators(int widgetId)
    {
        return KEY_SHOW_INDICATORS + widgetId;
    }

    public final String KEY_SHOW_COSTS_BLOCK;
    public String getKeyShowCostsBlock(int widgetId)
    {
        return KEY_SHOW_COSTS_BLOCK + widgetId;
    }

    public final String KEY_SETTINGS;
    public String getKeySettings()
    {
        return KEY_SETTINGS;
    }
    public String getKeySettings(int id)
    {
        return KEY_SETTINGS + id;
    }

    public final String KEY_BACKGROUND;
    public String getKeyBackground()
    {
        return KEY_BACKGROUND;
    }
    public String getKeyBackground(int id)
    {
        return KEY_BACKGROUND + id;
    }

    public final String KEY_FIRST_BLOCK_INDICATOR_TYPE;
    public final String KEY_FIRST_BLOCK_SHOW_INDICATORS;
    public static WidgetIndicatorsType getWidgetIndicatorsType(String value)
    {
        return  WidgetIndicatorsType.valueOf(value);
    }
    public String getKeyFirstBlockIndicatorType(int id)
    {
        return KEY_FIRST_BLOCK_INDICATOR_TYPE + id;
    }
    public String getKeyFirstBlockShowIndicators(int id)
    {
        return KEY_FIRST_BLOCK_SHOW_INDICATORS + id;
    }

    public final String KEY_SECOND_BLOCK_INDICATOR_TYPE;
    public final String KEY_SECOND_BLOCK_SHOW_INDICATORS;
    public String getKeySecondBlockIndicatorType(int id)
    {
        return KEY_SECOND_BLOCK_INDICATOR_TYPE + id;
    }
    public String getKeySecondBlockShowIndicators(int id)
    {
        return KEY_SECOND_BLOCK_SHOW_INDICATORS + id;
    }

    /**
     * Built in the constructor, though no getter here returns it.
     */
    public final String OLD_KEY_TEXT_SIZE;
    public final String KEY_FIRST_BLOCK_TEXT_SIZE;
    public final String KEY_SECOND_BLOCK_TEXT_SIZE;
    public static WidgetTextSize getWidgetTextSize(String textSize)
    {
        return WidgetTextSize.valueOf(textSize);
    }
    /**
     * The list's size for a 1x1 widget's stored balance text size: 20 is Large, 16 Small, any
     * other Medium.
     */
    public static WidgetTextSize getWidgetTextSize(int balanceTextSize)
    {
        // E.g. 18 matches neither 20 nor 16, so it gives Medium.
        return balanceTextSize == 20 ? WidgetTextSize.Large : (balanceTextSize == 16 ? WidgetTextSize.Small : WidgetTextSize.Medium);
    }
    public String getKeyFirstBlockTextSize(int id)
    {
        return KEY_FIRST_BLOCK_TEXT_SIZE + id;
    }
    public String getKeySecondBlockTextSize(int id)
    {
        return KEY_SECOND_BLOCK_TEXT_SIZE + id;
    }

    public final String KEY_FIRST_BLOCK_TEXT_COLOR;
    public final String KEY_SECOND_BLOCK_TEXT_COLOR;
    public String getKeyFirstBlockTextColor(int id)
    {
        return KEY_FIRST_BLOCK_TEXT_COLOR + id;
    }
    public String getKeySecondBlockTextColor(int id)
    {
        return KEY_SECOND_BLOCK_TEXT_COLOR + id;
    }

    public final String KEY_PACK_FIRST_BLOCK_TYPE;
    public final String KEY_PACK_SECOND_BLOCK_TYPE;
    public final String KEY_PACK_THIRD_BLOCK_TYPE;
    /**
     * Only the pack getters offer a third block type, in both bare and per-id forms.
     */
    public String getKeyPackFirstBlockType()
    {
        return KEY_PACK_FIRST_BLOCK_TYPE;
    }
    public String getKeyPackFirstBlockType(int id)
    {
        return KEY_PACK_FIRST_BLOCK_TYPE + id;
    }
    public String getKeyPackSecondBlockType()
    {
        return KEY_PACK_SECOND_BLOCK_TYPE;
    }
    public String getKeyPackSecondBlockType(int id)
    {
        return KEY_PACK_SECOND_BLOCK_TYPE + id;
    }
    public String getKeyPackThirdBlockType()
    {
        return KEY_PACK_THIRD_BLOCK_TYPE;
    }
    public String getKeyPackThirdBlockType(int id)
    {
        return KEY_PACK_THIRD_BLOCK_TYPE + id;
    }

    /**
     * Values for these enums are read back by constant name through valueOf, so renaming a
     * constant makes previously stored values fail to parse.
     */
    public enum Widget1x1Type
    {
        None,
        Balance,
        Statistics
    }

    public enum Widget1x2Type
    {
        Balance,
        Statistics
    }

    public enum Widget1x4CostType
    {
        Costs,
        CustomRequest,
        None
    }

    /**
     * Last has no counterpart in WidgetPeriod; getWidgetPeriod maps it to Day.
     */
    public enum WidgetBalancePeriod
    {
        Day,
        Month,
        Last
    }

    /**
     * Read back through getWidgetBlockCount, which takes the constant name.
     */
    public enum WidgetBlocksCount
    {
        Zero,
        One,
        Two
    }

    public enum WidgetContentType
    {
        Call,
        Sms,
        Internet,
        Costs,
        CustomRequest
    }

    public enum WidgetIndicatorsType
    {
        None,
        Icons,
        Text
    }

    public enum WidgetOperatorType
    {
        All,
        OtherOperator,
        MyOperator
    }

    /**
     * Holds only Day and Month, so stored balance periods pass through getWidgetPeriod before use
     * here.
     */
    public enum WidgetPeriod
    {
        Day,
        Month
    }

    /**
     * Parsed by name through one getWidgetTextSize overload, or derived from a stored balance text
     * size through the other.
     */
    public enum WidgetTextSize
    {
        Small,
        Medium,
        Large
    }

    /**
     * Both switches in this class must cover every constant here, or construction throws.
     */
    public enum WidgetType
    {
        WT_1x1,
        WT_1x2,
        WT_1x4,
        WT_PACK_1x1,
        WT_PACK_1x2,
        WT_PACK_1x4
    }
}
