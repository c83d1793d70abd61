package ru.velvevo.dr.tariff.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;

import unnamed.CallsObserver;
import unnamed.SmsObserver;

/**
 * Keeps running in the background and watches the call log and the SMS store: each change starts
 * a calls or SMS update of MainServiceActivity, at most once per 10 s. While it runs, the screen
 * going on and off reaches ScreenOnListener. It also starts CallsDialogService, which shows the
 * caller's region.
 */
public class ActivityTrackerService extends Service {
	public static final String ACTION_SMS_TRACK_UPDATE = "ru.velvevo.dr.tariff.ACTION_SMS_TRACK_UPDATE";

	private final Handler handler = new Handler();
	private final ScreenOnListener screenOnListener = new ScreenOnListener();
	private CallsObserver callsObserver;
	private SmsObserver smsObserver;
	private long callTrackTime = 0;
	private long smsTrackTime = 0;

	public static long getCallTrackTime(ActivityTrackerService service) {
		return service.callTrackTime;
	}

	public static void setCallTrackTime(ActivityTrackerService service, long time) {
		service.callTrackTime = time;
	}

	public static long getSmsTrackTime(ActivityTrackerService service) {
		return service.smsTrackTime;
	}

	public static void setSmsTrackTime(ActivityTrackerService service, long time) {
		service.smsTrackTime = time;
	}

	/**
	 * For a received SMS: the SMS update runs 10 s later, when the message is in the store. If the
	 * store change has started an update by then, this one is skipped like any other within 10 s.
	 */
	public static void smsTrackUpdate(Context context) {
		context.startService(new Intent(context, ActivityTrackerService.class).setAction(ACTION_SMS_TRACK_UPDATE));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		callsObserver = new CallsObserver(this, handler, getApplicationContext());
		smsObserver = new SmsObserver(this, handler, getApplicationContext());
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callsObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOnListener, screenFilter);
		startService(new Intent(this, CallsDialogService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_SMS_TRACK_UPDATE.equals(intent.getAction())) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					smsObserver.onChange(false);
				}
			}, 10000L);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(callsObserver);
		getContentResolver().unregisterContentObserver(smsObserver);
		unregisterReceiver(screenOnListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
