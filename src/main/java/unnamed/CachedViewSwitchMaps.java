/*
 * Holds two lookup tables that turn enum ordinals into small case numbers: one for
 * AsyncTask.Status and one for CachePreferences.CachedView, each giving its three listed constants
 * the values 1, 2 and 3 in the order filled. A switch over either enum can index a table with
 * constant.ordinal() and branch on the stored number. Any ordinal that is not assigned reads 0.
 */
package unnamed;

import android.os.AsyncTask;

import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class CachedViewSwitchMaps {
	/**
	 * Sized from values().length, so every ordinal the enum has at run time has a slot.
	 */
	public static final int[] $SwitchMap$android$os$AsyncTask$Status = new int[AsyncTask.Status.values().length];
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$CachePreferences$CachedView;

	static {
		// Each assignment has its own try. If a constant cannot be resolved at run time, the
		// NoSuchFieldError is swallowed and only that slot keeps 0, while the rest of the table is
		// still filled.
		try {
			$SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.PENDING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.RUNNING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.FINISHED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$ru$velvevo$dr$tariff$preferences$CachePreferences$CachedView = new int[CachePreferences.CachedView.values().length];
		try {
			$SwitchMap$ru$velvevo$dr$tariff$preferences$CachePreferences$CachedView[CachePreferences.CachedView.CallsList.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$ru$velvevo$dr$tariff$preferences$CachePreferences$CachedView[CachePreferences.CachedView.SmsList.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$ru$velvevo$dr$tariff$preferences$CachePreferences$CachedView[CachePreferences.CachedView.InternetList.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
