/*
 * Moves stored settings from oldVersion up to the current layout. The switch enters at the old
 * version's case and falls through every later case to 12. All writes are queued on one editor,
 * while reads go to preferences and so return values stored before the migration, never ones
 * queued by an earlier case. That is why some steps choose old key names when oldVersion is below
 * 2. Versions above 12 reach default and change nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.DrTariffPreferences;
import ru.velvevo.dr.tariff.preferences.ORTStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;

/**
 * Миграция старых настроек при обновлении версии. Шаги выполняются последовательно, начиная со старой версии.
 */
public class PreferencesMigration extends VersionedSharedPreferences {

    public PreferencesMigration(String name, int version) {
        super(name, version);
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int newVersion) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);

        // No case before 12 breaks, so, for example, oldVersion 3 runs cases 3 through 12 in
        // order.
        switch (oldVersion) {
            case 0: {
                // The SMS tariff from ORTStatePreferences is copied both to the single key and to
                // the slot-0 key.
                editor.putString("tariff_sms", (new ORTStatePreferences()).getPreferences(context).getString("mSMSTariff", ""));
                editor.putString("tariff_sms0", (new ORTStatePreferences()).getPreferences(context).getString("mSMSTariff", ""));
            }
            case 1: {
                // Copies single-SIM keys to slot-0 keys; the old keys are left in place.
                editor.putString("Operator0", preferences.getString("Operator", "Other"));
                editor.putInt("Region0", preferences.getInt("Region", 0));
                editor.putString("Number0", preferences.getString("Number", ""));
                editor.putString("Tariff0", preferences.getString("Tariff", ""));
                editor.putLong("tariffUpdateTime0", preferences.getLong("tariffUpdateTime", 0));

                // From version 0, tariff_sms0 is already queued above from ORTStatePreferences,
                // and reading tariff_sms here would return the stored value, not that queued one.
                if (oldVersion != 0) {
                    editor.putString("tariff_sms0", preferences.getString("tariff_sms", ""));
                }
            }
            case 2: {
                // For versions 0 and 1, Operator0 and Region0 are only queued, so the old Operator
                // and Region keys are read; this put then replaces the Operator0 queued in case 1.
                editor.putString("Operator0", operatorsHandler.modifyOldOperator(preferences.getString(oldVersion < 2 ? "Operator" : "Operator0", "Other"), preferences.getInt(oldVersion < 2 ? "Region" : "Region0", 0)));
                editor.putString("Operator1", operatorsHandler.modifyOldOperator(preferences.getString("Operator1", "Other"), preferences.getInt("Region1", 0)));
                editor.putLong("lastDatabaseSyncTime", 0);
            }
            case 3: {
                // For the same reason, versions below 2 read Tariff from the old key before
                // cleanName is applied.
                editor.putString("Tariff0", PersonalInfoPreferences.cleanName(preferences.getString(oldVersion < 2 ? "Tariff" : "Tariff0", "")));
                editor.putString("Tariff1", PersonalInfoPreferences.cleanName(preferences.getString("Tariff1", "")));
            }
            case 4: {
                // Удаляем регионы с номерами 85-89
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("Region")) {
                        int region = preferences.getInt(key, 0);

                        if (region > 84 && region < 90) {
                            editor.remove(key);
                        }
                    }
                }
                // Coming from version 0 or 1, Region0 is only queued, so its value is the old Region's.
                int queuedRegion = preferences.getInt("Region", 0);
                if (oldVersion < 2 && queuedRegion > 84 && queuedRegion < 90) {
                    editor.remove("Region0");
                }
            }
            case 5: {
                // The rival dialog is shown only if the tutorial first-launch flag is set.
                editor.putBoolean("showRivalDialog", DefaultPreferences.getInstance(context).getValue(DefaultPreferences.TutorialIsFirstLaunch));
            }
            case 6: {
                // Takes the later of the two update times and adds 10000; for example, 1000 and
                // 5000 give 15000.
                editor.putLong("statisticsLastUpdateTime", Math.max(preferences.getLong("LastCallsUpdateTime", 0), preferences.getLong("LastSMSUpdateTime", 0)) + 10000);
            }
            case 7: {
                // True if either the optimizer was opened or the paid optimizer was enabled.
                editor.putBoolean("optimizerVisited", preferences.getBoolean("optimizerOpened", false) || preferences.getBoolean("paidOptimizerEnabled", false));
            }
            case 8: {
                // Each stored Operator key is rewritten from its stored value through the
                // one-argument modifyOldOperator; where case 2 queued the same key, this put
                // replaces it.
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("Operator")) {
                        editor.putString(key, operatorsHandler.modifyOldOperator(preferences.getString(key, "Other")));
                    }
                }
            }
            case 9: {
                for (String key : preferences.getAll().keySet()) {
                    // Drops per-table sync times and stored syncLkObject entries, so these are
                    // rebuilt from nothing.
                    if (key.startsWith("tableLastSyncTime") || key.startsWith("syncLkObject")) {
                        editor.remove(key);
                    }
                }
            }
            case 10: {
                editor.remove("lastDatabaseSyncTime");
            }
            case 11: {
                // These values go straight to DefaultPreferences through putValue, not through
                // this editor.
                DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(context);
                defaultPreferences.putValue(DefaultPreferences.MonthBeginDay, DrTariffPreferences.getValue(preferences, PersonalInfoPreferences.month_begin_day));
                defaultPreferences.putValue(DefaultPreferences.RegionOperatorToastOffset, DrTariffPreferences.getValue(preferences, PersonalInfoPreferences.regionOperatorToastOffset));
                // Day start becomes minutes since midnight; for example, 6 h and 30 min give 6 *
                // 60 + 30 = 390.
                defaultPreferences.putValue(DefaultPreferences.DayBegin, DrTariffPreferences.getValue(preferences, PersonalInfoPreferences.dayBeginHour) * 60 + DrTariffPreferences.getValue(preferences, PersonalInfoPreferences.dayBeginMinute));
                defaultPreferences.putValue(DefaultPreferences.isRegionOperatorToastShowing, DrTariffPreferences.getValue(preferences, PersonalInfoPreferences.isRegionOperatorToastShowing));
            }
            case 12: {
                // The optimizer button counts as pressed if the slides were already shown.
                editor.putBoolean(PersonalInfoPreferences.isOptimizerButtonPressed.key, preferences.getBoolean(PersonalInfoPreferences.isSlidesShown.key, false));
                break;
            }
            default:
                break;
        }

        // All queued changes are saved together, in the background.
        editor.apply();
    }
}
