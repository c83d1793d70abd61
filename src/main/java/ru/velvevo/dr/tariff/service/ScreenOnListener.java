/*
 * Keeps MainServiceActivity's repeated service registered only while the screen is on; any other
 * broadcast action is ignored.
 */
package ru.velvevo.dr.tariff.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOnListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.contentEquals(intent.getAction())) {
			MainServiceActivity.registerRepeatedService(context);
		} else if (Intent.ACTION_SCREEN_OFF.contentEquals(intent.getAction())) {
			// After unregistering, every screen-off also runs
			// RequestsHandlerService.restoreScreenOffRequests.
			MainServiceActivity.unregisterRepeatedService(context);
			RequestsHandlerService.restoreScreenOffRequests(context);
		}
	}
	
}
