/*
 * Represents one query to the mobile operator, which is sent as a USSD code or an SMS, waits for
 * an incoming SMS, or goes through the personal cabinet, on a given SIM slot. The request is
 * converted between three forms: service Intent extras with command 5 aimed at
 * RequestsHandlerService, SharedPreferences keys prefixed with a database name, and the live
 * object. getRequestFromIntent and getFromPreferences rebuild a request, while getRequestIntent
 * and putToPreferences write one out. execute sends it, arms a null-answer alarm and records the
 * request as unanswered in preferences and the database, and the static keyguard lock is shared by
 * every request.
 */
package ru.velvevo.dr.tariff.ussd;

import android.Manifest;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.PendingIntentGetter;
import ru.velvevo.dr.tariff.PendingIntentGetter.SystemIndex;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;

public class SmsUssdRequest {
	
	/**
	 * Kept for the request's whole life and used to reach system services, preferences and the
	 * database.
	 */
	private Context context;
	private final String profilingData;
	private Priority priority;
	private final int dbRequestType;
	private final int simSlot;

	private Uri ussdUri;
	private String smsNumber;
	private String smsText;
	private final RequestType type;
	
	/**
	 * Travels inside Intents; getRequestIntent adds its timeDelta to this value before writing it
	 * out.
	 */
	private long delayTime = 0;
	/**
	 * Set once execute gets past the active-slot check, or by setDelayed; while it stays false,
	 * checkNullAnswerAlarm arms an immediate null-answer alarm.
	 */
	private boolean delayed = false;
    
	private final RequestCondition requestCondition;

	@SuppressWarnings("WeakerAccess")
	static public Map<RequestType, String> sTestCases = new HashMap<>(0);
    @SuppressWarnings("WeakerAccess")
	static public KeyguardManager.KeyguardLock sKeyguardLock;

    /**
     * 60 000 ms; getNextUssdWaitTime derives 6 000 ms from it by dividing by 10.
     */
    public static final int WAIT_TIME = 1000 * 60; //60 seconds

	/**
	 * Used for the personal-cabinet and listen-SMS types, which carry no address, so ussdUri,
	 * smsNumber and smsText stay null.
	 */
	private SmsUssdRequest(Context context, int dbRequestType, int simSlot,RequestType type,
						   Priority priority, String profilingData,RequestCondition requestCondition) {
		this.context = context;
		this.type = type;
		this.dbRequestType = dbRequestType;
        this.simSlot = simSlot;
		this.priority = priority;
		this.profilingData = profilingData;
		this.requestCondition = requestCondition;
	}
	
	/**
	 * Only this constructor sets ussdUri, so isUssdRequest is true only for requests built through
	 * it.
	 */
	private SmsUssdRequest(Uri ussdUri, Context context, int dbRequestType, RequestType type, int simSlot,
						   Priority priority, String profilingData,RequestCondition requestCondition) {
		this.ussdUri = ussdUri;
		this.context = context;
		this.type = type;
		this.dbRequestType = dbRequestType;
        this.simSlot = simSlot;
		this.priority = priority;
		this.profilingData = profilingData;
		this.requestCondition = requestCondition;
	}

	/**
	 * The type is fixed to RT_SMS_TO_SMS here, whatever the caller stored.
	 */
	private SmsUssdRequest(String smsNumber, String smsText, Context context, int dbRequestType, int simSlot,
						   Priority priority, String profilingData, RequestCondition requestCondition) {
		this.smsNumber = smsNumber;
		this.smsText = smsText;
		this.context = context;
		this.type = RequestType.RT_SMS_TO_SMS;
		this.dbRequestType = dbRequestType;
        this.simSlot = simSlot;
		this.priority = priority;
		this.profilingData = profilingData;
		this.requestCondition = requestCondition;
	}
	
	static public int getWaitTime() {
        return WAIT_TIME;
	}
	static public int getNextUssdWaitTime() {
		return WAIT_TIME/10;
	}

