/*
 * Keeps the app's personal and per-SIM settings as typed keys over one shared preferences store,
 * with a single process-wide instance from getInstance. Keys declared with SimSerial or
 * PhoneNumber are read and written per slot through getSimValue and putSimValue; the others are
 * global. Some setters do more than write: they also clear related flags or caches, for example
 * Sync, ForceSync, the operator id cache, the optimizer getters or the USSD request data, so those
 * stay consistent with the new value. Some records are kept under keys built on the fly from a
 * table name, a phone number or a SIM serial.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.server.OptimizerTariffGetter;
import ru.velvevo.dr.tariff.server.SyncContent;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager.MegafonRequestType;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

import unnamed.PreferencesMigration;

import static ru.velvevo.dr.tariff.preferences.DrTariffPreferences.TValue.SimValueType.PhoneNumber;
import static ru.velvevo.dr.tariff.preferences.DrTariffPreferences.TValue.SimValueType.SimSerial;

public class PersonalInfoPreferences extends DrTariffPreferences {

	public static final TValue<String, String> Manufacturer = createString("Manufacturer", "");
	public static final TValue<String, String> Model = createString("Model", "");
	/**
	 * Values declared with SimSerial are stored per SIM, so callers must pass a slot to
	 * getSimValue or putSimValue.
	 */
	public static final TValue<String, String> Tariff = createString("Tariff", "", SimSerial);
	public static final TValue<String, String> Number = createString("Number", "", SimSerial);
	/**
	 * Unlike the other string keys, the default here is "other" rather than empty, so a slot with
	 * no stored operator still yields a value.
	 */
	public static final TValue<String, String> Operator = createString("Operator", "other", SimSerial);
	public static final TValue<String, String> tariff_sms = createString("tariff_sms", "", SimSerial);
	public static final TValue<String, String> appList = createString("appList", "");
	public static final TValue<String, String> Password = createString("Password", "", SimSerial);
	public static final TValue<String, String> AuthorizationCode = createString("AuthorizationCode", "", SimSerial);
	public static final TValue<String, String> beelinePayType = createString("beelinePayType", "", SimSerial);
	public static final TValue<String, String> cloudMessagingRegId = createString("cloudMessagingRegId", "");
	public static final TValue<String, String> SyncObject = createString("syncObject", "");
	public static final TValue<String, String> syncLkObject = createString("syncLkObject", "");
	public static final TValue<String, String> TarffEconomyYearText = createString("tariffEconomyYearText", "");
	public static final TValue<Boolean, Boolean> HaveDetailsInApplication = createBoolean("haveDetailsInApplication", false, PhoneNumber);
	public static final TValue<Boolean, Boolean> IsUssdReaderEnabled = createBoolean("isUssdReaderEnabled", false);
	public static final TValue<Boolean, Boolean> Sync = createBoolean("Sync", false);
	public static final TValue<Boolean, Boolean> ForceSync = createBoolean("forceSync", false);
	public static final TValue<Boolean, Boolean> alreadyWroteAdv = createBoolean("alreadyWroteAdv", false);
	public static final TValue<Boolean, Boolean> showAdv = createBoolean("showAdv", false);
	public static final TValue<Boolean, Boolean> cloudMessagingRegIdChanged = createBoolean("cloudMessagingRegIdChanged", false);
	@Deprecated
	public static final TValue<Boolean, Boolean> isRegionOperatorToastShowing = createBoolean("isRegionOperatorToastShowing", true);
	public static final TValue<Boolean, Boolean> firstLaunch = createBoolean("firstLaunch", true);
	public static final TValue<Boolean, Boolean> IsScreenOn = createBoolean("isScreenOn", true);
	public static final TValue<Boolean, Boolean> HasScreenOffUssdRequest = createBoolean("hasScreenOffUssdRequest", false);
	public static final TValue<Boolean, Boolean> isPasswordChanged = createBoolean("isPasswordChanged", true, SimSerial);
	public static final TValue<Boolean, Boolean> isBonusProgramRequestSentOnServer =
			createBoolean("isBonusProgramRequestSentOnServer", false, SimSerial);
	public static final TValue<Boolean, Boolean> isBonusProgramRequestSent =
			createBoolean("isBonusProgramRequestSent", false, SimSerial);
	public static final TValue<Boolean, Boolean> showOptionHint = createBoolean("showOptionHint", true);
	public static final TValue<Boolean, Boolean> showListEditHint = createBoolean("showListEditHint", true);
	public static final TValue<Boolean, Boolean> slidesDataAvailable = createBoolean("slidesDataAvailable", true);
	public static final TValue<Boolean, Boolean> isOptimizerButtonPressed = createBoolean("isOptimizerButtonPressed", false);
	public static final TValue<Boolean, Boolean> isSlidesShown = createBoolean("isSlidesShown", false);
	public static final TValue<Boolean, Boolean> passwordWrong = createBoolean("passwordWrong", false, SimSerial);
	public static final TValue<Boolean, Boolean> showRivalDialog = createBoolean("showRivalDialog", true);
	public static final TValue<Boolean, Boolean> isUssdChooserDialogShown = createBoolean("isUssdChooserDialogShown", false);
	public static final TValue<Boolean, Boolean> showSupportAfterRating = createBoolean("showSupportAfterRating", true);
	public static final TValue<Boolean, Boolean> optimizerOpened = createBoolean("optimizerOpened", false);
	public static final TValue<Boolean, Boolean> optimizerVisited = createBoolean("optimizerVisited", false);
	public static final TValue<Boolean, Boolean> paidOptimizerEnabled = createBoolean("paidOptimizerEnabled", false);
	public static final TValue<Integer, Integer> RegionId = createInt("Region", 0, SimSerial);
	public static final TValue<Integer, Integer> ActiveSimSlot = createInt("activeSimSlot", 0);
	/**
	 * A stored or default value of -1 means no switcher slot; getSimSwitcherSlot also returns -1
	 * when the stored slot is out of range.
	 */
	public static final TValue<Integer, Integer> simSwitcherSlot = createInt("simSwitcherSlot", -1);
	public static final TValue<Integer, Integer> networkActiveSimSlot = createInt("networkActiveSimSlot", 0);
	public static final TValue<Integer, Integer> totalSimCount = createInt("totalSimCount", 1);
	public static final TValue<Integer, Integer> cloudMessagingAppVersion = createInt("cloudMessagingAppVersion", 0);
	public static final TValue<Integer, Integer> homeOpensCount = createInt("homeOpensCount", 0);
	@Deprecated
	public static final TValue<Integer, Integer> month_begin_day = createInt("month_begin_day", 1);
	@Deprecated
	public static final TValue<Integer, Integer> regionOperatorToastOffset = createInt("regionOperatorToastOffset", 0);
	@Deprecated
	public static final TValue<Integer, Integer> dayBeginHour = createInt("dayBeginHour", 0);
	@Deprecated
	public static final TValue<Integer, Integer> dayBeginMinute = createInt("dayBeginMinute", 0);
	public static final TValue<Float, Float> lastBalanceRecharge = createFloat("lastBalanceRecharge", 0f, SimSerial);
	public static final TValue<Float, Float> userRating = createFloat("userRating", 0f);
	/**
	 * The default is null, so a missing balance reads as null, not 0, and callers unboxing it must
	 * check first.
	 */
	public static final TValue<Float, Float> MainInfoCardBalance = createFloat("mainInfoCardBalance", null, SimSerial);
	public static final TValue<Long, Long> LastLKPassRequestTime = createLong("lastLKPassRequestTime", 0);
	public static final TValue<Long, Long> MainInfoCardDate = createLong("mainInfoCardDate", 0, SimSerial);
	public static final TValue<Long, Long> LastTariffUpdateTime = createLong("lastTariffUpdateTime", 0, SimSerial);
	public static final TValue<Long, Long> LastCallsUpdateTime = createLong("LastCallsUpdateTime", 0);
	public static final TValue<Long, Long> LastSMSUpdateTime = createLong("LastSMSUpdateTime", 0);
	public static final TValue<Long, Long> statisticsLastUpdateTime = createLong("statisticsLastUpdateTime", 0);
	public static final TValue<Long, Long> LastSyncTime = createLong("lastSyncTime", 0);
	public static final TValue<Long, Long> forceSyncTime = createLong("forceSyncTime", 0L);
	public static final TValue<Long, Long> lastUpdateAppInternet = createLong("lastUpdateAppInternet", 0);
	public static final TValue<Long, Long> tariffUpdateTime = createLong("tariffUpdateTime", 0L, SimSerial);
	public static final TValue<Long, Long> cellUpdateTime = createLong("cellUpdateTime", 0L);
	public static final TValue<Long, Long> tariffLastRequestTime = createLong("tariffLastRequestTime", 0, SimSerial);
	public static final TValue<Long, Long> lastDatabaseSyncTime = createLong("lastDatabaseSyncTime", 0);
	public static final TValue<Long, Long> appFullListTime = createLong("appFullListTime", 0L);
	public static final TValue<Long, Long> optionsRequestTime = createLong("optionsRequestTime", 0L);
	public static final TValue<Long, Long> spamDate1_ = createLong("spamDate1_", 0L, SimSerial);
	public static final TValue<Long, Long> spamDate2_ = createLong("spamDate2_", 0L, SimSerial);
	public static final TValue<Long, Long> lastProfileTime = createLong("lastProfileTime", 0L);
	public static final TValue<Long, Long> lastLKRequestTime = createLong("lastLKRequestTime", 0L, SimSerial);
	public static final TValue<Long, Long> longUpdateTime = createLong("longUpdateTime", 0);
	/**
	 * Holds the time of the last failure, in milliseconds; getMegafonRequestType compares it with
	 * the current time to choose the request type.
	 */
	public static final TValue<Long, Long> megafonRequestTypeFail = createLong("megafonRequestTypeFail", 0, SimSerial);
	public static final TValue<Long, Long> updateLkStatisticsTime = createLong("updateLkStatisticsTime", 0, SimSerial);
	/**
	 * Set by the constructor itself, so it is filled as soon as the first object is built.
	 */
	private static PersonalInfoPreferences instance;
	private TelephonyWrapper telephonyWrapper;

	private PersonalInfoPreferences(final Context context) {
		// Every key in this class lives in the store returned by the migration helper for
		// "personal_info" at version 13.
		super(context, new PreferencesMigration("personal_info", 13).getPreferences(context));
		telephonyWrapper = TelephonyWrapper.getInstance(context);
		instance = this;
	}

	/**
	 * Returns the name cut off at the first service marker. For example, "Smart (ПРП)" becomes
	 * "Smart ", with the space before the marker kept.
	 */
	public static String cleanName(String name) {
		return stripServiceSuffix(name);
	}

	private static String stripServiceSuffix(String name) {
		// The "(ПРП)" cut is made first and the "(SCP)" cut then runs on what remains. A null name
		// throws NullPointerException here.
		int prpIndex = name.indexOf("(ПРП)");
		if (prpIndex != -1) {
			name = name.substring(0, prpIndex);
		}

		int eurIndex = name.indexOf("(SCP)");
		if (eurIndex != -1) {
			name = name.substring(0, eurIndex);
		}
		return name;
	}

	public static PersonalInfoPreferences getInstance(final Context context) {
		// Only the application context is passed on or kept, so an activity passed in is not held
		// by the single instance.
		Context appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new PersonalInfoPreferences(appContext.getApplicationContext());
		} else {
			instance.updateContext(appContext);
		}
		return instance;
	}

	public boolean checkRegionID(int simSlot) {
		// A stored 0 counts as no region, as if the key had never been written.
		return containsSimValue(RegionId, simSlot) && getSimValue(RegionId, simSlot) != 0;
	}

	/**
	 * Falls back to the first active slot when nothing is stored or the stored slot is not below
	 * the number of active slots. For example, with active slots {0, 1} and a stored 2, it returns
	 * 0. An empty slots array makes slots[0] throw.
	 */
	public int getActiveSimSlot() {
		int[] slots = telephonyWrapper.getActiveSimSlots();
		int slot;
		if (containsValue(ActiveSimSlot)) {
			slot = getValue(ActiveSimSlot);
		} else {
			slot = slots[0];
		}
		return slot >= slots.length ? slots[0] : slot;
	}

	public long getLastSyncTime() {
		long time = getValue(LastSyncTime);
		// A stored time later than now, as after the device clock is set back, is reported as 0,
		// the same value as never synced.
		if (time > System.currentTimeMillis()) {
			return 0;
		} else {
			return time;
		}
	}

	public long getLastUpdateAppInternet() {
		long value = getValue(lastUpdateAppInternet);
		if (value > System.currentTimeMillis()) {
			return 0;
		} else {
			return value;
		}
	}

	public String getLkPasswordCache(long simNumber) {
		return mPreferences.getString("PasswordCache" + simNumber, "");
	}

	public MegafonRequestType getMegafonRequestType(int simSlot) {
		long failDate = getSimValue(megafonRequestTypeFail, simSlot);
		// The window is 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an int. If the last
		// failure was over a day ago, or never (stored 0), WIDGET is used; otherwise ROBOT.
		return System.currentTimeMillis() - failDate > 24 * 3600 * 1000
				? MegafonRequestType.WIDGET: MegafonRequestType.ROBOT;
	}

	/**
	 * Same fallback rule as getActiveSimSlot, but it reads the networkActiveSimSlot key.
	 */
	public int getNetworkActiveSimSlot() {
		int[] slots = telephonyWrapper.getActiveSimSlots();
		int slot;
		if (containsValue(networkActiveSimSlot)) {
			slot = getValue(networkActiveSimSlot);
		} else {
			slot = slots[0];
		}
		return slot >= slots.length ? slots[0] : slot;
	}

	public int getSimSwitcherSlot() {
		int[] slots = telephonyWrapper.getActiveSimSlots();
		int slot = getValue(simSwitcherSlot);
		// No fallback to an active slot here: an out-of-range stored slot yields -1.
		return slot >= slots.length  ? -1 : slot;
	}

	public long getSyncContentLastSyncTime(SyncContent table) {
		return mPreferences.getLong("tableLastSyncTime" + table.name(), 0);
	}

	public long getSyncContentLastSyncTime(SyncContent table, int simSlot) {
		// The key ends with the slot's current stored number. After putPhoneNumber changes that
		// number, this returns 0 until a new time is stored.
		String phoneNumber = getSimValue(Number, simSlot);
		return mPreferences.getLong("tableLastSyncTime" + table.name() +  phoneNumber, 0);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getUnansweredRequestsSet(int changeType, int simSlot) {
		// The key joins changeType and the SIM serial, for example "unansweredRequestsArray3_"
		// plus the serial, so each SIM card keeps its own lists.
		String sn = telephonyWrapper.getSimSerialNumber(simSlot);
		ArrayList<Integer> result = null;
		try {
			result = (ArrayList<Integer>) PreferencesUtils.
					getSerializableObject(mPreferences, "unansweredRequestsArray" + changeType + "_" + sn);
		} catch (Throwable t) {
			//do nothing
		}
		// Any failed or missing read gives a new empty list, never null, so callers can add to the
		// result and pass it to putUnansweredRequestsSet.
		return result == null ? new ArrayList<Integer>() : result;
	}

	public void incrementHomeOpensCount() {
		int homeOpens = getValue(PersonalInfoPreferences.homeOpensCount);
		putValue(PersonalInfoPreferences.homeOpensCount, homeOpens + 1);
	}

	public void putCloudMessagingRegId(String regId) {
		putValue(cloudMessagingRegId, regId);
		// The changed flag is set on every call, even when the id is the same as the stored one.
		putValue(cloudMessagingRegIdChanged, true);
	}

	public void putLastSyncTime(long date) {
		putValue(LastSyncTime, date);
		// Recording a sync time also clears any pending forced sync.
		putValue(ForceSync, false);
	}

	public void putLkPasswordCache(String cause, long simNumber) {
		mPreferences.edit().putString("PasswordCache" + simNumber, cause).apply();
	}

	public void putOperator(String operator, int simSlot) {
		// The cache clear and the USSD data rebuild run after the write, so anything that reads
		// the stored operator sees the new one.
		putSimValue(Operator, simSlot, operator);
		OperatorsHandler.getInstance(getContext()).clearCurrentOperatorIdCache(simSlot);
		UssdRequestManager.getInstance(simSlot).createRequestDataFromPreferences(getContext());
	}

	public void putPhoneNumber(String number, int simSlot) {
		putSimValue(Number, simSlot, number);
		// A new number clears Sync, marking the data as needing another sync.
		putValue(Sync, false);
	}

	public void putRegionID(int id, int simSlot) {
		putSimValue(RegionId, simSlot, id);
		// Optimizer getters are cleared and USSD request data is rebuilt because both can depend
		// on the region.
		OptimizerTariffGetter.clearOptimizerGetters();
		UssdRequestManager.getInstance(simSlot).createRequestDataFromPreferences(getContext());
	}

	public void putSyncContentLastSyncTime(SyncContent table, long date) {
		mPreferences.edit().putLong("tableLastSyncTime" + table.name(), date).apply();
	}

	/**
	 * Uses the slot's current stored number in the key, so the number must be stored before this
	 * is called, or the time is saved under another key.
	 */
	public void putSyncContentLastSyncTime(SyncContent table, long date, int simSlot) {
		String phoneNumber = getSimValue(Number, simSlot);
		mPreferences.edit().putLong("tableLastSyncTime" + table.name() + phoneNumber, date).apply();
	}

	public void putTariff(String tariff, int simSlot) {
		putSimValue(Tariff, simSlot, tariff);
		// Stamps the change with the current time and clears Sync, so a tariff change also marks
		// the data as needing a sync.
		putSimValue(LastTariffUpdateTime, simSlot, System.currentTimeMillis());
		putValue(Sync, false);
	}

	public void putUnansweredRequestsSet(ArrayList<Integer> array, int changeType, int simSlot) {
		String sn = telephonyWrapper.getSimSerialNumber(simSlot);
		SharedPreferences.Editor editor = mPreferences.edit();
		// If encoding fails, putSerializableObject writes nothing, so the previously stored list
		// stays in place.
		PreferencesUtils.putSerializableObject(editor, "unansweredRequestsArray" + changeType + "_" + sn, array);
		editor.apply();
	}

	public void setLKChanged(int simSlot, boolean changed) {
		// Also clears passwordWrong, so each password change starts without the wrong-password
		// mark.
		putSimValue(isPasswordChanged, simSlot, changed);
		putSimValue(passwordWrong, simSlot, false);
	}
}
