/*
 * Runs on the IntentService worker thread and turns intents, keyed by an int "command" extra, into
 * work on SMS/USSD requests and their answers. Outgoing requests enter through
 * handleSendRequestCommand, which checks network, server time, priority and time of day; the
 * priority handlers then throttle, and each request is sent through SmsUssdRequestExecutor,
 * re-queued with an AlarmManager alarm, or saved in CachePreferences until
 * restoreScreenOffRequests starts it again. Answers come back through handleRequestAnswer or
 * handleNullAnswer, which store balances and other values, retry failed balance requests,
 * broadcast the result and refresh widgets. Periodic custom requests reschedule themselves through
 * scheduleCustomRequest. State shared across these paths lives in preferences (IsScreenOn,
 * HasScreenOffUssdRequest, the last request time kept by Tools) and in the lock object.
 */
package ru.velvevo.dr.tariff.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.PendingIntentGetter;
import ru.velvevo.dr.tariff.PendingIntentGetter.SystemIndex;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.BalanceRechargeFragment;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.CachePreferences.Notification;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.ORTStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestType;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequestExecutor;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

public class RequestsHandlerService extends IntentService 
{
	/**
	 * Values of the "command" extra that onHandleIntent switches on; the static intent builders
	 * below each set one of them.
	 */
	public static final int COMMAND_HANDLE_REQUEST_ANSWER = 3;
	public static final int COMMAND_SEND_REQUEST = 5;

	public static final int COMMAND_SMS_SENT = 10;

	public static final int COMMAND_SEND_PERIODICAL_REQUEST = 20;
	public static final int COMMAND_HANDLE_REQUEST_NULL_ANSWER = 21;
	public static final int COMMAND_HANDLE_CUSTOM_REQUEST_DIFF = 28;

	/**
	 * Makes the "has enough time passed since the last request" check and the send that follows it
	 * happen as one step, so two callers cannot both pass the check before either records its
	 * send.
	 */
	private final Object lock = new Object();

	/**
	 * Cuts the text at the first "(ПРП)" marker, then at the first "(SCP)" marker, then strips
	 * four-digit numeric references. Trimming happens before the cuts, so "Plan A (SCP) x" comes
	 * back as "Plan A " with its trailing space. A null answer would throw here, and
	 * handleRequestAnswer only calls this for non-null answers.
	 */
	private String sanitizeTariffText(String answer)
	{
		answer = answer.trim();
		int index = answer.indexOf("(ПРП)");
		if (index != -1) answer = answer.substring(0, index);
		index = answer.indexOf("(SCP)");
		if (index != -1) answer = answer.substring(0, index);
		// This removes numeric character references with exactly four digits, so "ab&#0041;c"
		// becomes "abc". A reference such as "&#65;" is kept.
		Pattern p = Pattern.compile("&#[\\d]{4};");
		Matcher matcher = p.matcher(answer);
		return matcher.replaceAll("");
	}

	/**
	 * Adds the request's modification value to a numeric answer. A whole value uses integer
	 * arithmetic, so "100" with 5.0 gives "105". A fractional value or a non-integer answer falls
	 * through to float, so "100" with 2.5 gives "102.5" and "100.5" with 5.0 gives "105.5". A zero
	 * value, or text that neither parse accepts, returns the answer unchanged.
	 */
	private String applyModificationValue(String answer, float modificationValue)
	{
		if (modificationValue != 0) {
			// Despite its name, this holds the floor of the value. The difference below is zero
			// only when the value is a whole number.
			int fracPart = (int)Math.floor(modificationValue);
			if (modificationValue - fracPart == 0) {
				try {
					answer = Integer.toString(Integer.parseInt(answer) + fracPart);
					return answer;
				}
				catch (Throwable e) {
				}
			}
			// Falls back to float arithmetic when the answer is not an integer
			try {
				answer = Float.toString(Float.parseFloat(answer) + modificationValue);
			}
			catch (Throwable e) {
			}
		}

		return answer;
	}

	/**
	 * Records a database row only when the send result is Activity.RESULT_OK. Any other result
	 * code leaves no trace.
	 */
	private void logUssdRequestRecord(int result, int DBRequestType, int type, int slot)
	{
		if (result == Activity.RESULT_OK) {
			DatabaseInterface.getInstance(this).insertSmsUssdRequestRecord(null,
					new Date(System.currentTimeMillis()), DBRequestType, type, slot);
		}
	}

