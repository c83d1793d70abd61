/*
 * Manages SMS, USSD and other operator requests for one SIM slot, with one cached manager per slot
 * kept in a static map. The operator name and region are read from personal-info preferences and
 * cached; when they change, a set of stored request definitions is rebuilt, while the user's
 * schedule, limit and activation settings are kept. Callers send a request by id through
 * requestCustomWithCheck, which loads or tunes the stored definition, checks availability,
 * activation, condition and roaming, and then dispatches it. Dispatching starts a service intent
 * that matches the request type. Replies are checked and parsed against the same stored
 * definition, and periodic requests are scheduled as repeating alarms.
 */
package ru.velvevo.dr.tariff.ussd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.PendingIntentGetter;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.database.DatabaseHelper;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;

public class UssdRequestManager {
    //================================================================
    //    Subtypes
    //================================================================
    public static class OperatorData {
        /**
         * Immutable pair of the operator's inner name and region id; a manager holds at most one
         * and replaces it rather than changing it.
         */
        public final String operatorInnerName;
        public final int regionId;
        public OperatorData(String operatorInnerName, int regionId){
            this.operatorInnerName = operatorInnerName;
            this.regionId = regionId;
        }
    }
    /**
     * Outcome of requestCustomWithCheck: missing or unavailable definition, dispatch refused,
     * inactive or condition not met, dispatched, or blocked because an SMS request would be sent
     * while roaming.
     */
    public enum TCustomRequestStatus {
          CRS_Unavailable
        , CRS_Failed
        , CRS_Inactive
        , CRS_Succeeded
        , CRS_Blocked
    }
    //================================================================
    //    Statics
    //================================================================
    public static final OperatorData mNullData = new OperatorData("", -1);
    /**
     * One manager per SIM slot, created on first use by getInstance and never removed; the initial
     * capacity of 2 only sizes the array.
     */
    private static SparseArray<UssdRequestManager> instances = new SparseArray<UssdRequestManager>(2);
    //================================================================
    //    Members
    //================================================================
    private final int simSlot;
    /**
     * Null means not yet loaded, mNullData (compared by identity) means no operator is known, and
     * any other value is the cached operator for this slot.
     */
    private OperatorData operatorData;
    //================================================================
    //    Construction
    //================================================================
    private UssdRequestManager(int simSlot){
        this.simSlot = simSlot;
    }

