package ru.velvevo.dr.tariff;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.ussd.USSDService;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BackgroundInitRunnable;

/**
 * The application: starts crash reporting, then the background work, and keeps the raw log that
 * support messages carry.
 */
public class DrTariff extends Application {
	/**
	 * The store this build is published in; it picks the market links and the support tags.
	 */
	public static final ApplicationType APPLICATION_TYPE = ApplicationType.Google;

	private static final String LOG_FILE = "raw_log.txt";
	/**
	 * Past this size the raw log starts again from empty.
	 */
	private static final long LOG_MAX_SIZE = 256 * 1024;

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
		initCrashlytics(this);
		new Thread(new BackgroundInitRunnable(this)).start();
	}

	public static void initCrashlytics(Context context) {
		Crashlytics.start(context);
	}

	/**
	 * Analytics sessions last from an activity's onStart to its onStop.
	 */
	public static void initFlurry(Context context) {
		FlurryAgent.onStartSession(context);
	}

	public static void deinitFlurry(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/**
	 * Starts the services that follow calls, SMS and USSD answers in the background. Nothing starts
	 * before the first fill of the calls and SMS tables is done, so an early start does not race it.
	 */
	public static void initializeBackgroundActivity(Context context) {
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isSmsDatabaseUpdated", false))
			return;

		Intent ussdService = new Intent(context, USSDService.class);
		ussdService.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startService(ussdService);
		context.startService(new Intent(context, ActivityTrackerService.class));
	}

	/**
	 * Premium was just gained, by a purchase or found in the store's inventory.
	 */
	public static void writePremiumEvent(Context context) {
		FlurryEvents.writePrioritizedEvent(context, "premium");
	}

	/**
	 * Dialogs are dark only on the platforms before Holo.
	 */
	public static boolean isThemeBlack() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Goes to the Android log and, once the application has started, to the raw log file as one
	 * line "date tag: message".
	 */
	public static synchronized void writeLog(String tag, String message) {
		Log.d(tag, message);
		if (sContext == null)
			return;
		File file = new File(sContext.getFilesDir(), LOG_FILE);
		try {
			FileWriter writer = new FileWriter(file, file.length() < LOG_MAX_SIZE);
			try {
				writer.write(new Date() + " " + tag + ": " + message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * The raw log as written so far; empty when there is none.
	 */
	public static synchronized String getRawLog(Context context) {
		File file = new File(context.getFilesDir(), LOG_FILE);
		if (!file.exists())
			return "";
		try {
			return Tools.readFileToString(file);
		} catch (IOException e) {
			Crashlytics.logException(e);
			return "";
		}
	}

	public enum ApplicationType {
		Google, SamsungApps, Yandex, Svyaznoy
	}
}