	/**
	 * Handles the alarm for one custom request and re-arms it. The exact-time and period
	 * conditions are checked separately, and each has its own alarm slot (SystemIndex), so one
	 * request id can hold two alarms at once. A request that is missing, inactive or unavailable
	 * has both alarms cancelled, which stops the loop of alarms that call back into this method.
	 */
	private void scheduleCustomRequest(int requestId, int simSlot, SmsUssdRequest.Priority priority, String logMessage) {
		CustomRequestData r = CustomRequestData.restoreFromPreferences(this,
				requestId, simSlot);

		if (r != null && r.isActive && r.isAvailable()) {
			if (r.checkExactTimeCondition()) {
				boolean sendRequest = false;

				// The request is due once lastTimeInMillis plus the period, in seconds, has
				// passed. With period 3600 and lastTimeInMillis T, it becomes due from T+3,600,000
				// ms on.
				if (r.exactTimeData.lastTimeInMillis + r.exactTimeData.period * 1000 <= System.currentTimeMillis()) {
					UssdRequestManager.TCustomRequestStatus res = UssdRequestManager.getInstance(simSlot).requestCustomWithCheck(this, r.getId(), priority,  SmsUssdRequest.RequestCondition.RC_EXACT_TIME, logMessage);
					if (res == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded) {
						sendRequest = true;
					}
				}

				if (sendRequest) {
					// The last time moves forward by exactly one period, not to now. Say it was T,
					// the period is one hour, and the request succeeds at T+2.5h. The stored time
					// becomes T+1h, and the alarm is set for T+2h, which is already past, so the
					// alarm fires at once and catches up one period at a time.
					r.exactTimeData.lastTimeInMillis += r.exactTimeData.period * 1000;
					r.saveToPreferences();
				}
				// The next trigger is the next due time, and the repeat interval is the period.
				// RTC_WAKEUP wakes the device for exact-time requests.
				scheduleRepeatingAlarm(requestId, simSlot, priority, logMessage, PendingIntentGetter.getRequestsExactTime(simSlot), AlarmManager.RTC_WAKEUP,
						r.exactTimeData.lastTimeInMillis + r.exactTimeData.period * 1000, r.exactTimeData.period * 1000);
			}
			else {
				cancelRequestAlarm(requestId, simSlot, priority, logMessage, PendingIntentGetter.getRequestsExactTime(simSlot));
			}

			if (r.checkPeriodCondition()) {
				boolean sendRequest = false;

				if (r.periodData.lastTimeInMillis + r.periodData.period * 1000 <= System.currentTimeMillis()) {
					UssdRequestManager.TCustomRequestStatus res = UssdRequestManager.getInstance(simSlot).requestCustomWithCheck(this, r.getId(), priority,  SmsUssdRequest.RequestCondition.RC_PERIODICAL, logMessage);
					if (res == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded) {
						sendRequest = true;
					}
				}

				if (sendRequest) {
					r.periodData.lastTimeInMillis += r.periodData.period * 1000;
					r.saveToPreferences();
				}
				// Periodical requests use RTC, which does not wake the device; the alarm is
				// delivered on the next wake.
				scheduleRepeatingAlarm(requestId, simSlot, priority, logMessage, PendingIntentGetter.getRequestsPeriodical(simSlot),  AlarmManager.RTC,
						r.periodData.lastTimeInMillis + r.periodData.period * 1000, r.periodData.period * 1000);
			}
			else {
				cancelRequestAlarm(requestId, simSlot, priority, logMessage, PendingIntentGetter.getRequestsPeriodical(simSlot));
			}
		}
		else {
			cancelRequestAlarm(requestId, simSlot, priority, logMessage, PendingIntentGetter.getRequestsExactTime(simSlot));
			cancelRequestAlarm(requestId, simSlot, priority, logMessage, PendingIntentGetter.getRequestsPeriodical(simSlot));
		}
	}

	/**
	 * Builds the same intent, slot and request code used by scheduleRepeatingAlarm, so the
	 * PendingIntent matches the armed alarm and cancel removes it.
	 */
	private void cancelRequestAlarm(int requestId, int simSlot,
			SmsUssdRequest.Priority priority, String logMessage,
			SystemIndex systemIndex) {
		Intent intent = getPeriodicalRequestIntent(this, requestId, simSlot, priority, logMessage);
		PendingIntent pIntent = PendingIntentGetter.getService(this, systemIndex,
				requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pIntent);
	}