    /**
     * Removes exactly the nine keys putToPreferences writes; once mType is gone,
     * getFromPreferences returns null. apply writes asynchronously.
     */
    public static void clearPreferences(SharedPreferences.Editor preferences, String databaseName) {
        preferences.remove(databaseName+"mUssdUri").
                    remove(databaseName+"mSmsNumber").
                    remove(databaseName+"mSmsText").
                    remove(databaseName+"mType").
                    remove(databaseName+"mPriority").
                    remove(databaseName+"profilingInfo").
                    remove(databaseName+"mDBRequestType").
                    remove(databaseName+"requestCondition").
                    remove(databaseName+"mSimSlot").
                    apply();
    }

    /**
     * Returns null only when the mType key is absent. An absent mPriority key gives valueOf("")
     * and throws IllegalArgumentException, and an absent requestCondition falls back to RC_NONE.
     * Slot and DB type default to -1.
     */
    public static SmsUssdRequest getFromPreferences(SharedPreferences preferences,
            Context context, String databaseName) {
        if (!preferences.contains(databaseName+"mType"))
            return null;
        String mUssdUri = preferences.getString(databaseName+"mUssdUri", "");
        String mSmsNumber = preferences.getString(databaseName+"mSmsNumber", "");
        String mSmsText = preferences.getString(databaseName+"mSmsText", "");
        RequestType mType = RequestType.valueOf(preferences.getString(databaseName+"mType", ""));
        Priority priority = Priority.valueOf(preferences.getString(databaseName+"mPriority", ""));
        String profilingInfo = preferences.getString(databaseName+"profilingInfo", "");
        int dbRequestType = preferences.getInt(databaseName+"mDBRequestType", -1);
        int mSimSlot = preferences.getInt(databaseName+"mSimSlot", -1);
        RequestCondition requestCondition = RequestCondition.valueOf(preferences.getString(databaseName+"requestCondition",
                RequestCondition.RC_NONE.name()));
        // The stored type selects the constructor; both USSD types fall into default, where an
        // empty stored URI parses to an empty Uri.
        switch (mType) {
            case RT_SMS_TO_SMS:
                return new SmsUssdRequest(mSmsNumber, mSmsText, context, dbRequestType, mSimSlot,
                        priority, profilingInfo, requestCondition);
            case RT_PERSONAL_CABINET:
            case RT_LISTEN_SMS:
                return new SmsUssdRequest(context, dbRequestType,mSimSlot, mType, priority, profilingInfo,
                        requestCondition);
            default:
                return new SmsUssdRequest(Uri.parse(mUssdUri), context, dbRequestType, mType, mSimSlot,
                        priority, profilingInfo, requestCondition);
        }
    }

    /**
     * Both flags are false and there is no smsNumber extra, so getRequestFromIntent ends in its
     * last branch and builds RT_LISTEN_SMS. No delayTime extra is written, so it reads back as 0.
     */
    public static Intent getListenSmsRequestIntent(Context context, int DBRequestType, int simSlot,
                                                RequestCondition requestCondition, Priority priority,
                                                String profilingInfo) {
        Intent commandI = new Intent(context, RequestsHandlerService.class);
        commandI.putExtra("command", 5);
        commandI.putExtra("isUssd", false);
        commandI.putExtra("isLK", false);
        commandI.putExtra("dbRequestType", DBRequestType);
        commandI.putExtra("simSlot", simSlot);
        commandI.putExtra("profilingData",profilingInfo);
        commandI.putExtra("priority",priority);
        commandI.putExtra("requestCondition",requestCondition);
        return commandI;
    }

    /**
     * isUssd is false and isLK is true, so getRequestFromIntent builds RT_PERSONAL_CABINET.
     */
    public static Intent getLkRequestIntent(Context context, int dbRequestType, int simSlot,
            RequestCondition requestCondition,
            Priority priority,
            String profilingInfo) {
        Intent commandI = new Intent(context, RequestsHandlerService.class);
        commandI.putExtra("command", 5);
        commandI.putExtra("isUssd", false);
        commandI.putExtra("isLK", true);
        commandI.putExtra("dbRequestType", dbRequestType);
        commandI.putExtra("simSlot", simSlot);
        commandI.putExtra("profilingData",profilingInfo);
        commandI.putExtra("priority",priority);
        commandI.putExtra("requestCondition",requestCondition);
        return commandI;
    }

