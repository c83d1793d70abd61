/*
 * Receives incoming SMS, USSD answers, test broadcasts and command broadcasts, and turns each
 * answer into a start intent for RequestsHandlerService. It does this by matching the answer
 * against the requests still waiting on that SIM slot. onReceive branches on the intent action and
 * collects the text, sender and SIM slot. It then calls getFittingAnswerIntent, which walks the
 * unanswered request ids (kind 1 for SMS, 2 for USSD) and returns an intent for the first one that
 * its UssdRequestManager accepts. USSD answers also advance the SmsUssdRequestExecutor queue, and
 * broadcastSmsUssdAnswer and getSmsUssdAnswerFilter give senders and listeners one shared action.
 */
package ru.velvevo.dr.tariff.ussd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.RequestsChecker;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;

/**
 * @description Производит обработку пришедшего СМС/USSD
 */
@SuppressWarnings("deprecation")
public class SmsUssdReceiver extends BroadcastReceiver {
	
	/**
	 * Shared by broadcastSmsUssdAnswer and getSmsUssdAnswerFilter, so the sender and the listeners
	 * of the answer broadcast agree on one action string.
	 */
	public static final String SMS_USSD_ANSWER_ACTION = "SmsUssdAnswer";
	
	/**
	 * The test actions feed a supplied "answer" (plus "number" for SMS) straight into matching
	 * without a real SMS or USSD; USSD_NEXT_REQUEST only advances the executor queue.
	 */
	public static final String USSD_TEST = "ru.velvevo.dr.tariff.ussd_test";
	public static final String USSD_NEXT_REQUEST = "ru.velvevo.dr.tariff.ussd_next_request";
	public static final String SMS_TEST = "ru.velvevo.dr.tariff.sms_test";
	
