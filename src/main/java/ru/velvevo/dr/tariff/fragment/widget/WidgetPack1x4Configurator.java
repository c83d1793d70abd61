/*
 * Configures the three-block widget pack. It passes the widget_pack_1x4 screen, the WT_PACK_1x4
 * type and a block count of 3 to the shared base class, and reports SettingsWidgetPackBigExtended
 * as its fragment type.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.SharedPreferences;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetPack1x4Configurator extends WidgetPackConfiguratorGeneral implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
    public WidgetPack1x4Configurator()
    {
        super(R.xml.widget_pack_1x4, WidgetStatePreferences.WidgetType.WT_PACK_1x4, 3);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetPackBigExtended;
    }
}
