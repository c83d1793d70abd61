/*
 * Versioned preferences whose upgrade step resets the stored session network types and copies an
 * older timestamp to a new key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;
import ru.velvevo.dr.tariff.server.OldTrafficLogger;

public class SessionPreferences extends VersionedSharedPreferences {
    final OldTrafficLogger logger;
    final int sessionSubtype;

    public SessionPreferences(OldTrafficLogger logger, String name,
                              int version, int sessionSubtype) {
        super(name, version);

        this.logger = logger;
        this.sessionSubtype = sessionSubtype;
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int currentVersion) {
        SharedPreferences p = getPreferences(context);
        // Cases fall through: a store at version 0 or 1 runs both steps, version 2 only the key
        // copy, and any later version runs nothing.
        switch (oldVersion) {
            case 0:
            case 1:
                // clear() drops every existing key. session_type is then seeded from the active
                // network, and session_subtype from the SIM network type for the stored subtype.
                p.edit().clear()
                        .putInt("session_type", logger.readActiveNetworkType())
                        .putInt("session_subtype", logger.readSimNetworkType(sessionSubtype))
                        .apply();
                // falls through to the next version's migration
            case 2:
                // Copies the value but keeps the old key. The 0L default never applies, because
                // contains() has already confirmed the key.
                if (p.contains("last_update_time"))
                    p.edit()
                            .putLong("last_app_update_time",
                                    p.getLong("last_update_time", 0L))
                            .apply();
        }
    }
}
