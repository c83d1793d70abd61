package ru.velvevo.dr.tariff.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.PendingIntentGetter;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.UpdateResult;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.key.KeyReceiver;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$PersonalCabinetRequestResult;
import ru.velvevo.dr.tariff.server.HttpsServer$InAppData;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

import unnamed.PersonalInfoSyncRunnable2;
import unnamed.SimSlotRunnable;
import unnamed.SimSlotsSyncRunnable;
import unnamed.SyncBannersRunnable;
import unnamed.SyncEventsRunnable;

/**
 * The app's main background service. Every intent carries a "command" and is handled in turn on
 * the service's worker thread: event logging, calls and SMS updates, widget content, the personal
 * cabinet login, packets, purchases and the syncs with the server.
 */
public class MainServiceActivity extends IntentService
{
	public static final int COMMAND_LOG_EVENT = 1;
	public static final int COMMAND_LOG_PRIORITIZED_EVENT = 2;
	public static final int COMMAND_UPDATE_CALLS = 3;
	public static final int COMMAND_UPDATE_SMS = 4;
	public static final int COMMAND_UPDATE_WIDGET_CONTENT = 5;
	public static final int COMMAND_FINISH_WIDGET_UPDATE = 6;
	public static final int COMMAND_REQUEST_PACKETS = 7;
	public static final int COMMAND_SEND_LOGIN = 8;
	public static final int COMMAND_WRITE_FORM_DATA = 9;
	public static final int COMMAND_CHECK_IN_APPS = 10;
	public static final int COMMAND_UPDATE_SERVER_DATA = 11;
	public static final int COMMAND_SYNC_CUSTOM_REQUESTS = 12;
	public static final int COMMAND_SEND_SUPPORT_FEEDBACK = 13;
	public static final int COMMAND_FINISH_IMAGE_DOWNLOAD = 14;
	public static final int COMMAND_REPEATED = 15;

	/**
	 * Every widget cell; all of them are cleared when the content of a slot is built anew.
	 */
	private static final int[] ALL_CELLS = {
			WidgetContentPreferences.BALANCE_CELL, WidgetContentPreferences.LAST_MONTH_COST_CELL,
			WidgetContentPreferences.LAST_DAY_COST_CELL, WidgetContentPreferences.LAST_COST_CHANGE_CELL,
			WidgetContentPreferences.DAY_CALLS_CELL, WidgetContentPreferences.DAY_SMS_CELL,
			WidgetContentPreferences.DAY_INTERNET_CELL, WidgetContentPreferences.MONTH_CALLS_CELL,
			WidgetContentPreferences.MONTH_SMS_CELL, WidgetContentPreferences.MONTH_INTERNET_CELL,
			WidgetContentPreferences.DAY_OTHER_CALLS_CELL, WidgetContentPreferences.DAY_OTHER_SMS_CELL,
			WidgetContentPreferences.MONTH_OTHER_CALLS_CELL, WidgetContentPreferences.MONTH_OTHER_SMS_CELL,
			WidgetContentPreferences.DAY_MY_CALLS_CELL, WidgetContentPreferences.DAY_MY_SMS_CELL,
			WidgetContentPreferences.MONTH_MY_CALLS_CELL, WidgetContentPreferences.MONTH_MY_SMS_CELL,
			WidgetContentPreferences.CUSTOM_REQUEST_CELL};

	public MainServiceActivity()
	{
		super("MainServiceActivity");
	}

	private static Intent getCommandIntent(Context context, int command)
	{
		Intent serviceIntent = new Intent(context, MainServiceActivity.class);
		serviceIntent.putExtra("command", command);
		return serviceIntent;
	}

