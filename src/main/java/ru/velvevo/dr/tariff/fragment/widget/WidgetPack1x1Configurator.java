/*
 * Configures the one-block widget pack. It passes the widget_pack_1x1 screen, the WT_PACK_1x1 type
 * and a block count of 1 to the shared base class, and reports SettingsWidgetPackStandard as its
 * fragment type.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.SharedPreferences;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetPack1x1Configurator extends WidgetPackConfiguratorGeneral implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    public WidgetPack1x1Configurator()
    {
        super(R.xml.widget_pack_1x1, WidgetStatePreferences.WidgetType.WT_PACK_1x1, 1);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetPackStandard;
    }
}
