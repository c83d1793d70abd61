/*
 * Maps each screen of the app to the fragment class that shows it, with a string resource for its
 * title and a side-menu index. Callers pick a constant and can attach arguments with setArguments
 * or setTab. They then call getFragment, which builds a new fragment through createFragment and
 * hands it the pending arguments. The arguments are stored on the enum constant itself, so every
 * caller shares them, and they must be set just before the getFragment call that should receive
 * them.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerForm;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerFormBeeline;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerFormComplete;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerMap;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_EconomyFormVipabonent;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_Tele2TariffForm;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_YotaFormEconomy;
import ru.velvevo.dr.tariff.fragment.old.DrTariff_RecommendedOptionsList;
import ru.velvevo.dr.tariff.fragment.widget.DrTariff_Settings_Widget_Configurator;
import ru.velvevo.dr.tariff.fragment.widget.WidgetPack1x1Configurator;
import ru.velvevo.dr.tariff.fragment.widget.WidgetPack1x2Configurator;
import ru.velvevo.dr.tariff.fragment.widget.WidgetPack1x4Configurator;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

/**
 * Constants declared with one value get side-menu index -1, and constants with no values also get
 * title 0. Several constants share one title resource.
 */
public enum FragmentType {
	Home(2131230788, 0),
	Instruments(2131231070, 1),
	Optimizer(2131231071, 2),
	OptimizerSlides(2131231072, 2),
	PremiumVariantLoader(2131231073, 2),
	CostsLk(2131231074, 3),
	Statistics(2131231075, 4),
	Settings(2131231076, -2),
	SettingsLK(2131231077, -2),
	SettingsRequests(2131231078, -2),
	SettingsRequestEditor(2131231094, -2),
	SettingsRequestPatternEditor(2131231094, -2),
	SettingsWidgets(2131231079, -2),
	WidgetsTutorial(2131231080, -2),
	CatalogItem(2131231094),
	CatalogOperator(2131231094),
	CatalogGeneral(2131231090),
	OptionsList(2131231081),
	RecommendedOptionsList(2131231082),
	BonusesList(2131231083),
	SettingsRequestLKEditor,
	Costs(2131231074),
	BonusesUnknown(2131231084),
	BonusesNotEnabled(2131231084),
	BonusesBeeline(2131231084),
	OptimizerDetailedTariff(2131231094),
	OptimizerRoaming,
	ErrorNoInternet,
	RoamingChooser(2131231085),
	TariffPromote(2131231086, -2),
	YotaFormEconomy(0, -2),
	Tele2TariffForm(0, -2),
	BannerVipabonentFormEconomy(0, -2),
	BannerForm(0, -2),
	BannerFormBeeline(0, -2),
	BannerFormYota(0, -2),
	BannerFormTeletie(0, -2),
	BannerFormMts(0, -2),
	BannerFormComplete(0, -2),
	BannerFormCompleteTele2(0, -2),
	BannerFormCompleteTeletie(0, -2),
	BannerFormCompleteBeeline(0, -2),
	BannerFormCompleteMts(0, -2),
	BannerOfficesList(2131231087, -2),
	BannerMap(2131231087, -2),
	BannerCall(2131231094, -2),
	BannerLink(2131231094, -2),
	BalanceRechargeChooser(2131231088),
	BalanceRecharge(2131231088, -2),
	SettingsWidgetsStandard(2131231076, -2),
	SettingsWidgetsStandardExtended(2131231076, -2),
	SettingsWidgetsBigExtended(2131231076, -2),
	SettingsWidgetPackStandard(2131231076, -2),
	SettingsWidgetPackStandardExtended(2131231076, -2),
	SettingsWidgetPackBigExtended(2131231076, -2),
	Help(2131231089, -2),
	SupportConcrete(2131231094, -2),
	SupportAdvice(2131231091, -2),
	PremiumInApp(2131231092, -2),
	PremiumTest(2131231093, -2);

	/**
	 * Pending arguments for the next getFragment call, or null when none are waiting. Unlike the
	 * other fields it changes at run time, and every holder of this constant sees the change.
	 */
	private Bundle args;
	/**
	 * String resource id passed to Context.getString; 0 means the screen has no title, and
	 * getTitle then returns null.
	 */
	private final int title;
	// -2 hides the status bar
	private final int sideMenuIndex;