	/**
	 * FLAG_UPDATE_CURRENT plus the same slot and request id means re-arming replaces the earlier
	 * alarm for this request and slot rather than adding another.
	 */
	private void scheduleRepeatingAlarm(int requestId, int simSlot,
			SmsUssdRequest.Priority priority, String logMessage,
			SystemIndex systemIndex, int alarmType, long scheduledTime, long period) {
		Intent intent = getPeriodicalRequestIntent(this, requestId, simSlot, priority, logMessage);
		PendingIntent pIntent = PendingIntentGetter.getService(this, systemIndex,
				requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.setRepeating(alarmType, scheduledTime, period, pIntent);
	}

	/**
	 * Runs when a request got no answer. It drops any pending copy of this null-answer command,
	 * retries some balance requests, and counts repeated SMS failures for request type 4. When no
	 * retry started, it records an empty balance so the UI still moves on.
	 */
	private void handleNullAnswer(int requestType, int simSlot,
			SmsUssdRequest.Priority priority,
			SmsUssdRequest.RequestCondition requestCondition) {
		// Rebuilds the intent in the same way getHandleRequestNullAnswerIntent does, so the cancel
		// hits the alarm queued for this request type and SIM slot.
		PendingIntent pIntent = PendingIntentGetter.getService(this, PendingIntentGetter.getRequestsIndex(simSlot),
				requestType, getHandleRequestNullAnswerIntent(this, requestType, simSlot, priority, requestCondition), PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pIntent);

		DefaultPreferences defPref = DefaultPreferences.getInstance(this);

		// IsScreenOn is the screen state saved in handleSendRequestCommand when the request was
		// sent. If the screen was off then and device admin is active, the screen is locked again.
		// The flag is set to true first so a second answer handler does not lock again, and a
		// failing lockNow is ignored.
		if (!mPersonalInfoPreferences.getValue(PersonalInfoPreferences.IsScreenOn) &&
				defPref.getValue(DefaultPreferences.DeviceAdminActive)) {
			mPersonalInfoPreferences.putValue(PersonalInfoPreferences.IsScreenOn, true);
			try {
				DevicePolicyManager manager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
				manager.lockNow();
			}
			catch (Exception e) {
			}
		}

		UssdRequestManager ussdManager = UssdRequestManager.getInstance(simSlot);
		DatabaseInterface databaseInterface = DatabaseInterface.getInstance(this);
		DatabaseSelector databaseSelector = DatabaseSelector.getInstance(this);

		boolean continueRequest = false;

		// For type 15, a user-priority retry goes through requestBalanceUssdFirst. Other
		// priorities try SMS and fall back to USSD only if SMS did not start. Type 6 retries by
		// SMS only. Every other type gets no retry.
		if (requestType == 15) {
			if (priority == SmsUssdRequest.Priority.P_USER) {
				continueRequest = ussdManager.requestBalanceUssdFirst(this, priority, requestCondition, "repeated request") == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded;
			}
			else {
				continueRequest = ussdManager.requestBalanceSms(this, priority, requestCondition, "repeated request") == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded;
				if (!continueRequest) {
					continueRequest = ussdManager.requestBalanceUssd(this, priority, requestCondition, "repeated request") == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded;
				}
			}
		}
		else if (requestType == 6) {
			continueRequest = ussdManager.requestBalanceSms(this, priority, requestCondition, "repeated request") == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded;
		}

		// Only runs when the last update had an SMS from a short number, and that flag is always
		// cleared afterwards. With no balance data the failure counter goes up by one per call.
		// When the stored count is already 4, type 4 is disabled, a help notification is shown and
		// the counter goes back to 0.
		if (requestType == 4 &&
				defPref.getValue(DefaultPreferences.LastUpdateHaveSmsWithShortNumber)) {
			if (!databaseInterface.hasBalanceData(simSlot)) {
				int oldFailedCount = defPref.getSimValue(DefaultPreferences.FailedSmsRequestAnswersCount, simSlot);
				if (oldFailedCount >= 4) {
					CustomRequestData.disableRequest(this, 4, simSlot);
					NotificationUtils.getInstance(this).createFixedNotification(1, FragmentType.Help, true);
					defPref.putSimValue(DefaultPreferences.FailedSmsRequestAnswersCount, simSlot, 0);
				}
				else {
					defPref.putSimValue(DefaultPreferences.FailedSmsRequestAnswersCount, simSlot, oldFailedCount + 1);
				}
			}
			defPref.putValue(DefaultPreferences.LastUpdateHaveSmsWithShortNumber, false);
		}


		// A null balance record is still inserted with the current date and source, and a null
		// answer is broadcast, so listeners and widget cells refresh even though no value came
		// back.
		if (!continueRequest && UssdRequestManager.isBalanceRequest(requestType)) {
			String balanceSrc = getBalanceSrc(requestType, simSlot);

			databaseInterface.insertBalanceRecord(null, new Date(System.currentTimeMillis()), simSlot, balanceSrc);
			SmsUssdReceiver.broadcastSmsUssdAnswer(this,
					requestType, null, simSlot);
			WidgetContentPreferences.getInstance(this).updateBalanceCellsContent(databaseSelector, simSlot);
			Widget_Tools.updateWidgetsView(this);
		}
		else if (requestType == 102) {
			WidgetContentPreferences.getInstance(this).updateCustomCellsContent(databaseSelector, simSlot);
			Widget_Tools.updateWidgetsView(this);
		}
	}

	/**
	 * Checks four fixed custom request types against recent balances. A request fires only when
	 * every balance in the list has reached its limit, so with the three records passed by
	 * handleNewBalanceRecord a single low reading is not enough. An empty list leaves allReached
	 * true, so any active request fires.
	 */
	private void notifyBalanceLimits(List<Float> balanceRecords, int simSlot) {
		int [] customRequestTypes = {11, 10, 12, 14};

		for (int requestType : customRequestTypes) {
			CustomRequestData r = CustomRequestData.restoreFromPreferences(this, requestType, simSlot);

			if (CustomRequestData.isRequestActive(r)) {
				boolean allReached = true;

				for (float balance : balanceRecords) {
					if (!r.isLimitReached(balance)) {
						allReached = false;
						break;
					}
				}

				if (allReached) {
					if (r.limitData.notificationInfo.length() > 0) {
						String notificationString = "Dr. Tariff пополнил баланс на " +  r.limitData.notificationInfo + " руб.";
						// Sets the static field before the notification is shown so the recharge
						// screen it opens knows which request type sent it.
						BalanceRechargeFragment.RequestType = requestType;
						NotificationUtils.getInstance(this).createRequestNotification(5, notificationString, "", notificationString, FragmentType.BalanceRecharge, true);
					}
					// The custom request is sent with user priority whether or not a notification
					// was shown.
					UssdRequestManager.getInstance(simSlot).requestCustomWithCheck(this, requestType, SmsUssdRequest.Priority.P_USER, SmsUssdRequest.RequestCondition.RC_NONE, "limit_reached");
				}
			}
		}
	}

	/**
	 * USSD requests are held back while the screen is off or locked if an earlier screen-off USSD
	 * request is already flagged (sendRequest sets that flag). Requests delayed by 30 s or more
	 * wait for the screen to turn on, and shorter ones are tried again in 30 s. Everything else is
	 * sent at once.
	 */
	private void dispatchUssdRequest(SmsUssdRequest r) {
		if (r.isUssdRequest() && !isScreenInteractive()) {
			PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(this);
			if (personalInfo.getValue(PersonalInfoPreferences.HasScreenOffUssdRequest)) {
				if (r.getDelayTime() >= 30 * 1000) {
					DrTariff.writeLog("sendRequestWithUssdCheck", "delayed screen on; simSlot = " + r.getSimSlot() + "; " + r.getProfilingData());
					delaySendRequestCommandScreenOn(r);
				}
				else {
					DrTariff.writeLog("sendRequestWithUssdCheck", "delayed; simSlot = " + r.getSimSlot() + "; " + r.getProfilingData());
					delaySendRequestCommand(r, 30 * 1000, "last request time failed");
				}
				return;
			}
		}
		DrTariff.writeLog("sendRequestWithUssdCheck", "send; simSlot = " + r.getSimSlot() + "; " + r.getProfilingData());
		DrTariff.writeLog("sendRequestWithUssdCheck", "condition: mPowerManager = " + mPowerManager.isScreenOn() + "; mKeyguardManager = " + mKeyguardManager.inKeyguardRestrictedInputMode() + "; isUssdRequest = " + r.isUssdRequest() + "; hasScreenOffUssdRequest = " + PersonalInfoPreferences.getInstance(this).getValue(PersonalInfoPreferences.HasScreenOffUssdRequest));
		sendRequest(r);
	}

	/**
	 * When night requests are disabled, only hours 7 to 22 pass. 6:59 gives hour 6 and is refused,
	 * 22:59 passes, and 23:00 is refused. A refused request is dropped by the caller, not
	 * rescheduled.
	 */
	private boolean isRequestTimeAllowed()
	{
		boolean ans = true;

		if (DefaultPreferences.getInstance(this).getValue(DefaultPreferences.IsNightRequestDisabled)) {
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			return (hour > 6 && hour < 23);
		}

		return ans;
	}

	/**
	 * Interactive means the screen is on and the keyguard is not restricting input. A lit lock
	 * screen counts as not interactive.
	 */
	private boolean isScreenInteractive() {
		return (mPowerManager.isScreenOn() && !mKeyguardManager.inKeyguardRestrictedInputMode());
	}

	/**
	 * The diffs array is stored under the "balances" key, not "diffs".
	 */
	public static Intent getHandleCustomRequestDiffIntent(Context context, int [] requestTypes, float [] diffs)
	{
		Intent serviceIntent = new Intent(context, RequestsHandlerService.class);
		serviceIntent.putExtra("command", COMMAND_HANDLE_CUSTOM_REQUEST_DIFF);
		serviceIntent.putExtra("requestTypes", requestTypes);
		serviceIntent.putExtra("balances", diffs);
		return serviceIntent;
	}

	/**
	 * The extra keys must match the ones read in the COMMAND_HANDLE_REQUEST_ANSWER case of
	 * onHandleIntent.
	 */
	public static Intent getHandleRequestAnswerIntent(Context context,
			int requestType, int answerType, String answer, int simSlot)
	{
		Intent serviceIntent = new Intent(context, RequestsHandlerService.class);
		serviceIntent.putExtra("command", COMMAND_HANDLE_REQUEST_ANSWER);
		serviceIntent.putExtra("request_type", requestType);
		serviceIntent.putExtra("answer_type", answerType);
		serviceIntent.putExtra("answer", answer);
		serviceIntent.putExtra("sim_slot", simSlot);
		return serviceIntent;
	}

	/**
	 * Priority and condition are enums stored as Serializable extras. onHandleIntent casts them
	 * back, so a missing extra arrives as null.
	 */
	public static Intent getHandleRequestNullAnswerIntent(Context context,
			int requestType, int simSlot, SmsUssdRequest.Priority priority,
			SmsUssdRequest.RequestCondition requestCondition)
	{
		Intent serviceIntent = new Intent(context, RequestsHandlerService.class);
		serviceIntent.putExtra("command", COMMAND_HANDLE_REQUEST_NULL_ANSWER);
		serviceIntent.putExtra("request_type", requestType);
		serviceIntent.putExtra("priority", priority);
		serviceIntent.putExtra("sim_slot", simSlot);
		serviceIntent.putExtra("requestCondition", requestCondition);
		return serviceIntent;
	}

	/**
	 * The log message travels under the "profilingData" key. scheduleCustomRequest rebuilds this
	 * intent each time it arms or cancels an alarm.
	 */
	public static Intent getPeriodicalRequestIntent(Context context, int requestId, int simSlot, SmsUssdRequest.Priority priority, String logMessage)
	{
		Intent serviceIntent = new Intent(context, RequestsHandlerService.class);
		serviceIntent.putExtra("command", COMMAND_SEND_PERIODICAL_REQUEST);
		serviceIntent.putExtra("requestId", requestId);
		serviceIntent.putExtra("profilingData", logMessage);
		serviceIntent.putExtra("priority", priority);
		serviceIntent.putExtra("sim_slot", simSlot);
		return serviceIntent;
	}

	/**
	 * Restarts requests saved by delaySendRequestCommandScreenOn under the key
	 * "request_<type>_<slot>", once per active SIM slot. Each saved request is cleared after it is
	 * started, so it runs once per restore.
	 */
	public static void restoreRequest(Context context, int requestType)
	{
		CachePreferences cachePrefs = CachePreferences.getInstance(context);
		TelephonyWrapper telwrapper = TelephonyWrapper.getInstance(context);
		for (int simSlot : telwrapper.getActiveSimSlots()) {
			String requestName = "request_" + requestType + "_" + simSlot;
			SmsUssdRequest r = SmsUssdRequest.getFromPreferences(cachePrefs.getPreferences(), context, requestName);
			if (r != null) {
				context.startService(SmsUssdRequest.getRequestIntent(context, r));
				SmsUssdRequest.clearPreferences(cachePrefs.getPreferences().edit(), requestName);
			}
		}
	}

	/**
	 * Only these request types are looked up. A request saved under any other type stays in
	 * CachePreferences.
	 */
	public static void restoreScreenOffRequests(Context context)
	{
		restoreRequest(context, 1);
		restoreRequest(context, 4);
		restoreRequest(context, 6);
		restoreRequest(context, 15);
		restoreRequest(context, 10);
		restoreRequest(context, 11);
		restoreRequest(context, 12);
		restoreRequest(context, 14);
		restoreRequest(context, 102);
	}

	/**
	 * These four fields are set in onCreate, before the first intent reaches onHandleIntent.
	 */
	private AlarmManager mAlarmManager;
	private PowerManager mPowerManager;
	private KeyguardManager mKeyguardManager;
	
	private PersonalInfoPreferences mPersonalInfoPreferences;
	

	/**
	 * The string names the worker thread that IntentService creates.
	 */
	public RequestsHandlerService()
	{
		super("Dr.Tariff.RequestsHandlerService");
	}

	/**
	 * The slot comes from the SIM slot and the request code from the DB request type, so this
	 * cancels any delayed send of the same type on the same SIM.
	 */
	public void cancelSendRequestCommand(SmsUssdRequest r)
	{
		SystemIndex systemIndex = PendingIntentGetter.getRequestsIndex(r.getSimSlot());
		PendingIntent pIntent = PendingIntentGetter.getService(getApplicationContext(), systemIndex,
				r.getDBRequestType(), SmsUssdRequest.getRequestIntent(this, r), PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pIntent);
	}

	/**
	 * Logs an analytics event, then arms a one-shot alarm that sends the request intent again
	 * after delayTime ms. ELAPSED_REALTIME counts time since boot and does not wake the device. A
	 * later delay for the same type and SIM replaces this one, because the PendingIntent identity
	 * is the same.
	 */
	public void delaySendRequestCommand(SmsUssdRequest r, long delayTime, String message)
	{
		FlurryEvents.writeCustomRequestsLog(r.getDBRequestType(), r.getPriority().name(), message);
		SystemIndex systemIndex = PendingIntentGetter.getRequestsIndex(r.getSimSlot());
		PendingIntent pIntent = PendingIntentGetter.getService(getApplicationContext(), systemIndex,
				r.getDBRequestType(), SmsUssdRequest.getRequestIntent(this, r, delayTime), PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayTime, pIntent);
		r.setDelayed();
	}

	/**
	 * Only one request per type and SIM can wait here, so a newer one overwrites the older under
	 * the same key. Nothing fires it until restoreScreenOffRequests runs.
	 */
	public void delaySendRequestCommandScreenOn(SmsUssdRequest r)
	{
		r.putToPreferences(CachePreferences.getInstance(this).getPreferences().edit(), "request_" + r.getDBRequestType() + "_" + r.getSimSlot());
		r.setDelayed();
	}

	/**
	 * For type 15 the source is the stored phone number without its first two characters, so
	 * "+71234" becomes "1234", and an empty number stays empty. Every other type uses the SIM
	 * serial number of that slot.
	 */
	public String getBalanceSrc(int requestType, int simSlot)
	{
		String balanceSrc = "";

		switch (requestType)
		{
		case 15:
			balanceSrc = PersonalInfoPreferences.getInstance(this).getSimValue(PersonalInfoPreferences.Number, simSlot);
			if (balanceSrc.length() != 0) {
				balanceSrc = balanceSrc.substring(2);
			}
			break;
		default:
			TelephonyWrapper telwrapper = TelephonyWrapper.getInstance(this);
			balanceSrc = telwrapper.getSimSerialNumber(simSlot);
			break;
		}

		return balanceSrc;
	}

	/**
	 * During an active call the request is delayed by the per-SIM RequestDelay, but never less
	 * than 5000 ms: 2000 becomes 5000 and 8000 stays 8000. If the SIM is set to send only with the
	 * screen off and the screen is in use, the request waits for screen-on. Otherwise it goes
	 * through the minimal-interval check.
	 */
	public void handleBackgroundUssdCommand(SmsUssdRequest r)
	{
		{
			DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this);
			int simSlot = r.getSimSlot();
			if (UssdRequestManager.getInstance(simSlot).isCallActive(this)) 
			{
				delaySendRequestCommand(r, Math.max(defaultPreferences.getSimValue(DefaultPreferences.RequestDelay, simSlot), 5000), "call is active");
			}
			else if (defaultPreferences.getSimValue(DefaultPreferences.IsRequestSendOnlyOffScreen, simSlot) && 
					isScreenInteractive()) 
			{
				delaySendRequestCommandScreenOn(r);
			}
			else 
			{
				sendRequestWithCheckTime(r, defaultPreferences, simSlot);
			}
		}
	}

