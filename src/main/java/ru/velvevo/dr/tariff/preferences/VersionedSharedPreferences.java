package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps a named SharedPreferences file with a stored schema version and calls onUpdate when that
 * version differs.
 */
public abstract class VersionedSharedPreferences {
	private final int version;
	private final String name;
	private SharedPreferences preferences;

	public VersionedSharedPreferences(String name, int version) {
		this.version = version;
		this.name = name;
	}

	private void checkVersion(Context context, int currentVersion) {
		// A file that was never versioned reads as 0, so the first open calls onUpdate with
		// oldVersion 0.
		int storedVersion = preferences.getInt("preference_version", 0);
		if (storedVersion != currentVersion) {
			// onUpdate runs before the new version is stored. If it throws, the version is not
			// written and the update runs again on the next open.
			onUpdate(context, storedVersion, currentVersion);
			preferences.edit().putInt("preference_version", currentVersion).apply();
		}
		// Runs on every first open, after any update.
		onOpenPreferences(context, preferences);
	}

	/**
	 * Метод, позволяющий получить
	 * {@link SharedPreferences} с именем
	 * {@link #name}. При первом вызове класс
	 * {@link ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences} проверяет, совпадает ли версия,
	 * сохранённая по ключу "preference_version", с переданной.
	 */
	public final SharedPreferences getPreferences(Context context) {
		// Opened once per instance. Later calls ignore the context and return the cached
		// preferences.
		if (preferences == null) {
			preferences = context.getSharedPreferences(name, 32768);
			checkVersion(context, version);
		}
		return preferences;
	}

	/**
	 * Метод вызывается при открытии
	 * {@link SharedPreferences}.
	 *
	 * @param context - контекст приложения, из которого был произведен вызов.
	 * @param preferences - {@link SharedPreferences},
	 *                      которые открываются.
	 */
	protected void onOpenPreferences(Context context, SharedPreferences preferences) {
	}

	/**
	 * Если сохраненная версия настроечного файла отличается от текущей, то будет произведен вызов
	 * этого метода.
	 *
	 * @param context
	 *            - контекст приложения, из которого был произведен вызов.
	 * @param oldVersion
	 *            - старая версия настроечного файла.
	 * @param newVersion
	 *            - новая версия настроечного файла (версия, записанная в текущем приложении).
	 */
	public abstract void onUpdate(Context context, int oldVersion, int newVersion);
}