	/**
	 * The event is stored in the events table, which the next events sync sends to the server.
	 */
	public static Intent getLogEventIntent(Context context, String name, String value)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_LOG_EVENT);
		serviceIntent.putExtra("name", name);
		serviceIntent.putExtra("value", value);
		return serviceIntent;
	}

	/**
	 * Like getLogEventIntent, but the events are sent to the server at once.
	 */
	public static Intent getLogPrioritizedEventIntent(Context context, String name, String value)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_LOG_PRIORITIZED_EVENT);
		serviceIntent.putExtra("name", name);
		serviceIntent.putExtra("value", value);
		return serviceIntent;
	}

	public static Intent getUpdateCallsIntent(Context context)
	{
		return getCommandIntent(context, COMMAND_UPDATE_CALLS);
	}

	public static Intent getUpdateSmsIntent(Context context)
	{
		return getCommandIntent(context, COMMAND_UPDATE_SMS);
	}

	public static Intent getUpdateWidgetContentIntent(Context context, int simSlot)
	{
		return getUpdateWidgetContentIntent(context, simSlot, false);
	}

	/**
	 * With clearContent the slot's stored cells are removed before they are built anew from the
	 * database (boot, SIM change, app start).
	 */
	public static Intent getUpdateWidgetContentIntent(Context context, int simSlot, boolean clearContent)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_UPDATE_WIDGET_CONTENT);
		serviceIntent.putExtra("simSlot", simSlot);
		serviceIntent.putExtra("clearContent", clearContent);
		return serviceIntent;
	}

	/**
	 * Ends the updating state that Widget_Tools.setUpdateCell set for these cells of the slot.
	 */
	public static Intent getFinishWidgetUpdateIntent(Context context, int[] cellIds, int simSlot)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_FINISH_WIDGET_UPDATE);
		serviceIntent.putExtra("cellIds", cellIds);
		serviceIntent.putExtra("simSlot", simSlot);
		return serviceIntent;
	}

	public static Intent getRequestPacketsIntent(Context context, int simSlot)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_REQUEST_PACKETS);
		serviceIntent.putExtra("simSlot", simSlot);
		return serviceIntent;
	}

	/**
	 * Sends the slot's changed personal cabinet number and password to the server, then a bonus
	 * program activation that is still waiting for it.
	 */
	public static Intent getSendLoginIntent(Context context, int simSlot)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_SEND_LOGIN);
		serviceIntent.putExtra("simSlot", simSlot);
		return serviceIntent;
	}

	public static Intent getWriteFormDataIntent(Context context, FormData formData, JSONObject inputData)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_WRITE_FORM_DATA);
		serviceIntent.putExtra("formData", formData);
		serviceIntent.putExtra("inputData", inputData.toString());
		return serviceIntent;
	}

	public static Intent getCheckInAppsIntent(Context context)
	{
		return getCommandIntent(context, COMMAND_CHECK_IN_APPS);
	}

	public static Intent getUpdateServerDataIntent(Context context)
	{
		return getCommandIntent(context, COMMAND_UPDATE_SERVER_DATA);
	}

	public static Intent getSyncCustomRequestsIntent(Context context)
	{
		return getCommandIntent(context, COMMAND_SYNC_CUSTOM_REQUESTS);
	}

	public static Intent getSendSupportFeedbackIntent(Context context)
	{
		return getCommandIntent(context, COMMAND_SEND_SUPPORT_FEEDBACK);
	}

	public static Intent getFinishImageDownloadIntent(Context context, String path)
	{
		Intent serviceIntent = getCommandIntent(context, COMMAND_FINISH_IMAGE_DOWNLOAD);
		serviceIntent.putExtra("path", path);
		return serviceIntent;
	}

	private static PendingIntent getRepeatedPendingIntent(Context context)
	{
		return PendingIntentGetter.getService(context, PendingIntentGetter.SystemIndex.Commands, COMMAND_REPEATED,
				getCommandIntent(context, COMMAND_REPEATED), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Runs the repeated update at once and then about every 15 minutes, until
	 * unregisterRepeatedService.
	 */
	public static void registerRepeatedService(Context context)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, getRepeatedPendingIntent(context));
	}

	public static void unregisterRepeatedService(Context context)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getRepeatedPendingIntent(context));
	}

	/**
	 * A bonus program requested in the app is reported to the server until the server has taken
	 * it.
	 */
	public static void activateBonusProgram(MainServiceActivity service, int simSlot)
	{
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(service);
		if (preferences.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSent, simSlot)
				&& !preferences.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot)
				&& HttpsServer.getServer(service).sendActivateBonusProgram(simSlot))
			preferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot, true);
	}

	/**
	 * A changed number or password goes to the server with the personal info. The change stays
	 * marked until a send succeeds (the server sets Sync).
	 */
	public static void handlePasswordChangedFromActivity(MainServiceActivity service, int simSlot)
	{
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(service);
		if (preferences.getSimValue(PersonalInfoPreferences.isPasswordChanged, simSlot)) {
			preferences.putValue(PersonalInfoPreferences.Sync, false);
			HttpsServer.getServer(service).sendPersonalInfo(service);
			if (preferences.getValue(PersonalInfoPreferences.Sync))
				preferences.putSimValue(PersonalInfoPreferences.isPasswordChanged, simSlot, false);
		}
	}

	/**
	 * Sends the feedbacks stored by SupportAdviceFragment; the sent ones are removed from the
	 * store.
	 */
	public static void sendSupportFeedbacksFromActivity(MainServiceActivity service, Context context)
	{
		DefaultPreferences preferences = DefaultPreferences.getInstance(context);
		HttpsServer server = HttpsServer.getServer(context);
		ArrayList<String> sent = new ArrayList<String>();
		for (String feedback : preferences.getValue(DefaultPreferences.SupportFeedback)) {
			if (server.sendSupportFeedback(feedback))
				sent.add(feedback);
		}
		// Read again, so a feedback stored meanwhile is kept.
		ArrayList<String> feedbacks = preferences.getValue(DefaultPreferences.SupportFeedback);
		feedbacks.removeAll(sent);
		preferences.putValue(DefaultPreferences.SupportFeedback, feedbacks);
	}

	/**
	 * New calls go to the database; an outgoing call then asks the balance of the slots it used,
	 * when their balance request runs after calls.
	 */
	private void updateCalls()
	{
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(this);
		UpdateResult result = DatabaseUpdater.getInstance(this).updateCallsDatabase(
				new Date(preferences.getValue(PersonalInfoPreferences.LastCallsUpdateTime)));
		// The same 10-second overlap as the first import, so the next read repeats the newest call.
		if (result.newUpdateTime > 0)
			preferences.putValue(PersonalInfoPreferences.LastCallsUpdateTime, result.newUpdateTime - 10 * 1000);
		for (int simSlot : result.simSlotsUpdated) {
			WidgetContentPreferences.getInstance(this).updateCallCellsContent(DatabaseSelector.getInstance(this), simSlot);
			if (result.haveOutgoing)
				UssdRequestManager.getInstance(simSlot).requestBalanceUssdFirst(this, Priority.P_BACKGROUND_DELAYED, RequestCondition.RC_AFTER_CALLS, "after calls");
		}
		Widget_Tools.updateWidgetsView(this);
	}

	private void updateSms()
	{
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(this);
		UpdateResult result = DatabaseUpdater.getInstance(this).updateSMSDatabase(
				new Date(preferences.getValue(PersonalInfoPreferences.LastSMSUpdateTime)));
		if (result.newUpdateTime > 0)
			preferences.putValue(PersonalInfoPreferences.LastSMSUpdateTime, result.newUpdateTime - 10 * 1000);
		// RequestsHandlerService counts a missing SMS balance answer only after such an SMS.
		if (result.haveRecordWithShortNumber)
			DefaultPreferences.getInstance(this).putValue(DefaultPreferences.LastUpdateHaveSmsWithShortNumber, true);
		for (int simSlot : result.simSlotsUpdated) {
			WidgetContentPreferences.getInstance(this).updateSmsCellsContent(DatabaseSelector.getInstance(this), simSlot);
			if (result.haveOutgoing)
				UssdRequestManager.getInstance(simSlot).requestBalanceUssdFirst(this, Priority.P_BACKGROUND_DELAYED, RequestCondition.RC_AFTER_SMS, "after sms");
		}
		Widget_Tools.updateWidgetsView(this);
	}

	private void updateWidgetContent(int simSlot, boolean clearContent)
	{
		WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(this);
		DatabaseSelector databaseSelector = DatabaseSelector.getInstance(this);
		if (clearContent)
			contentPreferences.clearContent(ALL_CELLS, simSlot);
		contentPreferences.updateBalanceCellsContent(databaseSelector, simSlot);
		contentPreferences.updateCallCellsContent(databaseSelector, simSlot);
		contentPreferences.updateSmsCellsContent(databaseSelector, simSlot);
		contentPreferences.updateInternetCellsContent(databaseSelector, simSlot);
		contentPreferences.updateCustomCellsContent(databaseSelector, simSlot);
		Widget_Tools.updateWidgetsView(this);
	}

	/**
	 * The packets of the slot's account are stored for the packet widgets, which show "updating"
	 * meanwhile. A failure is shown as a notification and keeps the packets stored before.
	 */
	private void requestPackets(int simSlot)
	{
		WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(this);
		contentPreferences.setPackContentUpdating(simSlot, true);
		Widget_Tools.updateWidgetPacketView(this);
		HttpsServer$PersonalCabinetRequestResult result = HttpsServer.getServer(this).requestPackets(simSlot);
		if (result.result == PersonalCabinetResultCode.Ok) {
			try {
				contentPreferences.updatePackContent((JSONArray) result.content, new Date(System.currentTimeMillis()), simSlot);
			} catch (JSONException e) {
				NotificationUtils.getInstance(this).createErrorNotification(NotificationUtils.PACKETS_ERROR_ID, "Ошибка формата данных о пакетах");
			}
		} else
			NotificationUtils.getInstance(this).createErrorNotification(NotificationUtils.PACKETS_ERROR_ID, result.result.getMessage());
		contentPreferences.setPackContentUpdating(simSlot, false);
		Widget_Tools.updateWidgetPacketView(this);
	}

	/**
	 * Purchases not yet known (and the premium key's purchase) are checked with the server. A
	 * purchase the server drops is known as invalid and ends the purchased premium; a purchase
	 * without an answer is checked again next time.
	 */
	private void checkInApps()
	{
		DefaultPreferences preferences = DefaultPreferences.getInstance(this);
		HashSet<String> purchases = preferences.getValue(DefaultPreferences.PremiumInAppData);
		HashMap<String, Boolean> knownPurchases = preferences.getValue(DefaultPreferences.KnownPremiumInAppData);
		HashSet<String> toCheck = new HashSet<String>(purchases);
		KeyReceiver.KeyData keyData = preferences.getValue(DefaultPreferences.PremiumUnlockerData);
		if (keyData != null && keyData.rawData != null && !knownPurchases.containsKey(keyData.rawData))
			toCheck.add(keyData.rawData);
		HttpsServer server = HttpsServer.getServer(this);
		for (String purchase : toCheck) {
			HttpsServer$InAppData answer = server.checkInAppData(purchase);
			if (answer == null)
				continue;
			knownPurchases.put(purchase, !answer.needDrop);
			purchases.remove(purchase);
			if (answer.needDrop)
				preferences.putValue(DefaultPreferences.PremiumInAppPurchased, false);
		}
		preferences.putValue(DefaultPreferences.PremiumInAppData, purchases);
		preferences.putValue(DefaultPreferences.KnownPremiumInAppData, knownPurchases);
	}

	/**
	 * Logs the internet traffic since the last time, then runs the periodic sync with the server.
	 */
	private void runRepeatedUpdate()
	{
		TrafficLogger trafficLogger = new TrafficLogger(this, PersonalInfoPreferences.getInstance(this).getNetworkActiveSimSlot());
		trafficLogger.updateTraffic();
		if (trafficLogger.isTrafficUpdated()) {
			for (int simSlot : TelephonyWrapper.getInstance(this).getActiveSimSlots())
				WidgetContentPreferences.getInstance(this).updateInternetCellsContent(DatabaseSelector.getInstance(this), simSlot);
			Widget_Tools.updateWidgetsView(this);
		}
		new SimSlotsSyncRunnable(this).run();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		switch (intent.getIntExtra("command", -1)) {
			case COMMAND_LOG_EVENT:
				DatabaseInterface.getInstance(this).insertEventRecord(intent.getStringExtra("name"), intent.getStringExtra("value"),
						new Date(System.currentTimeMillis()));
				break;
			case COMMAND_LOG_PRIORITIZED_EVENT:
				DatabaseInterface.getInstance(this).insertEventRecord(intent.getStringExtra("name"), intent.getStringExtra("value"),
						new Date(System.currentTimeMillis()));
				new SyncEventsRunnable(this).run();
				break;
			case COMMAND_UPDATE_CALLS:
				updateCalls();
				break;
			case COMMAND_UPDATE_SMS:
				updateSms();
				break;
			case COMMAND_UPDATE_WIDGET_CONTENT:
				updateWidgetContent(intent.getIntExtra("simSlot", 0), intent.getBooleanExtra("clearContent", false));
				break;
			case COMMAND_FINISH_WIDGET_UPDATE:
				Widget_Tools.finishUpdateCell(this, intent.getIntArrayExtra("cellIds"), intent.getIntExtra("simSlot", 0));
				Widget_Tools.updateWidgetsView(this);
				break;
			case COMMAND_REQUEST_PACKETS:
				requestPackets(intent.getIntExtra("simSlot", 0));
				break;
			case COMMAND_SEND_LOGIN:
				handlePasswordChangedFromActivity(this, intent.getIntExtra("simSlot", 0));
				new SimSlotRunnable(this, intent).run();
				break;
			case COMMAND_WRITE_FORM_DATA:
				FormData formData = intent.getParcelableExtra("formData");
				DatabaseInterface.getInstance(this).insertBannersFormAnswer(formData, intent.getStringExtra("inputData"));
				new SyncBannersRunnable(this).run();
				break;
			case COMMAND_CHECK_IN_APPS:
				checkInApps();
				break;
			case COMMAND_UPDATE_SERVER_DATA:
				new PersonalInfoSyncRunnable2(this).run();
				break;
			case COMMAND_SYNC_CUSTOM_REQUESTS:
				HttpsServer.getServer(this).syncCustomRequests();
				break;
			case COMMAND_SEND_SUPPORT_FEEDBACK:
				sendSupportFeedbacksFromActivity(this, this);
				break;
			case COMMAND_FINISH_IMAGE_DOWNLOAD:
				// A banner whose image was missing is left out of the cache; the next load takes it.
				BannerData.removeCache();
				break;
			case COMMAND_REPEATED:
				runRepeatedUpdate();
				break;
		}
	}
}
