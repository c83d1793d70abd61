/*
 * Handles a version change of the named preferences file by erasing every entry, whatever the old
 * and new versions; apply() writes in the background.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;

/**
 * Обновление с очисткой SharedPreferences.
 */
public class ClearPreferencesUpgrade extends VersionedSharedPreferences {

    public ClearPreferencesUpgrade(String name, int version) {
        super(name, version);
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int newVersion) {
        getPreferences(context).edit().clear().apply();
    }
}
