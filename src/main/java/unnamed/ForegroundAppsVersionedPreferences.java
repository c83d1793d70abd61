/*
 * Versioned wrapper for a preferences file that keeps a ForegroundAppsPreferences reference and
 * does nothing on a version change, so stored values carry over as they are.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.preferences.ForegroundAppsPreferences;
import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;

public class ForegroundAppsVersionedPreferences extends VersionedSharedPreferences {
    final ForegroundAppsPreferences preferences;
    public ForegroundAppsVersionedPreferences(ForegroundAppsPreferences preferences, String name, int version) {
        super(name, version);
        this.preferences = preferences;
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int newVersion) {

    }
}
