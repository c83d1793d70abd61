/*
 * Picks which configurator fragment to show for a widget, using either the shared configurator
 * values or the values stored for one SIM slot. Both public lookups read a settings flag first.
 * When the flag is "1" (also the default), the content type chooses a balance or statistics
 * configurator. Any other value routes by the stored block count to an extended configurator with
 * zero, one or two blocks. Combinations with no matching fragment end in a RuntimeException naming
 * the widget type and the value.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetConfiguratorScreenMonitor {
    /**
     * For WT_1x1, both None and Balance open the basic configurator. For WT_1x2, only Balance and
     * Statistics are handled, and any other widget type reaches the throw.
     */
    private static Fragment createFragmentForWidget1x1Type(WidgetStatePreferences.WidgetType widgetType, WidgetStatePreferences.Widget1x1Type type) {
        switch (widgetType) {
            case WT_1x1:
                switch (type) {
                    case None:
                        return new DrTariff_Settings_Widget_1x1_Configurator();
                    case Balance:
                        return new DrTariff_Settings_Widget_1x1_Configurator();
                    case Statistics:
                        return new DrTariff_Settings_Widget_1x1_Configurator_Statistics();
                }
                break;
            case WT_1x2:
                switch (type) {
                    case Balance:
                        return new DrTariff_Settings_Widget_1x2_Configurator();
                    case Statistics:
                        return new DrTariff_Settings_Widget_1x2_Configurator_Statistics();
                }
                break;
        }

        throw new RuntimeException(widgetType.name() + " " + type.name());
    }

    /**
     * Routes a Widget1x2Type to the balance or statistics configurator for the given widget size.
     * Only Balance and Statistics return a fragment.
     */
    private static Fragment createFragmentForWidget1x2Type(WidgetStatePreferences.WidgetType widgetType, WidgetStatePreferences.Widget1x2Type type) {
        switch (widgetType) {
            case WT_1x1:
                switch (type) {
                    case Balance:
                        return new DrTariff_Settings_Widget_1x1_Configurator();
                    case Statistics:
                        return new DrTariff_Settings_Widget_1x1_Configurator_Statistics();
                }
                break;
            case WT_1x2:
                switch (type) {
                    case Balance:
                        return new DrTariff_Settings_Widget_1x2_Configurator();
                    case Statistics:
                        return new DrTariff_Settings_Widget_1x2_Configurator_Statistics();
                }
                break;
        }

        throw new RuntimeException(widgetType.name() + " " + type.name());
    }

    /**
     * WT_1x1 accepts Zero, One and Two blocks, while WT_1x2 accepts only One and Two. Zero for
     * WT_1x2 and any other widget type both throw.
     */
    private static Fragment createFragmentForBlocksCount(WidgetStatePreferences.WidgetType widgetType, WidgetStatePreferences.WidgetBlocksCount blocksCount) {
        switch (widgetType) {
            case WT_1x1:
                switch (blocksCount) {
                    case Zero:
                        return new DrTariff_Settings_Widget_1x1_Configurator_Extended();
                    case One:
                        return new DrTariff_Settings_Widget_1x1_Configurator_Extended_1_Block();
                    case Two:
                        return new DrTariff_Settings_Widget_1x1_Configurator_Extended_2_Blocks();
                }
                break;
            case WT_1x2:
                switch (blocksCount) {
                    case One:
                        return new DrTariff_Settings_Widget_1x2_Configurator_Extended_1_Block();
                    case Two:
                        return new DrTariff_Settings_Widget_1x2_Configurator_Extended_2_Blocks();
                }
                break;
        }

        throw new RuntimeException(widgetType.name() + " " + blocksCount.name());
    }

    public static Fragment getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType widgetType, SharedPreferences preferences) {
        // The prefix forms the key names, for example "1x2_settings", "1x2_content" and
        // "1x2_content_extended". A type outside the three cases leaves it empty.
        String prefix = "";

        switch (widgetType) {
            case WT_1x1:
                prefix = "1x1";
                break;
            case WT_1x2:
                prefix = "1x2";
                break;
            case WT_1x4:
                prefix = "1x4";
                break;
        }


        Fragment fragment = null;
        // A missing flag counts as "1", so a widget with nothing stored opens the standard
        // configurator.
        if (preferences.getString(prefix + "_settings", "1").contentEquals("1")) {
            // The content value is used as an index into the enum constants, so "1" selects the
            // second constant.
            final int widgetBlockType = Integer.parseInt(preferences.getString(
                    prefix + "_content", "0"));
            switch (widgetType) {
                case WT_1x1:
                    fragment = createFragmentForWidget1x1Type(widgetType, WidgetStatePreferences.Widget1x1Type.values()[widgetBlockType]);
                    break;
                case WT_1x2:
                    fragment = createFragmentForWidget1x2Type(widgetType, WidgetStatePreferences.Widget1x2Type.values()[widgetBlockType]);
                    break;
                default:
                    // WT_1x4 reaches this branch, so only 1x1 and 1x2 widgets have a standard-path
                    // fragment here.
                    throw new RuntimeException();
            }
        } else {
            // On the extended path, the stored block count name, defaulting to "Two", is converted
            // to a WidgetBlocksCount before routing.
            final String widgetEBlockType = preferences.getString(
                    prefix + "_content_extended", "Two");
            WidgetStatePreferences.WidgetBlocksCount count = WidgetStatePreferences.getWidgetBlockCount(widgetEBlockType);
            fragment = createFragmentForBlocksCount(widgetType, count);

        }

        return fragment;
    }


    /**
     * Makes the same decision as the method above, but reads the slot-indexed keys from the widget
     * store and takes the widget type from its mWidgetType. The defaults are None for 1x1, Balance
     * for 1x2 and Two for the block count.
     */
    public static Fragment getCorrectWidgetFragmentFromWidgetPreferences(Context context, WidgetStatePreferences preferences, int simSlot) {

        Fragment fragment = null;
        SharedPreferences prefs = preferences.getPreferences(context);
        if (prefs.getString(preferences.getKeySettings(simSlot), "1").contentEquals("1")) {
            switch (preferences.mWidgetType) {
                case WT_1x1:
                    WidgetStatePreferences.Widget1x1Type widgetType = WidgetStatePreferences.getWidget1x1Type(prefs.getString(
                            preferences.getKey1x1WidgetType(simSlot), WidgetStatePreferences.Widget1x1Type.None.name()));
                    fragment = createFragmentForWidget1x1Type(preferences.mWidgetType, widgetType);
                    break;
                case WT_1x2:
                    WidgetStatePreferences.Widget1x2Type widget1x2Type = WidgetStatePreferences.getWidget1x2Type(prefs.getString(
                            preferences.getKey1x2WidgetType(simSlot), WidgetStatePreferences.Widget1x2Type.Balance.name()));
                    fragment = createFragmentForWidget1x2Type(preferences.mWidgetType, widget1x2Type);
                    break;
                default:
                    throw new RuntimeException();
            }
        } else {
            // The block count is stored by constant name, so getWidgetBlockCount converts the text
            // back to WidgetBlocksCount.
            final String eBlockType = prefs.getString(
                    preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.Two.name());
            WidgetStatePreferences.WidgetBlocksCount count = WidgetStatePreferences.getWidgetBlockCount(eBlockType);
            fragment = createFragmentForBlocksCount(preferences.mWidgetType, count);

        }

        return fragment;
    }

}
