/*
 * Keeps a time-stamped record of foreground strings and matches them to calls later.
 * addCallForeground stores the string under the current time in milliseconds as the key, and
 * getCallForeground looks one up by a call's start time, first by exact key and then by the
 * nearest timestamp. A single instance is kept in a static field, and the constructor sets it
 * itself.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import ru.velvevo.dr.tariff.ContextWeakReference;

import unnamed.ForegroundAppsVersionedPreferences;

public class ForegroundAppsPreferences extends ContextWeakReference {
    private static ForegroundAppsPreferences instance;
    private SharedPreferences preferences;

    private ForegroundAppsPreferences(Context c) {
        super(c);
        preferences = new ForegroundAppsVersionedPreferences(this, "foreground_app", 1).getPreferences(c);
        instance = this;
    }

    public static void clearAll(Context context) {
        if (instance == null)
            instance = new ForegroundAppsPreferences(context.getApplicationContext());

        // Creates the instance if needed so the file can be cleared before anything else has used
        // it.
        instance.preferences.edit().clear().apply();
    }

    public static ForegroundAppsPreferences getInstance(Context context) {
        context = context.getApplicationContext();

        if (instance == null) {
            instance = new ForegroundAppsPreferences(context);
        } else {
            instance.updateContext(context);
        }

        return instance;
    }

    public void addCallForeground(String foreground) {
        // Two calls in the same millisecond share a key, and the later one overwrites the earlier.
        preferences.edit().putString("" + System.currentTimeMillis(), foreground).apply();
    }

    /**
     * Returns "" when nothing matches. An exact match is returned and kept; only an entry found by
     * the nearest-time search is removed.
     */
    public String getCallForeground(long startTime) {
        String foreground = preferences.getString("" + startTime, "");

        if (foreground.length() == 0) {
            // Falls back to the closest entry within five minutes and consumes it.
            Map<String, ?> map = preferences.getAll();
            // The window is 300000 ms, and a key must be strictly closer than the best so far. For
            // example, start 1000000 with keys 1000200 and 1100000 gives differences 200 and
            // 100000, so the first key is picked.
            long minTime = 5 * 60 * 1000;
            long time;
            String minKey = "";

            for (Map.Entry<String, ?> item : map.entrySet()) {
                try {
                    time = Math.abs(Long.parseLong(item.getKey()) - startTime);
                    if (time < minTime) {
                        minTime = time;
                        minKey = item.getKey();
                        foreground = (String) item.getValue();
                    }
                } catch (NumberFormatException ignored) {
                }
            }

            if (minKey.length() != 0) {
                preferences.edit().remove(minKey).apply();
            }
        }

        return foreground;
    }
}
