/*
 * Supplies the widget-pack installer base with the 1x1 pack preference XML, the WT_PACK_1x1 widget
 * type and 1; the class declares nothing beyond this constructor.
 */
package ru.velvevo.dr.tariff.activity;

import android.content.SharedPreferences;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class Activity_1x1WidgetPackInstaller extends Activity_WidgetPackInstallerGeneral implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    public Activity_1x1WidgetPackInstaller() {
        super(R.xml.widget_1x1_pack_preferences, WidgetStatePreferences.WidgetType.WT_PACK_1x1, 1);
    }
}
