/*
 * Supplies the widget-pack installer base with the 1x2 pack preference XML, the WT_PACK_1x2 widget
 * type and 2; the class declares nothing beyond this constructor.
 */
package ru.velvevo.dr.tariff.activity;

import android.content.SharedPreferences;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class Activity_1x2WidgetPackInstaller extends Activity_WidgetPackInstallerGeneral implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    public Activity_1x2WidgetPackInstaller() {
        super(R.xml.widget_1x2_pack_preferences, WidgetStatePreferences.WidgetType.WT_PACK_1x2, 2);
    }
}
