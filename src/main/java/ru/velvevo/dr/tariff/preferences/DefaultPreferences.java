package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import ru.velvevo.dr.tariff.InAppsList;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestServerData;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfoFragmentType;
import ru.velvevo.dr.tariff.key.KeyReceiver;
import ru.velvevo.dr.tariff.server.data.CatalogData;
import ru.velvevo.dr.tariff.server.data.SupportData;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

import unnamed.ThousandfoldPostProcessor;
import unnamed.ThousandfoldPostProcessorAlt;

import static ru.velvevo.dr.tariff.preferences.DrTariffPreferences.TValue.SimValueType.SimSlot;

/**
 * Singleton over the application's default SharedPreferences, the file the settings screens write.
 * Values backed by a settings screen use that screen's key; the per-slot ones get the slot index
 * appended ("request_delay" in slot 1 is "request_delay1").
 */
public class DefaultPreferences extends DrTariffPreferences {

	// Settings screens
	public static final TValue<Integer, Integer> MonthBeginDay = createInt("month_begin_day", 0);
	public static final TValue<Integer, Integer> DayBegin = createInt("day_begin", 0);
	public static final TValue<Boolean, Boolean> isRegionOperatorToastShowing = createBoolean("is_region_operator_toast_showing", true);
	public static final TValue<Boolean, Boolean> isBannersDisabled = createBoolean("banners_off", false);
	public static final TValue<Boolean, Boolean> DeviceAdminActive = createBoolean("deviceAdminActive", false);
	public static final TValue<Boolean, Boolean> IsRequestSendOnlyOffScreen = createBoolean("isRequestSendOnlyOffScreen", false, SimSlot);
	/**
	 * The seek bars store seconds (15 when untouched); these read milliseconds.
	 */
	public static final TValue<Integer, Integer> RequestMinimalInterval = createInt("request_minimal_interval", 15, SimSlot, new ThousandfoldPostProcessor());
	public static final TValue<Integer, Integer> RequestDelay = createInt("request_delay", 15, SimSlot, new ThousandfoldPostProcessorAlt());

	public static final TValue<Boolean, Boolean> IsNightRequestDisabled = createBoolean("isNightRequestDisabled", false);
	public static final TValue<Integer, Integer> RegionOperatorToastOffset = createInt("regionOperatorToastOffset", 0);
	public static final TValue<Boolean, Boolean> TutorialIsFirstLaunch = createBoolean("tutorialIsFirstLaunch", true);
	public static final TValue<Boolean, Boolean> InfoFirstLaunch = createBoolean("infoFirstLaunch", true);
	public static final TValue<CollectUserInfoFragmentType, String> CollectUserInfoFragment = createSerializable("collectUserInfoFragment", (CollectUserInfoFragmentType) null);
	/**
	 * The SIM slot the saved first-run screen was opened for; null when it had none.
	 */
	public static final TValue<Integer, Integer> CollectUserInfoArgument = createInt("collectUserInfoArgument", null);
	public static final TValue<Boolean, Boolean> isSkipButtonWaitTimeFinished = createBoolean("isSkipButtonWaitTimeFinished", false);
	public static final TValue<Boolean, Boolean> SkipNumberAbTestReceived = createBoolean("skipNumberAbTestReceived", false);
	public static final TValue<Boolean, Boolean> DualSimInfoGathered = createBoolean("dualSimInfoGathered", false);
	public static final TValue<Boolean, Boolean> DualSimSpecialInfoGathered = createBoolean("dualSimSpecialInfoGathered", false, SimSlot);

	public static final TValue<Long, Long> LastRequestTime = createLong("lastRequestTime", 0);
	public static final TValue<Boolean, Boolean> LastUpdateHaveSmsWithShortNumber = createBoolean("lastUpdateHaveSmsWithShortNumber", false);
	public static final TValue<Integer, Integer> FailedSmsRequestAnswersCount = createInt("failedSmsRequestAnswersCount", 0, SimSlot);
	/**
	 * Stored only together: an SMS is logged when its address matches the first and its body the
	 * second.
	 */
	public static final TValue<String, String> SmsLoggingNumberPattern = createString("smsLoggingNumberPattern", null);
	public static final TValue<String, String> SmsLoggingTextPattern = createString("smsLoggingTextPattern", null);