    //================================================================
    //    Private methods
    //================================================================
    private void showSettingsNotification(Context context){
        // Opens the settings-requests screen through a fixed notification with id 3, passing
        // position 9 as the screen argument.
        final Bundle bundle = new Bundle();
        bundle.putInt("position", 9);
        NotificationUtils.getInstance(context).createFixedNotification(3, FragmentType.SettingsRequests.setArguments(bundle), false);
    }
    private void retuneRequest(Context context, int requestId){
        // The old definition is read before it is removed so that its user settings can still be
        // copied onto the freshly tuned one below.
        final CustomRequestData oldData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(oldData != null) oldData.removeFromPreferences(context);
        // When no tuner exists for this id and slot, nothing is tuned, so the restore below
        // decides whether anything is saved.
        if(CustomRequestTuner.canTune(context, requestId, simSlot)){
            final CustomRequestTuner customRequestTuner = new CustomRequestTuner(context, requestId, simSlot);
            customRequestTuner.tuneData();
        }
        // Reloads after tuning, which implies tuneData persists its result; checkContent runs on
        // the new data before any old settings are applied.
        final CustomRequestData newData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(newData != null) {
            newData.checkContent();
            // Carries over only user-controlled fields (condition, exact-time and period
            // schedules, limit, active flag); the number, text and type come from the new tuning.
            if(oldData != null){
                newData.requestCondition = oldData.requestCondition;
                newData.exactTimeData = oldData.exactTimeData;
                newData.periodData = oldData.periodData;
                newData.limitData = oldData.limitData;
                newData.isActive = oldData.isActive;
            }
            newData.saveToPreferences();
        }
    }
    private void showHelpNotification(Context context){
        // Opens the help screen through a fixed notification with id 2.
        NotificationUtils.getInstance(context).createFixedNotification(2, FragmentType.Help, false);
    }
    /**
     * Same as retuneRequest but only when nothing is stored for the id, so there are no old
     * settings to keep and existing definitions are left alone.
     */
    private void tuneMissingRequest(Context context, int requestId){
        CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(customRequestData == null) {
            if(CustomRequestTuner.canTune(context, requestId, simSlot)){
                final CustomRequestTuner customRequestTuner = new CustomRequestTuner(context, requestId, simSlot);
                customRequestTuner.tuneData();
            }
            customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
            if(customRequestData != null) customRequestData.checkContent();
        }
    }
    //================================================================
    //    Public static methods
    //================================================================
    public static boolean checkAndroidSmsVersion(){
        // True from API 19 (KitKat) up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    public static boolean checkAndroidUssdVersion(){
        // True only below API 16 (Jelly Bean).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
    /**
     * Lazily creates and caches a manager per slot; repeated calls with the same slot return the
     * same object and therefore the same cached operator data.
     */
    public static UssdRequestManager getInstance(int simSlot){
        UssdRequestManager instance = UssdRequestManager.instances.get(simSlot);
        if(instance == null) {
            instance = new UssdRequestManager(simSlot);
            UssdRequestManager.instances.put(simSlot, instance);
        }
        return instance;
    }
    public static boolean isBalanceRequest(int requestId){
        return CustomRequestTuner.isBalanceRequest(requestId);
    }
    public static boolean isUssdAvailable(Context context) {
        return USSDService.isUssdAvailable(context);
    }
    //================================================================
    //    Public member methods
    //================================================================
    public boolean checkManagerAvailable(Context context){
        boolean result = true;
        if(operatorData == null) {
            final PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(context);
            final String operatorName = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Operator, simSlot);
            final int regionId = personalInfoPreferences.getSimValue(PersonalInfoPreferences.RegionId, simSlot);
            if (operatorName.length() != 0) operatorData = new OperatorData(operatorName, regionId);
            else {
                operatorData = mNullData;
                result = false;
            }
        }
        return result && operatorData != mNullData;
    }
    /**
     * A null or empty name sets mNullData. Otherwise the cache is replaced when the name or region
     * differs, and the five definitions (4, 1, 15, 2, 3) are retuned only if the new pair also
     * differs from what preferences hold. Every one of them is then tuned if missing, so this also
     * fills gaps when nothing changed.
     */
    public OperatorData createRequestData(Context context, String operatorName, int regionId){
        if(operatorName != null && operatorName.length() != 0) {
            // contentEquals compares characters, so an equal name in a different String object
            // does not count as a change.
            if(operatorData == null || !operatorData.operatorInnerName.contentEquals(operatorName) || operatorData.regionId != regionId) {
                operatorData = new OperatorData(operatorName, regionId);
                final PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(context);
                if (!operatorName.contentEquals(personalInfoPreferences.getSimValue(PersonalInfoPreferences.Operator, simSlot)) || regionId != personalInfoPreferences.getSimValue(PersonalInfoPreferences.RegionId, simSlot)) {
                    retuneRequest(context, 4);
                    retuneRequest(context, 1);
                    retuneRequest(context, 15);
                    retuneRequest(context, 2);
                    retuneRequest(context, 3);
                }
            }
            tuneMissingRequest(context, 4);
            tuneMissingRequest(context, 1);
            tuneMissingRequest(context, 15);
            tuneMissingRequest(context, 2);
            tuneMissingRequest(context, 3);
        }else operatorData = mNullData;
        return operatorData;
    }
    /**
     * Re-reads operator name and region from preferences and runs them through createRequestData,
     * which rebuilds definitions only on a real change.
     */
    public OperatorData createRequestDataFromPreferences(Context context){
        final PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(context);
        return createRequestData(context
                , personalInfoPreferences.getSimValue(PersonalInfoPreferences.Operator, simSlot)
                , personalInfoPreferences.getSimValue(PersonalInfoPreferences.RegionId, simSlot));
    }
    /**
     * Uses the active SIM slot from preferences instead of this manager's slot. Operators 0 and 1
     * succeed without sending anything, operators 2 and 5 dial a fixed USSD code on that slot, and
     * any other id returns false.
     */
    public boolean enableBonusProgram(Context context){
        boolean result = true;
        final int simSlot = PersonalInfoPreferences.getInstance(context).getActiveSimSlot();
        switch (OperatorsHandler.getInstance(context).getCurrentOperatorId(simSlot)){
            case 0:
            case 1:
                break;
            case 2:
            case 5:
                // Uri.encode turns '#' into %23 so it is not read as a URI fragment marker.
                final Uri uri = Uri.parse("tel:" + Uri.encode("*111*455*1#"));
                final TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
                telephonyWrapper.sendUssd(uri, simSlot);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
    /**
     * Translates the handler's operator id for the cached inner name into a different numbering:
     * 0→1, 1→2, 2 and 5→3, 3→4, 4→7, 53→5. Unmapped ids, or no available operator, give -1.
     */
    public int getCurrentOperatorId(Context context){
        int operatorId = -1;
        if(checkManagerAvailable(context)) {
            switch (OperatorsHandler.getInstance(context).getOperatorIdByInnerName(operatorData.operatorInnerName)) {
                case 0:
                    operatorId = 1;
                    break;
                case 1:
                    operatorId = 2;
                    break;
                case 2:
                case 5:
                    operatorId = 3;
                    break;
                case 3:
                    operatorId = 4;
                    break;
                case 4:
                    operatorId = 7;
                    break;
                case 53:
                    operatorId = 5;
                    break;
            }
        }
        return operatorId;
    }
    public OperatorData getOperatorData(Context context){
        // Going through checkManagerAvailable loads the cache from preferences on first use.
        return checkManagerAvailable(context) ? operatorData : mNullData;
    }
    public boolean isCallActive(Context context){
        final TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return ((telephonyWrapper.getCallState(0) != 0) || (telephonyWrapper.getCallState(0) != 0) || (audioManager.getMode() == AudioManager.MODE_IN_CALL));
    }
    /**
     * True only for a stored, active definition; a USSD-to-USSD definition also needs USSD to be
     * usable on this device.
     */
    public boolean isCustomRequestAvailable(Context context, int requestId){
        boolean result;
        final CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(customRequestData == null) result = false;
        else result = customRequestData.isActive && ((customRequestData.requestType != SmsUssdRequest.RequestType.RT_USSD_TO_USSD) || isUssdAvailable(context));
        return result;
    }
    /**
     * Missing definition gives false. When the definition has no tuned pattern and the tuner
     * accepts the reply for this template, the pattern is tuned from the reply and true is
     * returned at once, even if the definition is inactive. Otherwise the reply must match the
     * stored pattern and the definition must be active.
     */
    public boolean isFitCustomAnswer(Context context, String result, String template, int requestId){
        boolean isFit = true;
        final CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(customRequestData == null) isFit = false;
        else {
            if(!customRequestData.isPatternTuned()){
                final CustomRequestTuner customRequestTuner = new CustomRequestTuner(context, requestId, simSlot);
                if(customRequestTuner.isAnswerFit(result, template)){
                    customRequestTuner.tunePattern(customRequestData, result, template);
                    return isFit;
                }
            }
            isFit = customRequestData.isActive && customRequestData.isFitAnswer(result, template);
        }
        return isFit;
    }
    public boolean isFitNumberAnswer(Context context, String result, String template){
        // Request id 2 is the same definition that parseNumberAnswer reads.
        return isFitCustomAnswer(context, result, template, 2);
    }
    public boolean isFitTariffAnswer(Context context, String result, String template){
        return isFitCustomAnswer(context, result, template, 3);
    }
    /**
     * Roaming is reported if either this slot's telephony state or the currently active data
     * network says so.
     */
    public boolean isInRoaming(Context context){
        final TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return telephonyWrapper.isNetworkRoaming(simSlot) || (activeNetwork != null && activeNetwork.isRoaming());
    }
    public boolean isNetworkActive(Context context){
        final TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        // Any network type other than 0 counts as active.
        return telephonyWrapper.getNetworkType(simSlot) != 0;
    }
    /**
     * True for either USSD-originated type, whatever the reply channel; false when nothing is
     * stored.
     */
    public boolean isUssdCustomRequest(Context context, int requestId){
        boolean result;
        final CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(customRequestData == null) result = false;
        else result = (customRequestData.requestType == SmsUssdRequest.RequestType.RT_USSD_TO_USSD) || (customRequestData.requestType == SmsUssdRequest.RequestType.RT_USSD_TO_SMS);
        return result;
    }
    /**
     * Returns null when the definition is missing or inactive; otherwise the text extracted by the
     * stored pattern, which may also be null.
     */
    public String parseCustomAnswer(Context context, String result, int requestId){
        String parsed = null;
        final CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(customRequestData != null && customRequestData.isActive) {
            parsed = customRequestData.getAnswer(result);
        }
        return parsed;
    }
    public String parseNumberAnswer(Context context, String result){
        result = parseCustomAnswer(context, result, 2);
        // Prefixes +7 to the extracted digits; a null result stays null.
        if(result != null) result = "+7" + result;
        return result;
    }
    public String parseTariffAnswer(Context context, String result){
        return parseCustomAnswer(context, result, 3);
    }
    public TCustomRequestStatus requestBalanceSms(Context context, SmsUssdRequest.Priority priority, SmsUssdRequest.RequestCondition requestCondition, String template){
        return requestCustomWithCheck(context, 4, priority, requestCondition, template);
    }
    public TCustomRequestStatus requestBalanceUssd(Context context, SmsUssdRequest.Priority priority, SmsUssdRequest.RequestCondition requestCondition, String template){
        return requestCustomWithCheck(context, 1, priority, requestCondition, template);
    }
    /**
     * Tries request 6 first and falls back to request 4, returning the fallback's status whenever
     * the first did not succeed. Request 15's stored data is consulted only to decide on
     * notifications, and notifications appear only for user-priority calls. Example: 6 is Inactive
     * and 4 is Blocked while 15 is missing, so the help notification is shown and Blocked is
     * returned.
     */
    public TCustomRequestStatus requestBalanceUssdFirst(Context context, SmsUssdRequest.Priority priority, SmsUssdRequest.RequestCondition requestCondition, String template){
        TCustomRequestStatus result = requestCustomWithCheck(context, 6, priority, requestCondition, template);
        if(result != TCustomRequestStatus.CRS_Succeeded) {
            TCustomRequestStatus resultAlternate = requestCustomWithCheck(context, 4, priority, requestCondition, template);
            if(resultAlternate != TCustomRequestStatus.CRS_Succeeded){
                final CustomRequestData customRequestDataAlternate = CustomRequestData.restoreFromPreferences(context, 15, simSlot);
                // Settings notification when neither attempt was even configured or active and
                // request 15 is also unusable.
                if(((result == TCustomRequestStatus.CRS_Inactive) || (result == TCustomRequestStatus.CRS_Unavailable)) && ((resultAlternate == TCustomRequestStatus.CRS_Inactive) || (resultAlternate == TCustomRequestStatus.CRS_Unavailable)) && ((customRequestDataAlternate == null) || !customRequestDataAlternate.isAvailable() || !customRequestDataAlternate.isActive)) {
                    if(priority == SmsUssdRequest.Priority.P_USER) showSettingsNotification(context);
                }
                // Help notification when either attempt was blocked by roaming and request 15 is
                // unusable; this case and the one above cannot both apply, because the one above
                // needs both statuses to be Inactive or Unavailable.
                if(((result == TCustomRequestStatus.CRS_Blocked) || (resultAlternate == TCustomRequestStatus.CRS_Blocked)) && ((customRequestDataAlternate == null || !customRequestDataAlternate.isAvailable() || !customRequestDataAlternate.isActive))){
                    if(priority == SmsUssdRequest.Priority.P_USER) showHelpNotification(context);
                }
            }
            result = resultAlternate;
        }
        return result;
    }
    /**
     * Dispatches without checking activation, condition or roaming, so callers are expected to
     * have checked already. Only USSD-to-USSD can return false, when USSD is unusable; each other
     * known type starts its service and returns true, and an unknown type throws.
     */
    public boolean requestCustom(Context context, int requestId, CustomRequestData customRequestData, SmsUssdRequest.Priority priority, final SmsUssdRequest.RequestCondition requestCondition, String template){
        boolean result;
        switch(customRequestData.requestType){
            case RT_SMS_TO_SMS :
                final Intent smsIntent = SmsUssdRequest.getSmsRequestIntent(context, requestId, customRequestData.requestNumber, customRequestData.requestText, customRequestData.simSlot, requestCondition, priority, template);
                context.startService(smsIntent);
                result = true;
                break;
            case RT_USSD_TO_USSD:
                if(USSDService.isUssdAvailable(context)) {
                    // The USSD code is wrapped as an encoded tel: URI before it is passed to the
                    // request intent.
                    final String ussdNumber = "tel:" + Uri.encode(customRequestData.requestNumber);
                    final Intent ussdIntent = SmsUssdRequest.getUssdRequestIntent(context, requestId, ussdNumber, customRequestData.requestType, customRequestData.simSlot, requestCondition, priority, template);
                    context.startService(ussdIntent);
                    result = true;
                }else result = false;
                break;
            case RT_USSD_TO_SMS:
                // Unlike USSD-to-USSD, this path does not check isUssdAvailable before starting
                // the service.
                final String ussdNumber = "tel:" + Uri.encode(customRequestData.requestNumber);
                final Intent ussdIntent = SmsUssdRequest.getUssdRequestIntent(context, requestId, ussdNumber, customRequestData.requestType, customRequestData.simSlot, requestCondition, priority, template);
                context.startService(ussdIntent);
                result = true;
                break;
            case RT_PERSONAL_CABINET:
                final Intent lkIntent = SmsUssdRequest.getLkRequestIntent(context, requestId, customRequestData.simSlot, requestCondition, priority, template);
                context.startService(lkIntent);
                result = true;
                break;
            case RT_LISTEN_SMS:
                final Intent listenSmsIntent = SmsUssdRequest.getListenSmsRequestIntent(context, requestId, customRequestData.simSlot, requestCondition, priority, template);
                context.startService(listenSmsIntent);
                result = true;
                break;
            default:
                throw new RuntimeException("wrong request type");
        }
        return result;
    }
    public boolean requestCustom(Context context, CustomRequestData customRequestData, SmsUssdRequest.Priority priority, SmsUssdRequest.RequestCondition requestCondition, String template){
        return requestCustom(context, customRequestData.getId(), customRequestData, priority, requestCondition, template);
    }
    /**
     * Keeps two independent repeating alarms per request id: the exact-time one uses RTC_WAKEUP
     * and can wake the device, while the periodic one uses RTC and waits until the device is
     * awake. Each alarm is armed when its condition holds and cancelled otherwise, with the
     * interval in seconds converted to milliseconds. Example: lastTimeInMillis L and period 3600
     * give a first run at L + 3,600,000 and a repeat every hour.
     */
    public void requestCustomPeriodical(Context context, CustomRequestData customRequestData, SmsUssdRequest.Priority priority, String template){
        final int requestId = customRequestData.getId();
        final Intent requestIntent = RequestsHandlerService.getPeriodicalRequestIntent(context, requestId, simSlot, priority, template);
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The exact-time and periodic alarms share the intent and the request id, but each uses
        // its own slot-specific group, so they are separate pending intents that can be cancelled
        // one at a time; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        final PendingIntent pendingIntentExactTime = PendingIntentGetter.getService(context, PendingIntentGetter.getRequestsExactTime(simSlot), requestId, requestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(customRequestData.checkExactTimeCondition()) {
            // The start hook runs before the alarm is armed, so the alarm uses the updated
            // lastTimeInMillis.
            customRequestData.onExactTimeRequestStart();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, customRequestData.exactTimeData.lastTimeInMillis + customRequestData.exactTimeData.period * 1000, customRequestData.exactTimeData.period * 1000, pendingIntentExactTime);
        }else alarmManager.cancel(pendingIntentExactTime);
        final PendingIntent pendingIntentPeriodical = PendingIntentGetter.getService(context, PendingIntentGetter.getRequestsPeriodical(simSlot), requestId, requestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(customRequestData.checkPeriodCondition()) {
            customRequestData.onPeriodRequestStart();
            alarmManager.setRepeating(AlarmManager.RTC, customRequestData.periodData.lastTimeInMillis + customRequestData.periodData.period * 1000, customRequestData.periodData.period * 1000, pendingIntentPeriodical);
        }else alarmManager.cancel(pendingIntentPeriodical);
        // Saving last keeps the timestamps changed by the start hooks.
        customRequestData.saveToPreferences();
    }
    /**
     * Checks in order: definition stored or tunable (else Unavailable), available (else
     * Unavailable), active and condition met (else Inactive), not SMS-to-SMS while roaming (else
     * Blocked), then dispatch (Succeeded or Failed).
     */
    public TCustomRequestStatus requestCustomWithCheck(Context context, int requestId, SmsUssdRequest.Priority priority, SmsUssdRequest.RequestCondition requestCondition, String template){
        CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
        if(customRequestData == null) {
            if(CustomRequestTuner.canTune(context, requestId, simSlot)){
                final CustomRequestTuner customRequestTuner = new CustomRequestTuner(context, requestId, simSlot);
                // A definition tuned here is used directly instead of being reloaded from
                // preferences.
                customRequestData = customRequestTuner.tuneData();
            }else return TCustomRequestStatus.CRS_Unavailable;
        }
        if(!customRequestData.isAvailable()) return TCustomRequestStatus.CRS_Unavailable;
        if(customRequestData.isActive && customRequestData.checkCondition(requestCondition)){
            if((customRequestData.requestType == SmsUssdRequest.RequestType.RT_SMS_TO_SMS) && isInRoaming(context)) return TCustomRequestStatus.CRS_Blocked;
            return requestCustom(context, requestId, customRequestData, priority, requestCondition, template) ? TCustomRequestStatus.CRS_Succeeded : TCustomRequestStatus.CRS_Failed;
        }else return TCustomRequestStatus.CRS_Inactive;
    }
    /**
     * Builds the definition through manualTune, saves it over any stored one, and dispatches it
     * without the activation, condition or roaming checks; false when manual tuning yields
     * nothing.
     */
    public boolean requestFixedRequest(Context context, int requestId, SmsUssdRequest.Priority priority, SmsUssdRequest.RequestCondition requestCondition, String template){
        final CustomRequestTuner customRequestTuner = new CustomRequestTuner(context, requestId, simSlot);
        final CustomRequestData customRequestData = customRequestTuner.manualTune();
        boolean result;
        if(customRequestData != null) {
            customRequestData.saveToPreferences();
            result = requestCustom(context, requestId, customRequestData, priority, requestCondition, template);
        }else result = false;
        return result;
    }
    public boolean requestNumber(Context context, SmsUssdRequest.Priority priority, String template){
        // Uses no condition, so only whether the definition is available and active decides; any
        // status other than Succeeded gives false.
        return requestCustomWithCheck(context, 2, priority, SmsUssdRequest.RequestCondition.RC_NONE, template) == TCustomRequestStatus.CRS_Succeeded;
    }
    public boolean requestTariff(Context context, SmsUssdRequest.Priority priority, String template){
        return requestCustomWithCheck(context, 3, priority, SmsUssdRequest.RequestCondition.RC_NONE, template) == TCustomRequestStatus.CRS_Succeeded;
    }
    public void retuneExistedFixesRequests(Context context){
        // Only fixed request ids that already have a stored definition are removed and retuned;
        // ids with nothing stored are skipped.
        for(int requestId : DatabaseHelper.FIXED_REQUESTS){
            final CustomRequestData requestData = CustomRequestData.restoreFromPreferences(context, requestId, simSlot);
            if(requestData != null){
                requestData.removeFromPreferences(context);
                retuneRequest(context, requestId);
            }
        }
    }
}