	/**
	 * The branch order decides the type: isUssd first, then isLK, then the mere presence of
	 * smsNumber, and otherwise listen-SMS. Missing int extras become -1, and missing priority,
	 * condition or profiling data become null.
	 */
	public static SmsUssdRequest getRequestFromIntent(Context context, Intent intent) {

        RequestCondition requestCondition =
			(RequestCondition)intent.getSerializableExtra("requestCondition");
		String profilingData = intent.getStringExtra("profilingData");
		Priority priority = (Priority) intent.getSerializableExtra("priority");
		int dbRequestType = intent.getIntExtra("dbRequestType", -1);
		int simSlot = intent.getIntExtra("simSlot", -1);
		SmsUssdRequest request;
		if (intent.getBooleanExtra("isUssd", false)) {
			// A USSD intent is expected to carry the code as a string under "tel".
			Uri ussdNumberURI = Uri.parse(intent.getStringExtra("tel"));
			RequestType type = (RequestType)intent.getSerializableExtra("type");
			// An absent type defaults to USSD-to-USSD and is reported to Crashlytics as a
			// non-fatal exception carrying the URI.
			if (type == null) {
				type = RequestType.RT_USSD_TO_USSD;
				Crashlytics.logException(new RuntimeException(ussdNumberURI.toString()));
			}
			request = new SmsUssdRequest(ussdNumberURI, context, dbRequestType, type, simSlot,
					priority,profilingData, requestCondition);
		} else if (intent.getBooleanExtra("isLK", false)) {
			request = new SmsUssdRequest(context, dbRequestType, simSlot, RequestType.RT_PERSONAL_CABINET,
					priority, profilingData, requestCondition);
		}else if (intent.hasExtra("smsNumber")) {
			
			String smsNumber = intent.getStringExtra("smsNumber");
			String smsText = intent.getStringExtra("smsText");
			request = new SmsUssdRequest(smsNumber, smsText, context, dbRequestType, simSlot,
                    priority, profilingData, requestCondition);
		} else {
			request = new SmsUssdRequest(context, dbRequestType, simSlot, RequestType.RT_LISTEN_SMS,
					priority, profilingData, requestCondition);
		}
		// Set after construction because no constructor takes it; it defaults to 0.
		request.delayTime = intent.getLongExtra("delayTime", 0);
		return request;
	}
	
	/**
	 * Same as the three-argument form with no added delay.
	 */
	public static Intent getRequestIntent(Context context, SmsUssdRequest request) {
		return getRequestIntent(context, request, 0);
	}
	
	/**
	 * Writes the inverse of what getRequestFromIntent reads. USSD types add "tel" and "type", SMS
	 * adds number and text so the hasExtra("smsNumber") branch matches, and cabinet sets isLK.
	 */
	public static Intent getRequestIntent(Context context, SmsUssdRequest request, long timeDelta) {
		Intent commandI = new Intent(context, RequestsHandlerService.class);
        commandI.putExtra("command", 5);
		switch (request.type) {
		case RT_USSD_TO_USSD:
			commandI.putExtra("isUssd", true);
			commandI.putExtra("isLK", false);
			commandI.putExtra("tel", request.ussdUri.toString());
			
			commandI.putExtra("type", request.type);
			break;
		case RT_USSD_TO_SMS:
			commandI.putExtra("isUssd", true);
			commandI.putExtra("isLK", false);
			commandI.putExtra("tel", request.ussdUri.toString());
			
			commandI.putExtra("type", request.type);
			break;
		case RT_SMS_TO_SMS:
			commandI.putExtra("isUssd", false);
			commandI.putExtra("isLK", false);
			commandI.putExtra("smsNumber", request.smsNumber);
			commandI.putExtra("smsText", request.smsText);
			break;
		case RT_PERSONAL_CABINET:
			commandI.putExtra("isUssd", false);
			commandI.putExtra("isLK", true);
			break;
		case RT_LISTEN_SMS:
			commandI.putExtra("isUssd", false);
			commandI.putExtra("isLK", false);
			break;
		default:
			throw new RuntimeException("wrong request type");
		}

		commandI.putExtra("priority",request.priority);
		commandI.putExtra("dbRequestType", request.dbRequestType);
        commandI.putExtra("simSlot", request.simSlot);
		commandI.putExtra("profilingData",request.profilingData);
		commandI.putExtra("requestCondition",request.requestCondition);
		// The delay accumulates: a request already holding 5 000 ms, sent with timeDelta 10 000,
		// carries 15 000.
		commandI.putExtra("delayTime", request.delayTime+timeDelta);
		return commandI;
	}
	