	/**
	 * The optimizer's period; until one is chosen, the 30 days before the class was loaded.
	 */
	public static final TValue<Long, Long> OptimizerFrom = createLong("optimizerFrom", System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
	public static final TValue<Long, Long> OptimizerTo = createLong("optimizerTo", System.currentTimeMillis());
	public static final TValue<Integer, Integer> OptimizerCounter = createInt("optimizerCounter", 0);

	public static final TValue<SupportData, String> SupportInfoData = createSerializable("supportInfoData", new SupportData());
	public static final TValue<ArrayList<String>, String> SupportFeedback = createSerializable("supportFeedback", new ArrayList<String>());
	public static final TValue<CatalogData, String> CatalogInfoData = createSerializable("catalogInfoData", new CatalogData());
	public static final TValue<CustomRequestServerData, String> CustomRequestsServerData = createSerializable("customRequestsServerData", new CustomRequestServerData());
	public static final TValue<ArrayList<NumberChecker.NumberCheckerData>, String> NumberCheckerData = createSerializable("numberCheckerData", new ArrayList<NumberChecker.NumberCheckerData>());

	// Premium: what the key application and the store last reported
	public static final TValue<Boolean, Boolean> PremiumUnlocker = createBoolean("premiumUnlocker", false);
	public static final TValue<KeyReceiver.KeyData, String> PremiumUnlockerData = createSerializable("premiumUnlockerData", (KeyReceiver.KeyData) null);
	public static final TValue<Boolean, Boolean> PremiumInAppPurchased = createBoolean("premiumInAppPurchased", false);
	public static final TValue<Boolean, Boolean> PremiumOptimizerInAppPurchased = createBoolean("premiumOptimizerInAppPurchased", false);
	public static final TValue<Boolean, Boolean> AccountPremiumBanned = createBoolean("accountPremiumBanned", false);
	public static final TValue<HashSet<String>, String> PremiumInAppData = createSerializable("premiumInAppData", new HashSet<String>());
	/**
	 * Purchase JSON mapped to the server's verdict on it.
	 */
	public static final TValue<HashMap<String, Boolean>, String> KnownPremiumInAppData = createSerializable("knownPremiumInAppData", new HashMap<String, Boolean>());
	public static final TValue<Boolean, Boolean> PremiumShow = createBoolean("premiumShow", false);
	public static final TValue<PremiumVariant, String> premiumVariant = createSerializable("premiumVariant", PremiumVariant.Normal);
	public static final TValue<Boolean, Boolean> ABTestReceived = createBoolean("abTestReceived", false);
	public static final TValue<Boolean, Boolean> ABPaidOptimizerTestReceived = createBoolean("abPaidOptimizerTestReceived", false);
	public static final TValue<Boolean, Boolean> PaidOptimizerUnlockWithInApp = createBoolean("paidOptimizerUnlockWithInApp", true);
	public static final TValue<String, String> PremiumMonthInAppSku = createString("premiumMonthInAppSku", InAppsList.SKU_PREMIUM_MONTH);
	public static final TValue<String, String> PremiumYearInAppSku = createString("premiumYearInAppSku", InAppsList.SKU_PREMIUM_YEAR);
	public static final TValue<String, String> PremiumUnlimitedInAppSku = createString("premiumUnlimitedInAppSku", InAppsList.SKU_PREMIUM_UNLIMITED);
	public static final TValue<String, String> PremiumYearNewInAppSku = createString("premiumYearNewInAppSku", InAppsList.SKU_PREMIUM_YEAR_TRIAL_VARIANT_1);
	public static final TValue<String, String> PremiumUnlimitedNewInAppSku = createString("premiumUnlimitedNewInAppSku", InAppsList.SKU_PREMIUM_UNLIMITED_1);
	public static final TValue<String, String> OptionsMonthInAppSku = createString("optionsMonthInAppSku", InAppsList.SKU_OPTION_MONTH);
	public static final TValue<String, String> OptionsYearInAppSku = createString("optionsYearInAppSku", InAppsList.SKU_OPTION_YEAR);
	public static final TValue<String, String> BonusesMonthInAppSku = createString("bonusesMonthInAppSku", InAppsList.SKU_BONUSES_MONTH);
	public static final TValue<String, String> BonusesYearInAppSku = createString("bonusesYearInAppSku", InAppsList.SKU_BONUSES_YEAR);
	// Prices are kept as the text that is shown.
	public static final TValue<String, String> PremiumMonthPrice = createString("premiumMonthPrice", "66");
	public static final TValue<String, String> PremiumYearPrice = createString("premiumYearPrice", "449");
	public static final TValue<String, String> PremiumUnlimitedPrice = createString("premiumUnlimitedPrice", "799");
	public static final TValue<String, String> PremiumYearNewPrice = createString("premiumYearNewPrice", "449");
	public static final TValue<String, String> PremiumUnlimitedNewPrice = createString("premiumUnlimitedNewPrice", "799");

	private static DefaultPreferences instance;

	private DefaultPreferences(Context context) {
		super(context, PreferenceManager.getDefaultSharedPreferences(context));
		instance = this;

		// Until the server sends its own, support and catalog come from the bundled files.
		if (!containsValue(SupportInfoData)) {
			putValue(SupportInfoData, SupportData.getDefault(context));
		}
		if (!containsValue(CatalogInfoData)) {
			putValue(CatalogInfoData, CatalogData.getDefault(context));
		}
	}

	/**
	 * Always keeps the application context. An existing instance only has its context refreshed.
	 */
	public static DefaultPreferences getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new DefaultPreferences(appContext);
		} else {
			instance.updateContext(appContext);
		}
		return instance;
	}

	/**
	 * Premium holds while the key application's check accepted it or the store reports a premium
	 * purchase.
	 */
	public boolean isPremiumEnabled() {
		return getValue(PremiumUnlocker) || getValue(PremiumInAppPurchased);
	}
}
