/*
 * Configures the two-block widget pack. It passes the widget_pack_1x2 screen, the WT_PACK_1x2 type
 * and a block count of 2 to the shared base class, and reports SettingsWidgetPackStandardExtended
 * as its fragment type.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.SharedPreferences;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetPack1x2Configurator extends WidgetPackConfiguratorGeneral implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    public WidgetPack1x2Configurator()
    {
        super(R.xml.widget_pack_1x2, WidgetStatePreferences.WidgetType.WT_PACK_1x2, 2);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetPackStandardExtended;
    }
}