	/**
	 * No delayTime extra is written, so the rebuilt request has a delay of 0.
	 */
	static public Intent getSmsRequestIntent(Context context, int DBRequestType,
			String smsNumber, String smsText, int simSlot,
			RequestCondition requestCondition, Priority priority,  String profilingData){

        Intent commandI = new Intent(context, RequestsHandlerService.class);
        commandI.putExtra("command", 5);
        commandI.putExtra("isUssd", false);
        commandI.putExtra("isLK", false);
        commandI.putExtra("dbRequestType", DBRequestType);
        commandI.putExtra("smsNumber", smsNumber);
        commandI.putExtra("smsText", smsText);
        commandI.putExtra("priority",priority);
		commandI.putExtra("simSlot", simSlot);
        commandI.putExtra("profilingData",profilingData);
        commandI.putExtra("requestCondition",requestCondition);
        return commandI;
	}
	
	/**
	 * Passing type keeps getRequestFromIntent from falling back to USSD-to-USSD and logging an
	 * exception.
	 */
	static public Intent getUssdRequestIntent(Context context, int DBrequestType, String ussdNumber,
                                              RequestType type, int simSlot, RequestCondition requestCondition,
                                              Priority priority, String profilingData){
        Intent commandI = new Intent(context, RequestsHandlerService.class);
        commandI.putExtra("command", 5);
        commandI.putExtra("isUssd", true);
        commandI.putExtra("isLK", false);
        commandI.putExtra("dbRequestType", DBrequestType);
        commandI.putExtra("tel", ussdNumber);
        commandI.putExtra("type", type);
        commandI.putExtra("priority",priority);
        commandI.putExtra("simSlot", simSlot);
        commandI.putExtra("profilingData",profilingData);
        commandI.putExtra("requestCondition",requestCondition);
        return commandI;
	}

