/*
 * Migrates a named, versioned SharedPreferences store by running every step from oldVersion
 * onward. onUpdate gets the store through getPreferences and queues all removals and writes in one
 * editor. That editor is applied once at the end, so the store changes only after every step has
 * run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;

public class CachePreferencesUpgrader extends VersionedSharedPreferences
{
    final CachePreferences preferences;

    public CachePreferencesUpgrader(CachePreferences preferences, String name, int currentVersion)
    {
        super(name, currentVersion);
        this.preferences = preferences;
    }

    @Override
    @SuppressWarnings("UnusedAssignment")
    public void onUpdate(Context context, int oldVersion, int newVersion)
    {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Шаги миграции выполняются последовательно, начиная со старой версии
        switch (oldVersion)
        {
        case 1:
            CachePreferences.clearNotificationCache(context, CachePreferences.Notification.Banners, editor, 0);
        case 2:
            // Удаляем все строковые значения
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet())
                if (entry.getValue() instanceof String)
                    editor.remove(entry.getKey());
        case 3:
            // On the Android editor, putString with a null value removes the key, so this drops
            // the cached optimizer banner view.
            editor.putString(CachePreferences.CachedView.BannersOptimizer.name(), null);
        case 4:
            // Удаляем загруженный ранее кэш тарифов
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String key = entry.getKey();
                // && binds tighter than ||. So "tariffs" and "tariffs2" are removed while
                // "tariffs_x" is kept, and likewise for "roaming_tariffs" against
                // "roaming_tariffs_x".
                if (key.startsWith("tariffs") && !key.startsWith("tariffs_") || key.startsWith("roaming_tariffs") && !key.startsWith("roaming_tariffs_"))
                    editor.remove(entry.getKey());
            }
        }

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
}