	/**
	 * Under the lock, the request is dispatched if Tools reports enough time since the last
	 * request; if not, it is tried again in one second.
	 */
	public void handleForegroundUssdCommand(SmsUssdRequest r)
	{
		synchronized(lock) 
		{
			if (Tools.isLastRequestTimeElapsed(this, 1)) 
			{
				dispatchUssdRequest(r);
			}
			else 
			{
				delaySendRequestCommand(r, 1000, "last request time failed");
			}
		}
	}

	/**
	 * Parses the balance, saves it to the database and preferences, checks balance limits against
	 * the three latest records, and refreshes widget cells and caches. A non-numeric value throws
	 * at parseFloat before anything is written, and the exception is only logged.
	 */
	public void handleNewBalanceRecord(int requestType, String balanceValue, int simSlot)
	{
		DatabaseInterface databaseInterface = DatabaseInterface.getInstance(this);
		DatabaseSelector databaseSelector = DatabaseSelector.getInstance(this);

		try {
			float lastBalanceRecharge = mPersonalInfoPreferences.getSimValue(PersonalInfoPreferences.lastBalanceRecharge, simSlot);
			float floatBalanceValue = Float.parseFloat(balanceValue);
			String balanceSrc = getBalanceSrc(requestType, simSlot);

			// A non-zero lastBalanceRecharge means a recharge amount is pending. If the rise since
			// the last stored balance is more than half that amount but less than all of it, a
			// record of balance minus the recharge is inserted one second earlier. Example:
			// recharge 100, last 50, new 130 gives a rise of 80, so 30 is stored at t-1s before
			// 130 at t. The pending amount is cleared either way.
			if (lastBalanceRecharge != 0) {
				float lastBalance = databaseInterface.getLastBalance(new Date(System.currentTimeMillis()), simSlot);

				if (floatBalanceValue - lastBalance > lastBalanceRecharge / 2
						&& floatBalanceValue - lastBalance < lastBalanceRecharge) {
					databaseInterface.insertBalanceRecord(floatBalanceValue - lastBalanceRecharge, new Date(System.currentTimeMillis() - 1000), simSlot, balanceSrc);
				}
				mPersonalInfoPreferences.putSimValue(PersonalInfoPreferences.lastBalanceRecharge, simSlot, 0.0f);
			}

			PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(this);
			personalInfo.putValue(PersonalInfoPreferences.showAdv, true);
			personalInfo.putSimValue(PersonalInfoPreferences.MainInfoCardBalance, simSlot, floatBalanceValue);
			personalInfo.putSimValue(PersonalInfoPreferences.MainInfoCardDate, simSlot, System.currentTimeMillis());

			databaseInterface.insertBalanceRecord(floatBalanceValue, new Date(System.currentTimeMillis()), simSlot, balanceSrc);
			// Read after the insert above, so the new balance is part of the list passed to
			// notifyBalanceLimits.
			List<Float> balanceRecords = databaseSelector.getLastBalanceRecords(simSlot, 3);

			notifyBalanceLimits(balanceRecords, simSlot);

			if (Widget_Tools.isWidgetOnScreen(this)) {
				WidgetContentPreferences.getInstance(this).updateBalanceCellsContent(databaseSelector, simSlot);
			}
			CachePreferences.getInstance(this).notifyCacheChange(Notification.Balance);
			PersonalInfoPreferences.getInstance(this).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, System.currentTimeMillis()); 
		}
		catch (NumberFormatException e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Same as handleBackgroundUssdCommand, except that a request here always waits for screen-on
	 * while the screen is in use, whatever the per-SIM setting.
	 */
	public void handleOffScreenUssdCommand(SmsUssdRequest r)
	{
		{
			DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this);
			int simSlot = r.getSimSlot();
			if (UssdRequestManager.getInstance(simSlot).isCallActive(this)) 
			{
				delaySendRequestCommand(r, Math.max(defaultPreferences.getSimValue(DefaultPreferences.RequestDelay, simSlot), 5000), "call is active");
			}
			else if (isScreenInteractive()) 
			{
				delaySendRequestCommandScreenOn(r);
			}
			else 
			{
				sendRequestWithCheckTime(r, defaultPreferences, simSlot);
			}
		}
	}