    /**
     * Returns silently on an inactive slot, with delayed left false. From API 23 on, USSD and SMS
     * types without CALL_PHONE get a permission notification instead, and no send and no alarm
     * happen.
     */
    public void execute() {
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        if (!telephonyWrapper.isSimSlotActive(simSlot))
            return;
        delayed = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (type != RequestType.RT_PERSONAL_CABINET) &&
                (type != RequestType.RT_LISTEN_SMS) &&
                (getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED)) {
            //noinspection MissingPermission
            NotificationUtils notificationUtils = NotificationUtils.getInstance(getContext());
            notificationUtils.createPermissionsNotification();
        } else {
            DrTariff.writeLog("execute", "simSlot = " + getSimSlot() + "; " + getProfilingData());

            // Armed before anything is sent, so it fires after 60 s even when the send below fails
            // or is skipped.
            setNullAnswerAlarm(getWaitTime());
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(
                    Context.KEYGUARD_SERVICE);
            DatabaseInterface dbInterface = DatabaseInterface.getInstance(context);
            // record types: 1 - answered by SMS, 2 - answered by USSD
            switch (type) {
                // Nothing is sent; the request only marks that an SMS answer is awaited.
                case RT_LISTEN_SMS:
                    addUnansweredRequest(1);
                    dbInterface.insertSmsUssdRequestRecord(null,
                            new Date(System.currentTimeMillis()), dbRequestType,
                            1, simSlot);
                    break;
                case RT_USSD_TO_USSD:
                    telephonyWrapper.sendUssd(ussdUri, simSlot);
                    // The lock is taken after sendUssd and only while the lock screen restricts
                    // input.
                    if (sKeyguardLock != null) {
                        sKeyguardLock.reenableKeyguard();
                        sKeyguardLock = null;
                    }
                    if (myKM.inKeyguardRestrictedInputMode()) {
                        sKeyguardLock = myKM.newKeyguardLock("ussd_request");
                        sKeyguardLock.disableKeyguard();
                    }
                    addUnansweredRequest(2);
                    dbInterface.insertSmsUssdRequestRecord(null,
                            new Date(System.currentTimeMillis()), dbRequestType,
                            2, simSlot);
                    break;
                case RT_USSD_TO_SMS:
                    telephonyWrapper.sendUssd(ussdUri, simSlot);
                    addUnansweredRequest(1);
                    dbInterface.insertSmsUssdRequestRecord(null,
                            new Date(System.currentTimeMillis()), dbRequestType,
                            1, simSlot);
                    break;
                case RT_SMS_TO_SMS:
                    // Skipped entirely when dbRequestType is 4 and a balance request is still
                    // unanswered, so no second one is sent and nothing is recorded.
                    boolean unansweredBalance = dbInterface.hasBalanceRequestUnanswered();
                    if ((dbRequestType != 4)
                            || !unansweredBalance) {

                        // Sent-status callback: SmsUssdReceiver gets command 10 with the DB
                        // request type once the SMS is handed off.
                        Intent resultIntent = new Intent(context, SmsUssdReceiver.class);
                        resultIntent.putExtra("command", 10);
                        resultIntent.putExtra("mDBRequestType", dbRequestType);
                        resultIntent.putExtra("type", 1);

                        SystemIndex index = PendingIntentGetter.getRequestsIndex(simSlot);
                        PendingIntent
                                sentPI = PendingIntentGetter.getBroadcast(context, index, dbRequestType,
                                resultIntent, 0);

                        // On any failure the exception is logged and break skips recording the
                        // request as unanswered.
                        try{
                            telephonyWrapper.sendSms(smsNumber, smsText, sentPI, simSlot);
                        } catch (Throwable any) {
                            Crashlytics.logException(any);
                            break;
                        }

                        addUnansweredRequest(1);
                        dbInterface.insertSmsUssdRequestRecord(null,
                                new Date(System.currentTimeMillis()), dbRequestType,
                                1, simSlot);
                    }
                    break;
                // Delegated to the slot's cabinet manager; no unanswered record or database row is
                // written here.
                case RT_PERSONAL_CABINET:
                    PersonalCabinetRequestManager personalCabinetRequestManager =
                            PersonalCabinetRequestManager.getInstance(simSlot);
                    personalCabinetRequestManager.requestBalance(
                            context, priority, requestCondition);
                    break;
                default:
                    throw new RuntimeException("wrong request type");
            }
        }

    }

    /**
     * Covers requests that never got past the start of execute, by firing the null-answer handling
     * at once.
     */
    public void checkNullAnswerAlarm() {
        if (!delayed)
            setNullAnswerAlarm(0);
    }

    /**
     * The PendingIntent is built from the slot's index and dbRequestType with FLAG_UPDATE_CURRENT;
     * AlarmManager.set replaces an earlier alarm holding an equal PendingIntent. ELAPSED_REALTIME
     * does not wake the device.
     */
    public void setNullAnswerAlarm(long time) {
        SystemIndex index = PendingIntentGetter.getRequestsIndex(simSlot);
        PendingIntent pi_nullAnswer = PendingIntentGetter.getService(
                context,
                index,
                dbRequestType,
                RequestsHandlerService.getHandleRequestNullAnswerIntent(
                        context, dbRequestType, simSlot, priority, requestCondition),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + time,
                pi_nullAnswer);
    }


    /**
     * Uses the fixed System index and code 3, so all requests share one next-request broadcast,
     * due 6 000 ms from now.
     */
    public void setExecuteNextAlarm() {
        Intent nextIntent = new Intent("ru.velvevo.dr.tariff.ussd_next_request");
        PendingIntent pi_nextAlarm = PendingIntentGetter.getBroadcast(
                context, SystemIndex.System, 3, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + getNextUssdWaitTime(),
                pi_nextAlarm);
    }

    /**
     * Keeps one list per answer kind (1 SMS, 2 USSD) and slot, and adds dbRequestType only once.
     * For example, [2] plus 4 is stored as [2, 4], while [2, 4] plus 4 is left unchanged and not
     * rewritten.
     */
    public void addUnansweredRequest(int type) {
        PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(context);
        ArrayList<Integer> requests = prefs.getUnansweredRequestsSet(type,simSlot);
        boolean mustadd=true;
        for (Integer rs : requests)
            if (rs.intValue() == dbRequestType)
                mustadd=false;
        if (mustadd) {
            requests.add(dbRequestType);

            prefs.putUnansweredRequestsSet(requests,type,simSlot);
        }
    }

	/**
	 * True for both USSD types, false for SMS, listen and cabinet requests.
	 */
	public boolean isUssdRequest() {
		return ussdUri!=null;
	}
	
	public Context getContext() {
		return context;
	}

	public long getDelayTime() {
		return delayTime;
	}	

	public Priority getPriority() {
		return priority;
	}
	
	public String getProfilingData() {
		return profilingData;
	}
	
	public int getDBRequestType() {
		return dbRequestType;
	}
	
	public int getSimSlot() {
		return simSlot;
	}

	public RequestType getType() {
		return type;
	}
	
	public void changePriority(Priority priority) {
		this.priority = priority;
	}	
		
	public void setDelayed() {
		this.delayed = true;
	}	

    /**
     * Names are stored through name() and read with valueOf, so renaming a constant makes stored
     * requests fail to load.
     */
    public enum RequestType {
		RT_SMS_TO_SMS,
		RT_USSD_TO_SMS, 
		RT_USSD_TO_USSD,
		RT_PERSONAL_CABINET,
        RT_LISTEN_SMS
    }
    
    /**
     * Stored by name like RequestType; RC_NONE is the fallback when no condition was persisted.
     */
    public enum RequestCondition {
        RC_AFTER_CALLS,
        RC_AFTER_SMS,
        RC_AFTER_INTERNET,
        RC_EXACT_TIME,
        RC_PERIODICAL,
        RC_NONE
    }
    
    /**
     * Stored by name in preferences, so the same renaming rule applies.
     */
    public enum Priority{
    	P_OFF_SCREEN,
    	P_BACKGROUND_DELAYED,
    	P_BACKGROUND,
    	P_FOREGROUND,
    	P_USER
    }

    /**
     * Null address fields are stored as empty strings so that getFromPreferences always finds
     * them. getFromPreferences also needs this call's mType and mPriority keys.
     */
    public void putToPreferences(SharedPreferences.Editor preferences, String databaseName) {
        if (ussdUri != null)
            preferences.putString(databaseName+"mUssdUri", ussdUri.toString());
        else
            preferences.putString(databaseName+"mUssdUri", "");
        if (smsNumber != null)
            preferences.putString(databaseName+"mSmsNumber", smsNumber);
        else
            preferences.putString(databaseName+"mSmsNumber", "");
        if (smsText != null)
            preferences.putString(databaseName+"mSmsText", smsText);
        else
            preferences.putString(databaseName+"mSmsText", "");
        preferences.putString(databaseName+"mType", type.name()).
                putString(databaseName+"mPriority", priority.name()).
                putString(databaseName+"profilingInfo", profilingData).
                putInt(databaseName+"mDBRequestType", dbRequestType).
                putString(databaseName+"requestCondition", requestCondition.name()).
				putInt(databaseName+"mSimSlot", simSlot).
                apply();
    }

}
