/*
 * Versioned preference store for the traffic logger. onUpdate migrates from oldVersion by falling
 * through the cases, so an older store runs every later step in order.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;
import ru.velvevo.dr.tariff.server.TrafficLogger;

public class TrafficLoggerPreferences extends VersionedSharedPreferences {
	
	public TrafficLoggerPreferences(TrafficLogger logger, String name, int version, int subtype) {
		super(name, version);
		this.logger = logger;
		this.subtype = subtype;
	}
	
	@Override
	public void onUpdate(Context context, int oldVersion, int newVersion) {
		SharedPreferences prefs = getPreferences(context);
		switch (oldVersion) {
		case 0:
		case 1:
			// Versions 0 and 1 wipe every key and record the logger's current network type and
			// subtype.
			prefs.edit().clear().
				putInt("session_type", logger.getActiveNetworkType()).
				putInt("session_subtype", logger.getNetworkType2(subtype)).
				apply();
		case 2:
			// After the clear above, this key is gone from memory because apply updates it at
			// once, so the copy only acts on stores starting at version 2.
			if (prefs.contains("last_update_time")) {
				// переименовали пару ключей
				long lastAppUpdateTime = prefs.getLong("last_update_time", 0);
				// The old key is copied, not removed.
				prefs.edit().putLong("last_app_update_time", lastAppUpdateTime).apply();
			}
		case 3:
			break;
		}
	}

	
	final TrafficLogger logger;
	final int subtype;
}