	/**
	 * Stores the answer to a finished request according to its type, then records it, updates the
	 * set of unanswered requests and broadcasts it under the alias id from CustomRequestData. The
	 * answer stored and broadcast is the one after per-type changes: modified for balance and
	 * custom types, trimmed for type 13, sanitized for type 3.
	 */
	public void handleRequestAnswer(int requestType, int messageType, String answer, int simSlot)
	{
		{
			// Rebuilds the answer intent to cancel any alarm queued with the same slot and request
			// code for this type and SIM.
			PendingIntent pIntent = PendingIntentGetter.getService(this, PendingIntentGetter.getRequestsIndex(simSlot),
					requestType, getHandleRequestAnswerIntent(this, requestType, messageType, answer, simSlot), PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.cancel(pIntent);

			DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this);

			if (!mPersonalInfoPreferences.getValue(PersonalInfoPreferences.IsScreenOn) &&
					defaultPreferences.getValue(DefaultPreferences.DeviceAdminActive)) {
				mPersonalInfoPreferences.putValue(PersonalInfoPreferences.IsScreenOn, true);
				try {
					DevicePolicyManager manager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
					manager.lockNow();
				}
				catch (Exception e) {
				}
			}

			DatabaseInterface databaseInterface = DatabaseInterface.getInstance(this);
			DatabaseSelector databaseSelector = DatabaseSelector.getInstance(this);

			// A null answer skips every type branch and the database insert; it only notifies
			// listeners and refreshes balance cells.
			if (answer == null) {
				SmsUssdReceiver.broadcastSmsUssdAnswer(this,
						requestType, null, simSlot);
				WidgetContentPreferences.getInstance(this).updateBalanceCellsContent(databaseSelector, simSlot);
				Widget_Tools.updateWidgetsView(this);
			}
			else
			{
				float modificationValue = 0;
				boolean needWidgetUpdate = false;
				switch (requestType)
				{
				case 1:
				case 4:
				case 6:
				case 15:
				{ 
					CustomRequestData r = CustomRequestData.restoreFromPreferences(this,
							requestType, simSlot);
					if (r != null) {
						modificationValue = r.modificationValue;
					}

					// The balance string is changed before it is parsed, so a modification value
					// shifts the stored balance as well as the broadcast answer.
					answer = applyModificationValue(answer, modificationValue);
					needWidgetUpdate = true;
					handleNewBalanceRecord(requestType, answer, simSlot);
					break;
				}
				case 13:
				{
					// The password is trimmed before it is stored, and only its length goes into
					// the log event. A login is then started with it.
					answer = answer.trim();
					mPersonalInfoPreferences.putSimValue(PersonalInfoPreferences.Password, simSlot, answer);
					mPersonalInfoPreferences.setLKChanged(simSlot, true);
					String details = "length = " + answer.length();
					startService(MainServiceActivity.getLogEventIntent(this, "lk_pass_sms_received", details));
					startService(MainServiceActivity.getSendLoginIntent(this, simSlot));
					break;
				}
				case 16:
				{
					mPersonalInfoPreferences.putSimValue(PersonalInfoPreferences.AuthorizationCode, simSlot, answer);
					String details = "length = " + answer.length();
					startService(MainServiceActivity.getLogEventIntent(this, "lk_authorization_code_received", details));
					startService(MainServiceActivity.getSendLoginIntent(this, simSlot));
					break;
				}
				case 3:
				{
					// The cleaned tariff text is written to the ORT state, the tariff field,
					// tariff_sms, and an update timestamp for that SIM.
					answer = sanitizeTariffText(answer);
					new ORTStatePreferences().writeSmsTariff(this, answer, simSlot);
					mPersonalInfoPreferences.putTariff(answer, simSlot);
					mPersonalInfoPreferences.putSimValue(PersonalInfoPreferences.tariff_sms, simSlot, answer);
					mPersonalInfoPreferences.putSimValue(PersonalInfoPreferences.tariffUpdateTime, simSlot, System.currentTimeMillis());
					break;
				}
				case 2:
				{
					mPersonalInfoPreferences.putPhoneNumber(answer, simSlot);
					// The region is found from the formatted number, and the inner id is mapped to
					// the server id before it is stored.
					int regionID = databaseInterface.getRegionIdByNumber(PhoneNumberFormat.formatNumber(answer));
					mPersonalInfoPreferences.putRegionID(RegionsHandler.getInstance(this).getServerIdByInnerId(regionID), simSlot);
					break;
				}
				default:
				{
					// Types of 100 and above are custom requests and get the same
					// modification-value step as balances, but no balance record.
					if (requestType >= 100) {
						CustomRequestData r = CustomRequestData.restoreFromPreferences(this,
								requestType, simSlot);
						if (r != null) {
							modificationValue = r.modificationValue;
						}

						answer = applyModificationValue(answer, modificationValue);
						needWidgetUpdate = true;						
					}
					break;
				}
				}
				databaseInterface.insertRequestAnswer(requestType, messageType, answer, simSlot);
				if (requestType >= 100) {
					WidgetContentPreferences.getInstance(this).updateCustomCellsContent(databaseSelector, simSlot);
				}
				mPersonalInfoPreferences.putUnansweredRequestsSet(databaseInterface.getUnansweredRequests(messageType, simSlot), messageType, simSlot);


				// Listeners receive the alias id, not the raw request type.
				SmsUssdReceiver.broadcastSmsUssdAnswer(this,
						CustomRequestData.getAliasId(requestType), answer, simSlot);

				if (needWidgetUpdate) {
					Widget_Tools.updateWidgetsView(this);
				}
			}
		}
	}

