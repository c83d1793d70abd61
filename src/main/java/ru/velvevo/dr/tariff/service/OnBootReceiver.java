/*
 * Refreshes per-SIM-slot tariff state when the device finishes booting or a SIM card's state
 * changes. Both broadcasts run updateSimData for every slot TelephonyWrapper reports. Boot also
 * starts USSDService and ActivityTrackerService, resets the traffic cache and may post a fixed
 * notification, while a SIM change first clears the database SIM cache. updateSimData either
 * rebuilds USSD request data from the SIM's operator and wipes that card's stored tariff settings,
 * or rebuilds it from preferences, and in both cases starts the widget update for the slot.
 */
package ru.velvevo.dr.tariff.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.ORTStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.ussd.USSDAccessibilityService;
import ru.velvevo.dr.tariff.ussd.USSDService;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.contentEquals(intent.getAction())) {
			// Runs DrTariff.initCrashlytics before any service is started.
			DrTariff.initCrashlytics(context);

			Intent ussdService = new Intent(context, USSDService.class);
			ussdService.setFlags(32);
			context.startService(ussdService);
			
			context.startService(new Intent(context, ActivityTrackerService.class));
			
			TelephonyWrapper wrapper = TelephonyWrapper.getInstance(context);
			int slots[] = wrapper.getAllSimSlots();
			
			for (int simSlot : slots) {
				updateSimData(context, simSlot);
			}
			TrafficLogger.resetTrafficCache(context);

			// The notification is posted only when the USSD reader is switched on in personal
			// preferences but USSDAccessibilityService reports it is not active.
			if (PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.IsUssdReaderEnabled) &&
					(!USSDAccessibilityService.isServiceActive(context))) {
				NotificationUtils utils = NotificationUtils.getInstance(context);
				utils.createFixedNotification(7, false);
			}

		} else if ("android.intent.action.SIM_STATE_CHANGED".contentEquals(intent.getAction())) {
			// Unlike the boot branch, a SIM change restarts no services and leaves the traffic
			// cache alone.
			DatabaseInterface.clearSimCache();
			TelephonyWrapper wrapper = TelephonyWrapper.getInstance(context);
			for (int simSlot : wrapper.getAllSimSlots()) {
				updateSimData(context, simSlot);
			}
		}
	}
	
	public void updateSimData(Context context, int simSlot) {
		OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
		UssdRequestManager requestManager = UssdRequestManager.getInstance(simSlot);
		// When checkOperator rejects the slot, request data is built from the SIM operator and the
		// region still stored for the slot; this must come before putRegionID below resets that
		// region to 0, or the requests would use region 0.
		if(!operatorsHandler.checkOperator(simSlot)) {
			requestManager.createRequestData(context, operatorsHandler.getSimOperator(simSlot), PersonalInfoPreferences.getInstance(context).getSimValue(PersonalInfoPreferences.RegionId, simSlot));
			operatorsHandler.setOperatorFromSim(simSlot);
			String simSerial = TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot);
	        // Settings are kept under keys prefixed with the card's serial number, so only this
	        // card's operator, region and tariff entries are removed; apply writes them
	        // asynchronously.
	        ORTStatePreferences prefs = new ORTStatePreferences();
	        prefs.getPreferences(context).edit().remove(simSerial + "mOperatorsData")
    		.remove(simSerial + "mCurrentOperatorValue")
			.remove(simSerial + "mRegionPositionFromSMS")
			.remove(simSerial + "mCurrentRegionPosition")
			.remove(simSerial + "mSMSTariff")
			.remove(simSerial + "mManualInputTariff")
			.remove(simSerial + "mInternetTariffs")
			.remove(simSerial + "mArchieveTariffs")
			.remove(simSerial + "mTariffCurrentPosition")
			.apply();

			PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(context);
			personalInfo.putRegionID(0, simSlot);
			personalInfo.putTariff("", simSlot);
		}
		else
			requestManager.createRequestDataFromPreferences(context);
		// Runs after either branch, so the slot's widget shows the rebuilt or reloaded data.
		context.startService(MainServiceActivity.getUpdateWidgetContentIntent(context, simSlot, true));
	}
}