	/**
	 * Platform action for an incoming SMS, whose extras carry the raw message parts under "pdus".
	 */
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (SmsUssdReceiver.SMS_RECEIVED_ACTION.equals(action)) {
			// While the first-launch tutorial flag is set, incoming SMS are ignored completely:
			// nothing is matched, aborted or tracked.
			DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
			if (defaultPrefs.getValue(DefaultPreferences.TutorialIsFirstLaunch))
				return;

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				// With no PDUs, every extra is written as "key value (class)" lines into a log
				// event so the unexpected bundle can be inspected; matching is then skipped.
				if (pdus == null) {
					String buffer = "";

					for (String key : bundle.keySet()) {
						Object value = bundle.get(key);
						buffer += String.format("%s %s (%s)\n", key, value.toString(), value.getClass().getName());
					}
					context.startService(MainServiceActivity.getLogEventIntent(context, "sms problem", buffer));
				}

				if (pdus != null && pdus.length > -1) {
					// The slot decides which SIM's unanswered requests are loaded and which
					// UssdRequestManager checks the text.
					int simSlot = TelephonyWrapper.getInstance(context).getSimSlotFromIntent(intent);
					DrTariff.writeLog("sms", "" + simSlot);
					String phone = null;
					StringBuilder text = new StringBuilder();

					// A long SMS arrives as several PDUs: their bodies are joined in order and the
					// sender comes from the last one. If any part fails to parse, the whole
					// message is dropped before logging or tracking.
					for (Object pdu : pdus) {
						SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
						if (smsMessage == null)
							return;
						phone = smsMessage.getOriginatingAddress(); // get phone
																	// number
						text.append(smsMessage.getMessageBody()); // get message
																	// body
					}

					// Kind 1 selects the requests that expect their answer by SMS for this slot.
					ArrayList<Integer> unansweredRequests = PersonalInfoPreferences.getInstance(context)
							.getUnansweredRequestsSet(1, simSlot);
					DrTariff.writeLog("sms", "Name : " + phone + " : " + text.toString());
					Intent serviceIntent = getFittingAnswerIntent(context, unansweredRequests, phone, text.toString(),
							simSlot);

					String requests = "";
					for (Integer i : unansweredRequests) {
						requests = requests + i + " ";
					}

					DrTariff.writeLog("sms", "serviceIntent " + (serviceIntent != null) + "; " + requests);

					if (serviceIntent != null) {

						context.startService(serviceIntent);
						// A matched SMS is consumed by aborting the ordered broadcast, so later
						// receivers never see it; answers to request type 13 are still passed on.
						// An unmatched SMS always continues.
						if (serviceIntent.getIntExtra("request_type", -1) != 13)
							abortBroadcast();

					}

					// Runs for every SMS that parsed, whether or not it matched a request.
					ActivityTrackerService.smsTrackUpdate(context);
				}
			}
		} else if ("UssdIntent".equals(action)) {
			// Any USSD answer lets the executor send the next queued request, and this happens
			// before the answer itself is matched.
			SmsUssdRequestExecutor.getInstance().requestFromQueue();
			if (intent.getExtras() != null) {
				String text = intent.getExtras().getString("ussd");
				// Defaults to -1 when the sender gives no slot, whereas the test actions default
				// to 0.
				int simSlot = intent.getIntExtra("simSlot", -1);
				ArrayList<Integer> unansweredRequests = PersonalInfoPreferences.getInstance(context)
						.getUnansweredRequestsSet(2, simSlot);
				DrTariff.writeLog("ussd", "" + simSlot);
				DrTariff.writeLog("ussd", "Answer: " + text);
				// One USSD text may bundle several answers joined by the separator. Each part is
				// matched separately against the same list, so "A___----------___B" is tried as
				// "A" and as "B" and can start two services.
				if (text != null && text.contains("___----------___")) {
					String[] texts = text.split("___----------___");
					for (String s : texts) {
						Intent serviceIntent = getFittingAnswerIntent(context, unansweredRequests, null, s, simSlot);
						if (serviceIntent != null) {
							context.startService(serviceIntent);
						}
					}
				} else {
					Intent serviceIntent = getFittingAnswerIntent(context, unansweredRequests, null, text, simSlot);
					if (serviceIntent != null) {
						context.startService(serviceIntent);
					}
				}
			}
		} else if (SMS_TEST.equals(action)) {
			String phone = intent.getStringExtra("number");
			String text = intent.getStringExtra("answer");
			int simSlot = intent.getIntExtra("simSlot", 0);
			ArrayList<Integer> unansweredRequests = PersonalInfoPreferences.getInstance(context)
					.getUnansweredRequestsSet(1, simSlot);
			DrTariff.writeLog("sms", "Name : " + phone + " : " + text.toString());
			Intent serviceIntent = getFittingAnswerIntent(context, unansweredRequests, phone, text.toString(), simSlot);
			if (serviceIntent != null) {
				context.startService(serviceIntent);
				// Mirrors the real SMS path, so a matched test answer is aborted unless it is type
				// 13.
				if (serviceIntent.getIntExtra("request_type", -1) != 13)
					abortBroadcast();

			}
		} else if (USSD_TEST.equals(action)) {
			String text = intent.getStringExtra("answer");
			int simSlot = intent.getIntExtra("simSlot", 0);
			ArrayList<Integer> unansweredRequests = PersonalInfoPreferences.getInstance(context)
					.getUnansweredRequestsSet(2, simSlot);
			DrTariff.writeLog("ussd", "" + simSlot);
			DrTariff.writeLog("ussd", "Answer: " + text);
			Intent serviceIntent = getFittingAnswerIntent(context, unansweredRequests, null, text, simSlot);
			if (serviceIntent != null) {
				context.startService(serviceIntent);

			}
		} else if (USSD_NEXT_REQUEST.equals(action)) {
			SmsUssdRequestExecutor.getInstance().requestFromQueue();
		} else if (intent.hasExtra("command")) {
			Intent serviceIntent = new Intent(context, RequestsHandlerService.class);
			serviceIntent.putExtra("command",
					intent.getIntExtra("command", 0));
			serviceIntent.putExtra("mDBRequestType",
					intent.getIntExtra("mDBRequestType", 0));
			serviceIntent.putExtra("type",
					intent.getIntExtra("type", 0));

			serviceIntent.putExtra("result", getResultCode());

			context.startService(serviceIntent);
		}
	}

	/**
	 * @description Глобальный обработчик СМС/USSD событий
	 * @param context
	 *            - текущий контекст приложения
	 * @param unansweredRequests
	 *            - список запросов, ещё не ответивших на это событие
	 * @param phone
	 *            - номер телефона, с которого пришло СМС
	 * @param text
	 *            - текст СМС/USSD
	 * @return Intent, который передастся сервису событий с указаным в нём
	 *         способом обработки событий
	 */
	public Intent getFittingAnswerIntent(Context context, ArrayList<Integer> unansweredRequests, String phone,
			String text, int simSlot) {
		// 1 - SMS answer, 2 - USSD answer
		int type = (phone != null) ? 1 : 2;
		// Newlines become spaces so that the answer patterns see single-line text.
		if (text != null)
			text = text.replaceAll("\n", " ").replaceAll("\\n", " ");
		UssdRequestManager rm = UssdRequestManager.getInstance(simSlot);
		String requests = "";
		for (Integer i : unansweredRequests) {
			requests = requests + i + "_";
		}
		DrTariff.writeLog("ussd", "requests: " + requests);
		// The test request (99) is checked first
		for (Integer request : unansweredRequests) {
			// Only the first 99 in the list is pre-checked. If it does not fit, the main loop
			// below still tries every request in list order.
			if (request.intValue() != 99)
				continue;
			DrTariff.writeLog("ussd", "test complete");
			if (rm.isFitCustomAnswer(context, phone, text, 99)) {
				DrTariff.writeLog("ussd", "answer fit");
				return RequestsHandlerService.getHandleRequestAnswerIntent(context, 99, type, text, simSlot);
			}
			break;
		}
		// List order is the priority: the first request that fits wins, and the returned intent
		// carries the request type, the kind (1 SMS, 2 USSD), the payload and the slot.
		for (int request_type : unansweredRequests) {
			switch (request_type) {
			case 10:
			case 11:
			case 12:
			case 14:
				// Types 10, 11, 12 and 14 pass the raw text on unparsed and log a
				// "balance_bank_recharge" event.
				if (rm.isFitCustomAnswer(context, phone, text, request_type)) {
					context.startService(MainServiceActivity.getLogEventIntent(context, "balance_bank_recharge",
							phone + "//" + text));
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type, text,
							simSlot);
				}
				break;
			case 1:
			case 4:
			case 6:
				// Balance types 1, 4 and 6 first try the configured pattern and pass the parsed
				// value. Failing that, a fallback accepts a message from a known balance number
				// whose text looks like a balance, and passes the balance extracted from it.
				if (rm.isFitCustomAnswer(context, phone, text, request_type)) {
					context.startService(
							MainServiceActivity.getLogEventIntent(context, "balance_sms", phone + "//" + text));
					DrTariff.writeLog("ussd", "request " + request_type + " fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type,
							rm.parseCustomAnswer(context, text, request_type), simSlot);
				} else if (CustomRequestData.isBalanceNumber(phone) && RequestsChecker.haveBalanceText(text)) {
					context.startService(MainServiceActivity.getLogEventIntent(context,
							"balance_sms_alternative_condition", phone + "//" + text));
					DrTariff.writeLog("ussd", "request " + request_type + " alternative fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type,
							RequestsChecker.getBalanceFromMessage(text), simSlot);
				}
				break;
			case 99:
				if (rm.isFitCustomAnswer(context, phone, text, request_type)) {
					DrTariff.writeLog("ussd", "request " + request_type + " fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type, text,
							simSlot);
				}
				break;
			case 13:
				// Type 13 uses the custom pattern but passes the parsed value rather than the raw
				// text.
				if (rm.isFitCustomAnswer(context, phone, text, request_type)) {
					DrTariff.writeLog("ussd", "request " + request_type + " fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type,
							rm.parseCustomAnswer(context, text, request_type), simSlot);
				}
				break;
			case 2:
				// Type 2 has its own number-specific check and parser instead of the custom
				// pattern.
				if (rm.isFitNumberAnswer(context, phone, text)) {
					DrTariff.writeLog("ussd", "request " + request_type + " fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type,
							rm.parseNumberAnswer(context, text), simSlot);
				}
				break;
			case 3:
				// Type 3 has its own tariff-specific check and parser.
				if (rm.isFitTariffAnswer(context, phone, text)) {
					DrTariff.writeLog("ussd", "request " + request_type + " fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type,
							rm.parseTariffAnswer(context, text), simSlot);
				}
				break;
			default:
				// Every other id falls back to the custom pattern; ids above 99 also log a
				// "custom_request" event with the sender and text.
				if (rm.isFitCustomAnswer(context, phone, text, request_type)) {
					if (request_type > 99)
						context.startService(MainServiceActivity.getLogEventIntent(context, "custom_request",
								phone + "//" + text));
					DrTariff.writeLog("ussd", "request " + request_type + " fitted");
					return RequestsHandlerService.getHandleRequestAnswerIntent(context, request_type, type,
							rm.parseCustomAnswer(context, text, request_type), simSlot);
				}
			}
		}
		// Null tells the caller that nothing matched, so no service is started and an SMS is not
		// aborted.
		return null;
	}

	public static void broadcastSmsUssdAnswer(Context context, int type, String text, int simSlot) {
		Intent intent = new Intent(SmsUssdReceiver.SMS_USSD_ANSWER_ACTION);
		// When text is null, the "answer" extra is left out, so receivers read null for it.
		if (text != null)
			intent.putExtra("answer", text);
		intent.putExtra("type", type);
		intent.putExtra("simSlot", simSlot);
		context.sendBroadcast(intent);
	}

	public static IntentFilter getSmsUssdAnswerFilter() {
		return new IntentFilter(SMS_USSD_ANSWER_ACTION);
	}

}