	/**
	 * Entry point for COMMAND_SEND_REQUEST. It first cancels any delayed copy of the same request,
	 * so this run replaces it.
	 */
	public void handleSendRequestCommand(SmsUssdRequest r)
	{
		String debugMessage = "handle";
		DrTariff.writeLog("drtariff_request", debugMessage);

		cancelSendRequestCommand(r);
		// A delayed-background request is turned into a plain background one before it is
		// re-queued, so when the alarm fires it takes the normal path instead of being delayed
		// again.
		if (r.getPriority() == Priority.P_BACKGROUND_DELAYED) {
			r.changePriority(Priority.P_BACKGROUND);
			delaySendRequestCommand(r,
					DefaultPreferences.getInstance(getBaseContext()).getSimValue(DefaultPreferences.RequestDelay, r.getSimSlot()),
					"after call/sms");
		}
		else {
			UssdRequestManager ussdManager = UssdRequestManager.getInstance(r.getSimSlot());
			// Without an active network the request is tried again in one hour (3,600,000 ms).
			if (!ussdManager.isNetworkActive(this)) {
				long delayTime = 60 * 60 * 1000;
				delaySendRequestCommand(r, delayTime, "network inactive");
			}
			else if (!Tools.checkServerSyncTime(this)) {
				if (r.getPriority() == Priority.P_USER) {
					NotificationUtils.getInstance(this).createFixedNotification(0, null, false);
				}
			}
			else {
				// Saves whether the screen was in use at send time. Answer handlers read this to
				// decide whether to lock the screen afterwards.
				mPersonalInfoPreferences.putValue(PersonalInfoPreferences.IsScreenOn, isScreenInteractive());
				if (r.isUssdRequest()) {
					switch (r.getPriority()) {
					// User requests skip the time-of-day window and the interval checks. They only
					// respect the screen-off USSD hold in dispatchUssdRequest.
					case P_USER:
						{
							synchronized(lock) {
								dispatchUssdRequest(r);
							}
							break;
						}
						// Foreground, background and off-screen requests outside the allowed hours
						// are dropped without rescheduling. Any other priority throws.
						case P_FOREGROUND:
						{
							if (isRequestTimeAllowed())
							{
								handleForegroundUssdCommand(r);
							}
							break;
						}
						case P_BACKGROUND:
						{
							if (isRequestTimeAllowed()) 
							{
								handleBackgroundUssdCommand(r);
							}
							break;
						}
						case P_OFF_SCREEN:
						{
							if (isRequestTimeAllowed()) 
							{
								handleOffScreenUssdCommand(r);
							}
							break;
						}
						default:
							throw new RuntimeException("Unexpected priority item");
					}
				}
				else if (r.getType() == RequestType.RT_LISTEN_SMS) { // Listen SMS
					synchronized (lock) {
						sendRequest(r);
					}
				} else  {
					// An SMS request that is neither USSD nor listen-SMS is sent only when not
					// roaming. In roaming it is skipped silently.
					if (ussdManager.isInRoaming(this)) ;
					else {
						synchronized(lock) {
							sendRequest(r);
						}
					}
				}
				// Runs for every branch that gets this far, including a request skipped in roaming
				// or outside allowed hours.
				r.checkNullAnswerAlarm();
			}
		}
	}

