/*
 * Models one configurable request for a SIM slot and request id: how it is sent (USSD or SMS),
 * what triggers it, how its reply is recognized and parsed, and its schedule and limit state.
 * Instances are persisted in the versioned request preferences under a key prefix of SIM serial
 * plus normalized id. They are read back by the restoreFromPreferences methods and exchanged as
 * JSON through getJsonData and restoreFromJson. Static helpers pick stored requests that fit a
 * trigger, and isFitNumber and isFitAnswer decide whether an incoming message belongs to a
 * request.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ui_elements.Toasts;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

public class CustomRequestData {


	public static final String PREFERENCES_CUSTOM_REQUESTS = "requests_preferences";
    public static final String PREFERENCES_CUSTOM_REQUESTS_TUNE = "requests_tune_preferences";
    public static final String PREFERENCES_CUSTOM_LIST = "custom_requests_list";

    public static final String TEST_PREFERENCES_CUSTOM_REQUESTS = "requests_preferences";


	/**
	 * Reply-number wildcards resolved in isFitNumber: "*" accepts operator short numbers, and the
	 * other two accept the fixed sender lists tested by the helpers below.
	 */
	public static final String NUMBER_OPERATORS_MATCH = "*";
	public static final String NUMBER_BALANCE = "*BALANCE*";
	public static final String NUMBER_BEELINE_PASS = "*BEELINE_PASS*";


	/**
	 * Used for telephony, USSD and personal-info lookups, and for computing the key when it is
	 * null.
	 */
	private final Context context;


	// Request condition

	public static final CustomRequestData$RequestCond AFTER_CALLS = new CustomRequestData$RequestCond(true, false, false, false, false);
	public static final CustomRequestData$RequestCond AFTER_SMS = new CustomRequestData$RequestCond(false, true, false, false, false);
	public static final CustomRequestData$RequestCond AFTER_INTERNET = new CustomRequestData$RequestCond(false, false, true, false, false);
	public static final CustomRequestData$RequestCond PERIODICAL = new CustomRequestData$RequestCond(false, false, false, false, true);
	public static final CustomRequestData$RequestCond EXACT_TIME = new CustomRequestData$RequestCond(false, false, false, true, false);

	/**
	 * The limit flag is off in every one of these sets, so a set whose only flag is limit shares
	 * no flag with ANY.
	 */
	public static final CustomRequestData$RequestCond ANY = new CustomRequestData$RequestCond(true, true, true, true, true);


	// Preferences keys
	String key;
	/**
	 * Normalized by getAliasId, so 6 is held as 1; it is the suffix of key.
	 */
	int aliasId;
	/**
	 * Loaded from the isChanged key; saving does not write this field but the inverse of
	 * setChanged.
	 */
	public boolean isChanged = true;

	/**
	 * When true, saveToPreferences stores isChanged as false; otherwise it stores true.
	 */
	public boolean setChanged = false;


	// DATA to save
	public SmsUssdRequest.RequestType requestType = SmsUssdRequest.RequestType.RT_USSD_TO_USSD;
	public String name = "";
	public String requestNumber;
	public String requestText;
	public String responseNumber;
	/**
	 * Every flag off by default, so compareOR matches nothing until a condition is set.
	 */
	public CustomRequestData$RequestCond requestCondition = new CustomRequestData$RequestCond(false, false, false, false, false, false);
	public CustomRequestData$TimeData periodData = new CustomRequestData$TimeData();
	public CustomRequestData$TimeData exactTimeData = new CustomRequestData$TimeData();
	public CustomRequestData$LimitData limitData = new CustomRequestData$LimitData();
	/**
	 * -1 means no position chosen, which every USSD and SMS content check rejects.
	 */
	public int groupPosition = -1;
	/**
	 * -1 for requests read from JSON or tune data, which are not tied to a SIM slot.
	 */
	public int simSlot = -1;
	public boolean isActive;
	public float modificationValue;
	public CustomRequestPattern requestPattern = new CustomRequestPattern();


	public CustomRequestData(Context context, int aliasId, int simSlot) {
		// The key is the slot's SIM serial followed by the normalized id; for example serial "S"
		// and id 6 give "S1".
		this(context, aliasId, simSlot, TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot) + getAliasId(aliasId));
	}


	private CustomRequestData(Context context, int aliasId, int simSlot, String preferencesKey) {
		this.context = context;
		this.aliasId = getAliasId(aliasId);
		this.key = preferencesKey;
		this.simSlot = simSlot;
	}


	/**
	 * Every other id, including a negative one, passes through unchanged.
	 */
	public static int getAliasId(int aliasId) {

		// Id 6 shares the data of id 1
		switch (aliasId) {
			case 6:
				return 1;
			default:
				return aliasId;
		}
	}


	/**
	 * True for anything that is not exactly 11 digits and not "900"; for example "0500" counts as
	 * short, while any 11-digit string does not.
	 */
	public static boolean isOperatorShortNumber(String requestNumber) {
		return !Pattern.matches("[\\d]{11}", requestNumber) && !"900".contentEquals(requestNumber);
	}


	/**
	 * A null number also counts as a balance sender.
	 */
	public static boolean isBalanceNumber(String requestNumber) {
		return requestNumber == null || (requestNumber.contentEquals("000100") || requestNumber.contentEquals("000101")
				|| requestNumber.contentEquals("Balance") || requestNumber.contentEquals("balance") || requestNumber.contentEquals("111"));
	}


	public static boolean isBeelinePassNumber(String requestNumber) {
		String lCaseRequestNumber = requestNumber.toLowerCase();
		return lCaseRequestNumber.contentEquals("my beeline") || lCaseRequestNumber.contentEquals("mybeeline");
	}


	/**
	 * Lowercases first, so case does not matter; true when the text contains both "сервис" and
	 * "недоступен", or contains "ошибка".
	 */
	public static boolean isNegativeAnswer(String answerText) {
		String lCaseText = answerText.toLowerCase();
		return (lCaseText.contains("сервис") && lCaseText.contains("недоступен")) || lCaseText.contains("ошибка");
	}


	/**
	 * Walks the fixed id list in order and adds only the first request that is usable, shares a
	 * flag with requestCond and has the given type, then returns; the list is left unchanged when
	 * none fits.
	 */
	public static void getActiveRequestsArray(ArrayList<CustomRequestData> customRequests, Context context, CustomRequestData$RequestCond requestCond, SmsUssdRequest.RequestType requestType, int simSlot) {

		ArrayList<Integer> operatorsId = new ArrayList<>();
		CustomRequestData.restoreRequestsArray(context, operatorsId);

		for (Integer operatorId : operatorsId) {

			CustomRequestData data = CustomRequestData.restoreFromPreferences(context, operatorId, simSlot);

			if (data != null) {
				if (data.isUsable() && requestCond.compareOR(data.requestCondition) && data.requestType == requestType) {
					customRequests.add(data);
					return;
				}
			}
		}
	}


	/**
	 * A missing request (null) counts as inactive.
	 */
	public static boolean isRequestActive(CustomRequestData data) {
		return data != null && data.isActive && data.isAvailable();
	}


	/**
	 * Note: This is not obvious but can be called even if request does not exist
	 */
	public static void disableRequest(Context context, int operatorId, int simSlot) {
		CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, operatorId, simSlot);
		// restoreFromPreferences gives null for an absent request, and then nothing is written.
		if (customRequestData != null) {
			customRequestData.isActive = false;
			customRequestData.saveToPreferences();
		}
	}


	public static boolean isRequestActive(Context context, int operatorId, int simSlot) {
		return isRequestActive(restoreFromPreferences(context, operatorId, simSlot));
	}


	public static void removeFromPreferences(Context context, String simSerialNumber, int aliasId) {

		// Normalizes the id so the prefix matches the one used when saving.
		aliasId = getAliasId(aliasId);
		String preferencesKey = simSerialNumber + aliasId;

		SharedPreferences preferences = new CustomRequestData$RequestPreferences().getPreferences(context);
		removeFromPreferences(preferences, preferencesKey);
	}


	/**
	 * Removes every key a saved request uses, including both time data sets, limit data, pattern
	 * keys and the mirrored "CRA_isCustomBalanceActive" flag, and applies at once.
	 */
	public static void removeFromPreferences(SharedPreferences preferences, String keyPrefix) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(keyPrefix + "requestType");
		editor.remove(keyPrefix + "requestConditionNew");
		CustomRequestData$TimeData.removeFromPreferences(keyPrefix + "exactTimeData", editor);
		CustomRequestData$TimeData.removeFromPreferences(keyPrefix + "periodData", editor);
		CustomRequestData$LimitData.removeFromPreferences(keyPrefix + "limit", editor);
		editor.remove(keyPrefix + "name");
		editor.remove(keyPrefix + "requestNumber");
		editor.remove(keyPrefix + "requestText");
		editor.remove(keyPrefix + "responseNumber");
		editor.remove(keyPrefix + "groupPosition");
		editor.remove(keyPrefix + "isActive");
		editor.remove(keyPrefix + "isChanged");
		// Balance uses special key
		editor.remove(keyPrefix + "CRA_isCustomBalanceActive");

		CustomRequestPattern.removeFromPreferences(editor, keyPrefix);
		editor.apply();
	}


	public static CustomRequestData restoreFromPreferences(Context context, int operatorId, int simSlot)
	{
		SharedPreferences preferences = new CustomRequestData$RequestPreferences().getPreferences(context);
		String serialNumber = TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot);
		return restoreFromPreferences(preferences, context, serialNumber, operatorId, simSlot);
	}


	/**
	 * Returns null when no type is stored: the empty default makes RequestType.valueOf throw
	 * IllegalArgumentException, which is caught. Other fields fall back to defaults, and a missing
	 * condition reads as "00000", all flags off.
	 */
	public static CustomRequestData restoreFromPreferences(SharedPreferences preferences, Context context, String serialNumber, int operatorId, int simSlot) {

		String keyPrefix = serialNumber + getAliasId(operatorId);
		CustomRequestData data = null;

		try {

			data = new CustomRequestData(context, operatorId, simSlot, keyPrefix);

			data.requestType = SmsUssdRequest.RequestType.valueOf(preferences.getString(keyPrefix + "requestType", ""));

			// A malformed condition string is logged and read as all flags off instead of failing
			// the restore.
			data.requestCondition = CustomRequestData$RequestCond.valueOf(preferences.getString(keyPrefix + "requestConditionNew", "00000"));
			data.exactTimeData = CustomRequestData$TimeData.restoreFromPreferences(preferences, keyPrefix + "exactTimeData");
			data.periodData = CustomRequestData$TimeData.restoreFromPreferences(preferences, keyPrefix + "periodData");
			data.limitData = CustomRequestData$LimitData.restoreFromPreferences(preferences, keyPrefix + "limit");

			data.name = preferences.getString(keyPrefix + "name", "");
			data.requestNumber = preferences.getString(keyPrefix + "requestNumber", "");
			data.requestText = preferences.getString(keyPrefix + "requestText", "");
			data.responseNumber = preferences.getString(keyPrefix + "responseNumber", "");
			data.groupPosition = preferences.getInt(keyPrefix + "groupPosition", -1);
			data.isActive = preferences.getBoolean(keyPrefix + "isActive", false);
			data.isChanged = preferences.getBoolean(keyPrefix + "isChanged", true);
			data.modificationValue = preferences.getFloat(keyPrefix + "modificationValue", 0);

			data.requestPattern = CustomRequestPattern.restoreFromPreferences(preferences, keyPrefix);
		}
		catch (IllegalArgumentException exception) {
			data = null;
		}

		return data;
	}


	/**
	 * Tune data has no SIM serial: the prefix is the operator name, "_", the region, "_", then the
	 * id, and simSlot is -1.
	 */
	public static CustomRequestData restoreTuneFromPreferences(Context context, String operatorName, int region, int operatorId) {
		SharedPreferences preferences = new CustomRequestData$RequestTunePreferences(operatorName, region).getPreferences(context);
		return restoreFromPreferences(preferences, context, operatorName + "_" + region + "_", operatorId, -1);
	}


	/**
	 * Needs "id", "requestType", "requestCondition" and "requestPattern"; if any of them is
	 * missing or invalid the result is null. The key prefix is just the normalized id.
	 */
	public static CustomRequestData restoreFromJson(Context context, JSONObject json) {

		CustomRequestData data = null;

		try {

			int operatorId = json.getInt("id");
			String keyPrefix = "" + getAliasId(operatorId);

			data = new CustomRequestData(context, operatorId, -1, keyPrefix);

			data.requestType = SmsUssdRequest.RequestType.valueOf(json.getString("requestType"));

			data.requestCondition = CustomRequestData$RequestCond.valueOf(json.getString("requestCondition"));
			data.exactTimeData = CustomRequestData$TimeData.restoreFromJSON(json.optJSONObject("exactTimeData"));
			data.periodData = CustomRequestData$TimeData.restoreFromJSON(json.optJSONObject("periodData"));
			data.limitData = CustomRequestData$LimitData.restoreFromJSON(json.optJSONObject("limit"));

			data.name = json.optString("name", "");
			data.requestNumber = json.optString("requestNumber", "");
			data.requestText = json.optString("requestText", "");
			data.responseNumber = json.optString("responseNumber", "");
			// A missing position defaults to 0 here, but to -1 when read from preferences.
			data.groupPosition = json.optInt("groupPosition", 0);
			data.isActive = json.optBoolean("isActive", false);
			// Always marked as changed.
			data.isChanged = true;
			data.modificationValue = (float)json.optDouble("modificationValue", 0);

			data.requestPattern = CustomRequestPattern.restoreFromJSON(json.getJSONObject("requestPattern"));
		}
		catch (JSONException | IllegalArgumentException exception) {
			data = null;
		}

		return data;
	}


	/**
	 * Writes the ids as one string with a comma after each; for example [1, 4] gives "1,4,".
	 */
	public static void storeRequestsArray(Context context, ArrayList<Integer> customRequestsId) {

		StringBuilder builder = new StringBuilder();

		for (Integer operatorId : customRequestsId) {
			builder.append(operatorId).append(",");
		}

		SharedPreferences preferences = context.getSharedPreferences(CustomRequestData.PREFERENCES_CUSTOM_LIST,
				Context.MODE_APPEND);

		preferences.edit().putString("ID_Array",  builder.toString()).apply();
	}


	/**
	 * Clears the list and fills it with a fixed set of eight ids in this order; the stored
	 * "ID_Array" string is not read.
	 */
	public static void restoreRequestsArray(Context context, ArrayList<Integer> customRequestsId) {

		customRequestsId.clear();

		customRequestsId.add(1);
		customRequestsId.add(4);
		customRequestsId.add(11);
		customRequestsId.add(10);
		customRequestsId.add(12);
		customRequestsId.add(14);
		customRequestsId.add(15);
		customRequestsId.add(102);
	}


	/**
	 * Checks the isActive key because every tune writer sets it for each id it stores.
	 */
	public static boolean haveTuneForRequest(Context context, String operator, int region, int operatorId) {
		SharedPreferences preferences = new CustomRequestData$RequestTunePreferences(operator, region).getPreferences(context);
		String keyPrefix = operator + "_" + region + "_" + getAliasId(operatorId);
		return preferences.contains(keyPrefix + "isActive");
	}


	/**
	 * The insertData overloads choose the type from their arguments: with request text SMS-to-SMS,
	 * with only a reply number USSD-to-SMS, with neither USSD-to-USSD. Key, condition and schedule
	 * data are left untouched.
	 */
	public void insertData(String requestNumber, String requestText, String responseNumber, CustomRequestPattern pattern, int groupPosition, boolean isActive) {
		requestType = SmsUssdRequest.RequestType.RT_SMS_TO_SMS;
		this.requestNumber = requestNumber;
		this.requestText = requestText;
		this.responseNumber = responseNumber;
		this.groupPosition = groupPosition;
		requestPattern = pattern;
		this.isActive = isActive;
	}


	/**
	 * Requires isActive as well as the flag; a null condition gives false.
	 */
	public boolean isAfterCalls() {
		return isActive && requestCondition != null && requestCondition.afterCall;
	}


	public boolean isAfterSms() {
		return isActive && requestCondition != null && requestCondition.afterSms;
	}


	/**
	 * USSD-to-USSD also needs USSD support. Personal cabinet needs a non-empty number and password
	 * stored for this SIM slot. Any other type throws.
	 */
	public boolean isAvailable() {

		switch (requestType) {
			case RT_USSD_TO_USSD: return UssdRequestManager.isUssdAvailable(context) && TelephonyWrapper.hasTelephony(context);
			case RT_USSD_TO_SMS:
			case RT_SMS_TO_SMS:
			case RT_LISTEN_SMS:
				return TelephonyWrapper.hasTelephony(context);
			case RT_PERSONAL_CABINET:
				PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
				return preferences.getSimValue(PersonalInfoPreferences.Number, simSlot).length() > 0 &&
						preferences.getSimValue(PersonalInfoPreferences.Password, simSlot).length() > 0;
			default:
				throw new RuntimeException("wrong request type");
		}
	}


	/**
	 * Personal cabinet requests also need an internet connection.
	 */
	private boolean isUsable() {

		switch (requestType) {
			case RT_PERSONAL_CABINET:
				return isActive && HttpsServer.isInternetAvailable(context) && isAvailable();
			default:
				return isActive && isAvailable();
		}
	}


	public boolean isPatternTuned() {
		return requestPattern.isPatternTuned();
	}


	/**
	 * Advances lastTimeInMillis by whole periods while the next step still lies before now, so it
	 * ends on the last scheduled time not after now. For example, with last 0, period 3600 s and
	 * now 10,000,000 ms it steps to 3,600,000, then 7,200,000, and stops because 10,800,000 is
	 * past now.
	 */
	public void onExactTimeRequestStart() {

		if (exactTimeData == null) {
            return;
        }

		final long currentTime = System.currentTimeMillis();

		while (exactTimeData.lastTimeInMillis + exactTimeData.period * 1000 < currentTime) {
			exactTimeData.lastTimeInMillis += exactTimeData.period * 1000;
		}
	}


	/**
	 * Same whole-period advance as onExactTimeRequestStart, applied to periodData.
	 */
	public void onPeriodRequestStart() {

		if (periodData == null) {
            return;
        }

		final long currentTime = System.currentTimeMillis();
		while (periodData.lastTimeInMillis + periodData.period * 1000 < currentTime) {
			periodData.lastTimeInMillis += periodData.period * 1000;
		}
	}


	public void removeFromPreferences(Context context) {
		// Uses key as it stands; only saveToPreferences() fills it in when it is null.
		removeFromPreferences(new CustomRequestData$RequestPreferences().getPreferences(context), key);
	}


	/**
	 * Builds the key lazily from the slot's SIM serial and id when construction or clearKey left
	 * it null, then writes with a new editor.
	 */
	public boolean saveToPreferences() {

		CustomRequestData$RequestPreferences versionedSharedPreferences = new CustomRequestData$RequestPreferences();
		SharedPreferences preferences = versionedSharedPreferences.getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		if (key == null) {
			key = TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot) + aliasId;
		}

		return saveToPreferences(editor);
	}


	/**
	 * Writes every field under key, skipping time and limit data that are null. The result is
	 * always true, since apply queues the write without reporting failure.
	 */
	public boolean saveToPreferences(SharedPreferences.Editor editor) {

		editor.putString(key + "requestType", requestType.name());
		editor.putString(key + "requestConditionNew", requestCondition.toString());
		if (exactTimeData != null) {
            exactTimeData.saveToPreferences(editor, key + "exactTimeData");
        }
		if (periodData != null) {
            periodData.saveToPreferences(editor, key + "periodData");
        }
		if (limitData != null) {
			limitData.saveToPreferences(editor, key + "limit");
		}

		editor.putString(key + "name", name);
		editor.putString(key + "requestNumber", requestNumber);
		editor.putString(key + "requestText", requestText);
		editor.putString(key + "responseNumber", responseNumber);
		editor.putInt(key + "groupPosition", groupPosition);
		editor.putBoolean(key + "isActive", isActive);
		// Stored as the inverse of setChanged; the isChanged field itself is not written.
		editor.putBoolean(key + "isChanged", setChanged ? false : true);

		// Mirrors isActive under a key that removeFromPreferences also clears.
		editor.putBoolean(key + "CRA_isCustomBalanceActive", isActive);

		editor.putFloat(key + "modificationValue", modificationValue);

		// Save request pattern data
		requestPattern.saveToPreferences(editor, key + "");

		editor.apply();
		return true;
	}


	/**
	 * Includes simSlot, which restoreFromJson does not read; the time and limit objects are nested
	 * under their own names.
	 */
	public JSONObject getJsonData() throws JSONException {

		JSONObject json = new JSONObject();
		json.put("id", aliasId);
		json.put("simSlot", simSlot);
		json.put("requestType", requestType.name());
		json.put("requestCondition", requestCondition.toString());
		if (exactTimeData != null) {
			json.put("exactTimeData", exactTimeData.getJSONData());
		}
		if (periodData != null) {
			json.put("periodData", periodData.getJSONData());
		}
		if (limitData != null) {
			json.put("limit", limitData.getJSONData());
		}
		json.put("name", name);
		json.put("requestNumber", requestNumber);
		json.put("requestText", requestText);
		json.put("responseNumber", responseNumber);
		json.put("groupPosition", groupPosition);
		json.put("isActive", isActive);
		json.put("modificationValue", modificationValue);
		json.put("requestPattern", requestPattern.getJSONData());
		return json;
	}


	/**
	 * A reply flagged by isNegativeAnswer gives null; otherwise the pattern extracts the value,
	 * with groupPosition passed along.
	 */
	public String getAnswer(String messageText) {

		if (isNegativeAnswer(messageText)) {
			return null;
		}

		return requestPattern.getAnswer(messageText, groupPosition);
	}


	/**
	 * A null address fits only USSD-to-USSD requests. Otherwise the reply number must be a
	 * wildcard whose helper accepts the address, or must equal the address; && binds before ||, so
	 * each wildcard is tested only with its own helper.
	 */
	public boolean isFitNumber(String address) {

		if (address == null) {
			return requestType == SmsUssdRequest.RequestType.RT_USSD_TO_USSD;
		}

		return responseNumber.contentEquals(NUMBER_OPERATORS_MATCH) && isOperatorShortNumber(address) ||
				responseNumber.contentEquals(NUMBER_BALANCE) && isBalanceNumber(address) ||
				responseNumber.contentEquals(NUMBER_BEELINE_PASS) && isBeelinePassNumber(address) ||
				responseNumber.contentEquals(address);
	}


	public boolean isFitAnswer(String address, String text) {

		// Id 99 is matched on the sender alone, with no text check.
		if (aliasId == 99) {
			return isFitNumber(address);
		}

		// Negative answers also count as fitting, so error replies are still taken as this
		// request's response; getAnswer then returns null for them.
		if (isFitNumber(address) && text != null) {
			return requestPattern.isFitAnswer(text) || isNegativeAnswer(text);
		}
		else {
			return false;
		}
	}


	public void insertData(String requestNumber, String responseNumber, CustomRequestPattern pattern, int groupPosition, boolean isActive) {
		requestType = SmsUssdRequest.RequestType.RT_USSD_TO_SMS;
		this.requestNumber = requestNumber;
		this.requestText = "";
		this.responseNumber = responseNumber;
		this.groupPosition = groupPosition;
		requestPattern = pattern;
		this.isActive = isActive;
	}


	public void insertData(String requestNumber, CustomRequestPattern pattern, int groupPosition, boolean isActive) {
		requestType = SmsUssdRequest.RequestType.RT_USSD_TO_USSD;
		this.requestNumber = requestNumber;
		this.requestText = "";
		this.responseNumber = "";
		this.groupPosition = groupPosition;
		requestPattern = pattern;
		this.isActive = isActive;
	}


	public void clearKey() {
		key = null;
	}


	public int getId() {
		return aliasId;
	}


	/**
	 * Recomputes key from the current slot's serial, so the request is saved under the new id's
	 * prefix.
	 */
	public void setId(Context context, int aliasId) {
		this.aliasId = getAliasId(aliasId);
		key = TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot) + this.aliasId;
	}


	public void setRequestCondition(CustomRequestData$RequestCond requestCondition) {
		this.requestCondition = requestCondition;
	}


	/**
	 * True only with the limit flag set and a threshold above the balance; for example value 50
	 * gives true at balance 30 and false at balance 50.
	 */
	public boolean isLimitReached(float balance) {
		return requestCondition.limit && limitData.value > balance;
	}


    /**
     * Converts minutes to the seconds kept in period; for example 15 gives 900. The old last run
     * time is kept only when positive; otherwise the new object's default of 0 stays.
     */
    public void setPeriod(int periodMinutes) {

        final CustomRequestData$TimeData oldPeriodData = this.periodData;

        periodData = new CustomRequestData$TimeData();
        periodData.period = 60 * periodMinutes;

        if (oldPeriodData.lastTimeInMillis > 0) {
            periodData.lastTimeInMillis = oldPeriodData.lastTimeInMillis;
        }
    }


	/**
	 * Schedules once a day at the given minute of the day; for example 510 is 08:30, with seconds
	 * and milliseconds left as those of the current moment. If that time has passed today it
	 * becomes the last run, otherwise the same time yesterday does, so lastTimeInMillis plus one
	 * period is the coming occurrence.
	 */
	public void setExactTime(int minutesInDay) {

		final Calendar calendar = new GregorianCalendar();

		final long currentTime = calendar.getTimeInMillis();

		calendar.set(GregorianCalendar.HOUR_OF_DAY, minutesInDay / 60);
		calendar.set(GregorianCalendar.MINUTE, minutesInDay % 60);

		final long requestTime = calendar.getTimeInMillis();

		exactTimeData = new CustomRequestData$TimeData();
		exactTimeData.period = 24 * 60 * 60;
		exactTimeData.lastTimeInMillis = currentTime > requestTime ? requestTime : requestTime - 1000 * exactTimeData.period;
	}


	/**
	 * Silent completeness check per type; LISTEN_SMS always passes and unknown types fail. A
	 * period or exact-time flag needs matching data with a positive period.
	 */
	public boolean checkContent() {

		boolean presetFull = true;

		switch (requestType) {
			case RT_SMS_TO_SMS:
				presetFull = requestNumber.length() > 0 &&
						requestText.length() > 0 &&
						responseNumber.length() > 0 &&
						groupPosition != -1 &&
						(!requestCondition.period || (periodData != null && periodData.period > 0)) &&
						(!requestCondition.exactTime || (exactTimeData != null && exactTimeData.period > 0));
				break;
			case RT_USSD_TO_SMS:
				presetFull = UssdRequestManager.isUssdAvailable(context) &&
						requestNumber.length() > 0 &&
						responseNumber.length() > 0 &&
						groupPosition != -1 &&
						(!requestCondition.period || (periodData != null && periodData.period > 0)) &&
						(!requestCondition.exactTime || (exactTimeData != null && exactTimeData.period > 0));
				break;
			case RT_USSD_TO_USSD:
				presetFull = UssdRequestManager.isUssdAvailable(context) &&
						requestNumber.length() > 0 &&
						groupPosition != -1 &&
						(!requestCondition.period || (periodData != null && periodData.period > 0)) &&
						(!requestCondition.exactTime || (exactTimeData != null && exactTimeData.period > 0));
				break;
			case RT_LISTEN_SMS:
				break;
			case RT_PERSONAL_CABINET:
				PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
				if (preferences.getSimValue(PersonalInfoPreferences.Password, simSlot).length() == 0 ||
						preferences.getSimValue(PersonalInfoPreferences.Number, simSlot).length() == 0) {
					presetFull = false;
				}
				break;
			default:
				presetFull = false;
				break;
		}

		return presetFull;
	}


	/**
	 * Runs the same checks in order and stops at the first failure. Empty numbers or text fail
	 * without a toast, while period, position and personal cabinet gaps show one. Here a period is
	 * rejected only when it is negative.
	 */
	public boolean checkContentToast(Context toastContext) {

		boolean contentIsOk = true;

		switch (requestType) {
			case RT_SMS_TO_SMS:
				if (requestNumber.length() == 0) {
					contentIsOk = false;
					break;
				}
				if (requestText.length() == 0) {
					contentIsOk = false;
					break;
				}
				if (responseNumber.length() == 0) {
					contentIsOk = false;
					break;
				}
				if (requestCondition.period && periodData != null && periodData.period < 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_period_not_set), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				if (requestCondition.exactTime && exactTimeData != null && exactTimeData.period < 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_period_not_set), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				if (groupPosition == -1) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_field_empty), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				break;
			case RT_USSD_TO_SMS:
				if (requestNumber.length() == 0) {
					contentIsOk = false;
					break;
				}
				if (responseNumber.length() == 0) {
					contentIsOk = false;
					break;
				}
				if (requestCondition.period && periodData != null && periodData.period < 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_period_not_set), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				if (requestCondition.exactTime && exactTimeData != null && exactTimeData.period < 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_period_not_set), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				if (groupPosition == -1) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_field_empty), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				break;
			case RT_USSD_TO_USSD:
				// Without USSD support the user sees either the reboot toast or the service
				// dialog, depending on checkAndroidUssdVersion.
				if (!UssdRequestManager.isUssdAvailable(context)) {
					if (UssdRequestManager.checkAndroidUssdVersion()) {
						Toasts.showUssdAfterReboot(toastContext);
					} else {
						Tools.showUssdServiceDialog(toastContext);
					}
					contentIsOk = false;
					break;
				}
				if (requestNumber.length() == 0) {
					contentIsOk = false;
					break;
				}
				if (requestCondition.period && periodData != null && periodData.period < 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_period_not_set), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				if (requestCondition.exactTime && exactTimeData != null && exactTimeData.period < 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_period_not_set), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				if (groupPosition == -1) {
					Toast.makeText(toastContext, toastContext.getString(R.string.error_field_empty), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}
				break;
			case RT_LISTEN_SMS:
				break;
			case RT_PERSONAL_CABINET:
				final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);

				if (preferences.getSimValue(PersonalInfoPreferences.Number, simSlot).length() == 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.address_cabinet_empty), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}

				if (preferences.getSimValue(PersonalInfoPreferences.Password, simSlot).length() == 0) {
					Toast.makeText(toastContext, toastContext.getString(R.string.password_cabinet_empty), Toast.LENGTH_SHORT).show();
					contentIsOk = false;
					break;
				}

				break;
			default:
				contentIsOk = false;
				break;
		}

		return contentIsOk;
	}


	/**
	 * Requires the period flag and a positive period; periodData must not be null when the flag is
	 * set.
	 */
	public boolean checkPeriodCondition() {
		return requestCondition != null && requestCondition.period && periodData.period > 0;
	}


	public boolean checkExactTimeCondition() {
		return requestCondition != null && requestCondition.exactTime && exactTimeData.period > 0;
	}


	/**
	 * Maps a trigger to its flag; RC_NONE always matches, the limit flag is never consulted, and
	 * an unlisted value throws.
	 */
	public boolean checkCondition(SmsUssdRequest.RequestCondition requestCondition) {
		switch (requestCondition) {
			case RC_AFTER_CALLS:
				return this.requestCondition.afterCall;
			case RC_AFTER_SMS:
				return this.requestCondition.afterSms;
			case RC_AFTER_INTERNET:
				return this.requestCondition.afterInternet;
			case RC_EXACT_TIME:
				return this.requestCondition.exactTime;
			case RC_PERIODICAL:
				return this.requestCondition.period;
			case RC_NONE:
				return true;
			default:
				throw new RuntimeException("bad request condition");
		}
	}
}
