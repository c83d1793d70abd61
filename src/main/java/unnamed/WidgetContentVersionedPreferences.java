/*
 * Clears every entry of the named preferences file on any version change, whatever the old and new
 * version numbers, so no widget content from before the change is kept. It also holds a
 * WidgetContentPreferences reference.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;

public class WidgetContentVersionedPreferences extends VersionedSharedPreferences {
    final WidgetContentPreferences preferences;
    public WidgetContentVersionedPreferences(WidgetContentPreferences preferences, String name, int version) {
        super(name, version);
        this.preferences = preferences;
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int newVersion) {
        getPreferences(context).edit().clear().apply();
    }
}
