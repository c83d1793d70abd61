/*
 * Picks and builds the installer settings fragment for a 1x1 or 1x2 home-screen widget from stored
 * preferences. The public methods read a mode flag first. In the default mode they read a content
 * type and pass it to createFragmentForWidget1x1Type or createFragmentForWidget1x2Type. In the
 * other mode they read a block count and pass it to createExtendedFragment. Overloads that take a
 * widget id attach it as the "mAppWidgetId" argument. Pairs of widget size and content with no
 * matching fragment end in a RuntimeException.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetInstallerScreenMonitor
{
    /**
     * Maps a widget size and a Widget1x1Type to a new installer fragment. The size and the content
     * type are independent inputs, so a WT_1x2 widget can arrive here with 1x1 content, and for
     * that size it gets the 1x2 fragments.
     */
    private static Fragment createFragmentForWidget1x1Type(final WidgetStatePreferences.WidgetType type, final WidgetStatePreferences.Widget1x1Type type1x1)
    {
        switch (type)
        {
            case WT_1x1:
                switch (type1x1)
                {
                    // None shares the Balance fragment only for WT_1x1; WT_1x2 with None breaks
                    // out of the switch and reaches the exception below.
                    case None:
                    case Balance:
                        return new DrTariff_Settings_Widget_1x1_Installer();

                    case Statistics:
                        return new DrTariff_Settings_Widget_1x1_Installer_Statistics();

                }
                break;

            case WT_1x2:
                switch (type1x1)
                {
                    case Balance:
                        return new DrTariff_Settings_Widget_1x2_Installer();

                    case Statistics:
                        return new DrTariff_Settings_Widget_1x2_Installer_Statistics();
                }
                break;
        }

        // Reached by any pair with no case above, for example WT_1x2 with None; the message
        // carries both enum names, such as "WT_1x2 None".
        throw new RuntimeException(type.name() + " " + type1x1.name());
    }

    /**
     * Same size-by-content mapping as the 1x1 variant, keyed by Widget1x2Type; only Balance and
     * Statistics produce a fragment, and every other pair falls through to the exception.
     */
    private static Fragment createFragmentForWidget1x2Type(final WidgetStatePreferences.WidgetType type, final WidgetStatePreferences.Widget1x2Type type1x2)
    {
        switch (type)
        {
            case WT_1x1:
                switch (type1x2)
                {
                    case Balance:
                        return new DrTariff_Settings_Widget_1x1_Installer();

                    case Statistics:
                        return new DrTariff_Settings_Widget_1x1_Installer_Statistics();

                }
                break;

            case WT_1x2:
                switch (type1x2)
                {
                    case Balance:
                        return new DrTariff_Settings_Widget_1x2_Installer();

                    case Statistics:
                        return new DrTariff_Settings_Widget_1x2_Installer_Statistics();
                }
                break;
        }

        throw new RuntimeException(type.name() + " " + type1x2.name());

    }

    /**
     * Chooses the extended installer by widget size and block count. Zero has its own fragment
     * only for WT_1x1, while WT_1x2 offers One and Two.
     */
    private static Fragment createExtendedFragment(final WidgetStatePreferences.WidgetType type, final WidgetStatePreferences.WidgetBlocksCount blocksCount)
    {
        switch (type)
        {
            case WT_1x1:
                switch (blocksCount)
                {
                    case Zero:
                        return new DrTariff_Settings_Widget_1x1_Installer_Extended();

                    case One:
                        return new DrTariff_Settings_Widget_1x1_Installer_Extended_1_Block();

                    case Two:
                        return new DrTariff_Settings_Widget_1x1_Installer_Extended_2_Blocks();

                }
            case WT_1x2:
                switch (blocksCount)
                {
                    case One:
                        return new DrTariff_Settings_Widget_1x2_Installer_Extended_1_Block();

                    case Two:
                        return new DrTariff_Settings_Widget_1x2_Installer_Extended_2_Blocks();
                }
        }

        // The message names both the size and the block count that had no fragment.
        throw new RuntimeException(type.name() + " " + blocksCount.name());
    }

    /**
     * Reads keys prefixed by the size name, such as "1x1_settings", from the given preferences. A
     * "_settings" value of "1", or an absent one, selects the simple mode; any other value selects
     * extended mode.
     */
    public static Fragment getCorrectWidgetFragmentFromDefaultPreferences(final WidgetStatePreferences.WidgetType type, final SharedPreferences preferences)
    {
        String widgetTypeName = "";
        switch (type)
        {
            case WT_1x1:
                widgetTypeName = "1x1";
                break;

            case WT_1x2:
                widgetTypeName = "1x2";
                break;

            case WT_1x4:
                widgetTypeName = "1x4";
                break;
        }

        // contentEquals compares the whole text, so only exactly "1" counts as simple.
        final boolean isSimple = preferences.getString(widgetTypeName + "_settings", "1").contentEquals("1");
        if (isSimple)
        {
            // The content type is stored as an enum ordinal in text form; "1" indexes values()[1].
            // Non-numeric text throws NumberFormatException, and an out-of-range number throws
            // ArrayIndexOutOfBoundsException.
            final int contentOrdinal = Integer.parseInt(preferences.getString(widgetTypeName + "_content", "0"));

            switch (type)
            {
                case WT_1x1:
                    return createFragmentForWidget1x1Type(type, WidgetStatePreferences.Widget1x1Type.values()[contentOrdinal]);

                case WT_1x2:
                    return createFragmentForWidget1x2Type(type, WidgetStatePreferences.Widget1x2Type.values()[contentOrdinal]);

                // WT_1x4 and other sizes get a prefix above but have no simple-mode fragment, so
                // they throw here.
                default:
                    throw new RuntimeException();
            }
        }
        else
        {
            // extended mode
            final String blocksCountRaw = preferences.getString(widgetTypeName + "_content_extended", "Two");
            // The count is stored by name, and "Two" is used when the key is absent;
            // getWidgetBlockCount turns the name into the enum.
            final WidgetStatePreferences.WidgetBlocksCount blocksCount = WidgetStatePreferences.getWidgetBlockCount(blocksCountRaw);

            return createExtendedFragment(type, blocksCount);
        }
    }

    /**
     * Builds the same fragment as the two-argument overload and then replaces its arguments with a
     * Bundle that holds only the widget id.
     */
    public static Fragment getCorrectWidgetFragmentFromDefaultPreferences(final WidgetStatePreferences.WidgetType type, final SharedPreferences preferences, final int widgetID)
    {
        final Fragment fragment = getCorrectWidgetFragmentFromDefaultPreferences(type, preferences);
        final Bundle bundle = new Bundle();
        bundle.putInt("mAppWidgetId", widgetID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the method above, but the keys come from widgetPreferences and the int type selects
     * them. The size comes from widgetPreferences.mWidgetType, not from a parameter.
     */
    public static Fragment getCorrectWidgetFragmentFromWidgetPreferences(final Context context, final WidgetStatePreferences widgetPreferences, final int type, final int widgetID)
    {
        final SharedPreferences preferences = widgetPreferences.getPreferences(context);

        final String rawMode = preferences.getString(widgetPreferences.getKeySettings(type), "1");
        // "1", or an absent value, means default content; any other stored text leads to the
        // extended branch.
        final boolean isByDefault = rawMode.contentEquals("1");
        if (isByDefault)
        {
            switch (widgetPreferences.mWidgetType)
            {
                case WT_1x1:
                {
                    // An absent content key falls back to None, which the 1x1 mapping turns into
                    // the basic 1x1 installer.
                    final String rawType = preferences.getString(widgetPreferences.getKey1x1WidgetType(type), WidgetStatePreferences.Widget1x1Type.None.name());
                    final WidgetStatePreferences.Widget1x1Type widgetType1x1 = WidgetStatePreferences.getWidget1x1Type(rawType);
                    final Fragment fragment = WidgetInstallerScreenMonitor.createFragmentForWidget1x1Type(widgetPreferences.mWidgetType, widgetType1x1);

                    final Bundle bundle = new Bundle();
                    bundle.putInt("mAppWidgetId", widgetID);
                    fragment.setArguments(bundle);

                    return fragment;
                }

                case WT_1x2:
                {
                    // The 1x2 default is Balance, because the 1x2 mapping has no fragment for
                    // None.
                    final String rawType = preferences.getString(widgetPreferences.getKey1x2WidgetType(type), WidgetStatePreferences.Widget1x2Type.Balance.name());
                    final WidgetStatePreferences.Widget1x2Type widgetType1x2 = WidgetStatePreferences.getWidget1x2Type(rawType);
                    final Fragment fragment = WidgetInstallerScreenMonitor.createFragmentForWidget1x2Type(widgetPreferences.mWidgetType, widgetType1x2);

                    final Bundle bundle = new Bundle();
                    bundle.putInt("mAppWidgetId", widgetID);
                    fragment.setArguments(bundle);

                    return fragment;
                }

                default:
                    // Only WT_1x1 and WT_1x2 are handled in default mode.
                    throw new RuntimeException();
            }
        }
        else
        {
            // Extended mode uses the stored block-count name, with "Two" when absent, and the same
            // id argument as the branches above.
            final String rawBlockCount = preferences.getString(widgetPreferences.getKeyBlockCount(type), "Two");
            final WidgetStatePreferences.WidgetBlocksCount widgetBlockCount = WidgetStatePreferences.getWidgetBlockCount(rawBlockCount);
            final Fragment fragment = WidgetInstallerScreenMonitor.createExtendedFragment(widgetPreferences.mWidgetType, widgetBlockCount);

            final Bundle bundle = new Bundle();
            bundle.putInt("mAppWidgetId", widgetID);
            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
