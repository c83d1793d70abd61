package ru.velvevo.dr.tariff.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.RegionToastTask;

/**
 * Shows the region and operator of an incoming caller's number over the screen while the phone
 * rings (RegionToastTask looks them up), and removes the toast when the call ends.
 */
public class CallsDialogService extends Service {
	private RegionToastTask toastTask;

	private final PhoneStateListener callStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING)
				showRegionToast(phoneNumber);
			else if (state == TelephonyManager.CALL_STATE_IDLE)
				hideRegionToast();
		}
	};

	/**
	 * Only when the toast is switched on in settings and may be drawn over other apps.
	 */
	private void showRegionToast(String phoneNumber) {
		hideRegionToast();
		DefaultPreferences preferences = DefaultPreferences.getInstance(this);
		if (phoneNumber == null || phoneNumber.length() == 0
				|| !preferences.getValue(DefaultPreferences.isRegionOperatorToastShowing) || !Tools.canDrawOverlays(this))
			return;
		View view = CallRegionToast.getToastViewWithoutBanner(this, R.drawable.costs_icon_noname, "");
		toastTask = new RegionToastTask(this, this, view, preferences.getValue(DefaultPreferences.RegionOperatorToastOffset));
		toastTask.executeParallel(new String[]{phoneNumber});
	}

	private void hideRegionToast() {
		if (toastTask != null) {
			RegionToastTask.cancelAndHideFor(toastTask);
			toastTask = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		hideRegionToast();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