	/**
	 * Fetches the system services and the preferences instance used by every handler.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		DrTariff.writeLog("request_service", "start");

		{
			mPersonalInfoPreferences = PersonalInfoPreferences.getInstance(this);
			mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			mKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	/**
	 * Intents are handled one at a time on the worker thread. Unknown or missing commands fall
	 * into default and do nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
			return;

		int command = intent.getIntExtra("command", -1);
		long currentTime = System.currentTimeMillis();
		switch (command)
		{
		case COMMAND_HANDLE_REQUEST_ANSWER:
		{
			int requestType = intent.getIntExtra("request_type", -1);
			int messageType = intent.getIntExtra("answer_type", -1);
			String answer = intent.getStringExtra("answer");
			int simSlot = intent.getIntExtra("sim_slot", -1);
			handleRequestAnswer(requestType, messageType, answer, simSlot);
			break;
		}
		case COMMAND_HANDLE_REQUEST_NULL_ANSWER:
		{
			int requestType = intent.getIntExtra("request_type", -1);
			int simSlot = intent.getIntExtra("sim_slot", -1);
			SmsUssdRequest.Priority priority = (SmsUssdRequest.Priority)intent.getSerializableExtra("priority");
			SmsUssdRequest.RequestCondition requestCondition = (SmsUssdRequest.RequestCondition)intent.getSerializableExtra("requestCondition");
			handleNullAnswer(requestType, simSlot, priority, requestCondition);
			break;
		}
		case COMMAND_SEND_REQUEST:
		{
			SmsUssdRequest r = SmsUssdRequest.getRequestFromIntent(this, intent);

			handleSendRequestCommand(r);
			break;
		}
		case COMMAND_SMS_SENT:
		{
			// A missing result reads as 0, which is not RESULT_OK (-1), so nothing is logged.
			int result = intent.getIntExtra("result", 0); // RESULT_OK or ERROR
			int DBRequestType = intent.getIntExtra("mDBRequestType", 0);
			int type = intent.getIntExtra("type", 0);
			int slot = intent.getIntExtra("slot", -1);

			logUssdRequestRecord(result, DBRequestType, type, slot);
			break;
		}
		case COMMAND_SEND_PERIODICAL_REQUEST:
		{
			int requestId = intent.getIntExtra("requestId", 0);
			// The SIM slot defaults to 0 here, while the answer commands default to -1.
			int simSlot = intent.getIntExtra("sim_slot", 0);
			SmsUssdRequest.Priority priority = (SmsUssdRequest.Priority)intent.getSerializableExtra("priority");
			String logMessage = intent.getStringExtra("profilingData");

			scheduleCustomRequest(requestId, simSlot, priority, logMessage);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Hands the request to the executor. If it is USSD and the screen is not in use, it first sets
	 * HasScreenOffUssdRequest, which makes dispatchUssdRequest hold back later screen-off USSD
	 * requests.
	 */
	public void sendRequest(SmsUssdRequest r)
	{
		PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(this);

		if (r.isUssdRequest() && !isScreenInteractive()) {
			personalInfo.putValue(PersonalInfoPreferences.HasScreenOffUssdRequest, true);
		}
		SmsUssdRequestExecutor.getInstance().registerRequest(r);

		// Listen-SMS requests do not update the last request time, so they do not delay sends that
		// check the minimal interval.
		if (r.getType() != RequestType.RT_LISTEN_SMS) { // Listen SMS
			Tools.updateLastRequestTime(this);
		}

		// For request type 13, the time of the request is also saved as LastLKPassRequestTime.
		if (r.getDBRequestType() == 13) {
			personalInfo.putValue(PersonalInfoPreferences.LastLKPassRequestTime, System.currentTimeMillis());
		}
	}


	/**
	 * If the per-SIM minimal interval since the last request has not passed, the request is
	 * re-queued after a delay of RequestMinimalInterval; otherwise it is dispatched. The check and
	 * the send both run inside the lock.
	 */
	public void sendRequestWithCheckTime(SmsUssdRequest r, DefaultPreferences defaultPreferences, int simSlot)
	{
		synchronized(lock) {
			if (Tools.isLastRequestTimeElaspedDefault(this, simSlot)) {
				dispatchUssdRequest(r);
			}
			else {
				delaySendRequestCommand(r,
						defaultPreferences.getSimValue(DefaultPreferences.RequestMinimalInterval, simSlot),
						"last request time failed");
			}
		}
	}

}