	/**
	 * Used by constants declared without parentheses, such as ErrorNoInternet. They get title 0
	 * and, through the next constructor, side-menu index -1.
	 */
	FragmentType() {
		this(0);
	}

	/**
	 * The side-menu index defaults to -1, which keeps the status bar showing because only -2 hides
	 * it.
	 */
	FragmentType(int title){
		this(title, -1);
	}

	FragmentType(int title, int sideMenuIndex){
		this.title = title;
		this.sideMenuIndex = sideMenuIndex;
	}

	/**
	 * Returns null instead of looking up id 0. For example, BannerForm with title 0 gives null,
	 * while Home resolves its resource through the context.
	 */
	public String getTitle(final Context context){
		return title != 0 ? context.getString(title) : null;
	}

	public int getSideMenuIndex(){
		return sideMenuIndex;
	}

	/**
	 * Replaces, rather than merges, any bundle already pending. It returns this so the call can be
	 * chained straight into changeMainFragment or getFragment.
	 */
	public FragmentType setArguments(final Bundle arguments){
		args = arguments;
		return this;
	}

	/**
	 * Stores the int under key "tab". For example, Statistics.setTab(2) leaves a bundle {tab=2}
	 * waiting for the next getFragment.
	 */
	public FragmentType setTab(final int value){
		return setArguments("tab", value);
	}

	/**
	 * Builds a fresh single-entry bundle, so chaining two of these calls keeps only the last key:
	 * setTab(1).setArguments("from", 9) ends with just from=9.
	 */
	public FragmentType setArguments(String key, final int value){
		final Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		return setArguments(bundle);
	}

	/**
	 * Every call makes a new fragment instance. Pending arguments are attached and then cleared,
	 * so only the first fragment built after they were set receives them. A second call without a
	 * new setArguments returns a fragment with no arguments.
	 */
	public Fragment getFragment(){
		final Fragment result = createFragment();
		if (args != null){
			result.setArguments(args);
			args = null;
		}
		return result;
	}

	/**
	 * Picks the concrete fragment class for this constant. Some constants share a class and differ
	 * only in the layout id passed through setLayoutId, as with the banner form and
	 * banner-complete variants. Costs and CostsLk both build a StatisticsCostsTabFragment. A
	 * constant with no case here reaches default and throws a RuntimeException carrying its name,
	 * so a new constant needs a matching case.
	 */
	private Fragment createFragment() {
		final Fragment result;
		switch (this) {
			case Home:
				result = new HomeFragment();
				break;
			case Instruments:
				result = new InstrumentsFragment();
				break;
			case Optimizer:
				result = new TariffOptimizerFragment();
				break;
			case OptimizerSlides:
				result = new OptimizerSlidesFragment();
				break;
			case PremiumVariantLoader:
				result = new PremiumVariantLoader();
				break;
			case TariffPromote:
				result = new PremiumTariffPromoteFragment();
				break;
			case Costs:
			case CostsLk:
				result = new StatisticsCostsTabFragment();
				break;
			case Statistics:
				result = new StatisticsTabFragment();
				break;
			case SettingsLK:
				result = new SettingsLkTabFragment();
				break;
			case SettingsRequestLKEditor:
				result = new SettingsRequestLKEditor();
				break;
			case BonusesList:
				result = new BonusesTabFragment();
				break;
			case BonusesNotEnabled:
				result = new BonusesNotEnabled();
				break;
			case BonusesUnknown:
				result = new BonusesUnknown();
				break;
			case OptionsList:
				result = new OptionsTabFragment();
				break;
			case RecommendedOptionsList:
				result = new DrTariff_RecommendedOptionsList();
				break;
			case OptimizerDetailedTariff:
				result = new TariffDetailedFragment();
				break;
			case OptimizerRoaming:
				result = new RoamingOptimizerFragment();
				break;
			case ErrorNoInternet:
				result = new ErrorNoInternetFragment();
				break;
			case RoamingChooser:
				result = new RoamingSettingsFragment();
				break;
			case BannerForm:
				result = new DrTariff_BannerForm()
						.setLayoutId(2130903119);
				break;
			case BannerFormMts:
				result = new DrTariff_BannerForm()
						.setLayoutId(2130903122);
				break;
			case BannerFormBeeline:
				result = new DrTariff_BannerFormBeeline()
						.setLayoutId(2130903121);
				break;
			case BannerFormYota:
				result = new DrTariff_BannerForm()
						.setLayoutId(2130903126);
				break;
			case BannerFormTeletie:
				result = new DrTariff_BannerForm()
						.setLayoutId(2130903124);
				break;
			case YotaFormEconomy:
				result = new DrTariff_YotaFormEconomy();
				break;
			case Tele2TariffForm:
				result = new DrTariff_Tele2TariffForm();
				break;
			case BannerVipabonentFormEconomy:
				result = new DrTariff_EconomyFormVipabonent()
						.setLayoutId(2130903118);
				break;
			case BalanceRechargeChooser:
				result = new BalanceRechargeChooserFragment();
				break;
			case BalanceRecharge:
				result = new BalanceRechargeFragment();
				break;
			case BonusesBeeline:
				result = new BonusesBeeline();
				break;
			case Settings:
				result = new SettingsGeneralFragment();
				break;
			case SettingsRequests:
				result = new SettingsRequests();
				break;
			case SettingsRequestEditor:
				result = new SettingsRequestEditor();
				break;
			case SettingsRequestPatternEditor:
				result = new RequestPatternEditorFragment();
				break;
			case SettingsWidgets:
				result = new SettingsWidget();
				break;
			case SettingsWidgetsStandard:
				// The three widget settings screens share one configurator class and are told
				// apart by the WidgetType passed in: 1x1, 1x2 or 1x4.
				result = new DrTariff_Settings_Widget_Configurator(WidgetType.WT_1x1);
				break;
			case SettingsWidgetsStandardExtended:
				result = new DrTariff_Settings_Widget_Configurator(WidgetType.WT_1x2);
				break;
			case SettingsWidgetsBigExtended:
				result = new DrTariff_Settings_Widget_Configurator(WidgetType.WT_1x4);
				break;
			case SettingsWidgetPackStandard:
				result = new WidgetPack1x1Configurator();
				break;
			case SettingsWidgetPackStandardExtended:
				result = new WidgetPack1x2Configurator();
				break;
			case SettingsWidgetPackBigExtended:
				result = new WidgetPack1x4Configurator();
				break;
			case Help:
				result = new SupportGeneralFragment();
				break;
			case SupportConcrete:
				result = new SupportConcreteFragment();
				break;
			case SupportAdvice:
				result = new SupportAdviceFragment();
				break;
			case CatalogItem:
				result = new CatalogItemFragment();
				break;
			case CatalogOperator:
				result = new CatalogOperatorFragment();
				break;
			case CatalogGeneral:
				result = new CatalogGeneralFragment();
				break;
			case WidgetsTutorial:
				result = new WidgetsTutorialFragment();
				break;
			case PremiumInApp:
				result = new PremiumFragment();
				break;
			case PremiumTest:
				result = new PremiumOptimizerFragment();
				break;
			case BannerMap:
				result = new DrTariff_BannerMap();
				break;
			case BannerOfficesList:
				result = new DrTariff_BannerOfficesList();
				break;
			// The plain variant sets no layout id and keeps the layout DrTariff_BannerFormComplete
			// chooses itself.
			case BannerFormComplete:
				result = new DrTariff_BannerFormComplete();
				break;
			case BannerFormCompleteTele2:
				result = new DrTariff_BannerFormComplete()
						.setLayoutId(2130903123);
				break;
			case BannerFormCompleteTeletie:
				result = new DrTariff_BannerFormComplete()
						.setLayoutId(2130903125);
				break;
			case BannerFormCompleteBeeline:
				result = new DrTariff_BannerFormComplete()
						.setLayoutId(2130903120);
				break;
			case BannerFormCompleteMts:
				result = new DrTariff_BannerFormComplete()
						.setLayoutId(2130903120);
				break;
			default:
				throw new RuntimeException(name());
		}
		return result;
	}

	/**
	 * False only for index -2; the default -1 and the menu indices 0 to 4 all report true.
	 */
	public boolean isStatusBarShowing() {
		return sideMenuIndex != -2;
	}
}
