/*
 * Builds the app's home screen. onCreateView picks a layout by the number of active SIM slots, and
 * onViewCreated fills it with child card fragments in a single transaction and wires up the cards
 * and the optimizer button. Each time the screen returns, onResume decides again whether the
 * premium card, the widget card and the optimizer icon are visible. Every click leads to another
 * screen through DrTariff_Main_Activity.changeMainFragment and adds it to the back stack. Three
 * statistics strings and their text views are held in fields that outside code fills through the
 * static setters, and updateTexts copies each value into its view once both exist.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.StatisticsToggleClickListener;
import unnamed.StatisticsToggleTouchListener;
import unnamed.HomeStatisticsTask;

public class HomeFragment extends DrTariffFragment implements View.OnClickListener {

	private ImageView optimizerIcon;
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	private View premiumCard;
	private View widgetCard;
	private View optimizerButton;

	public HomeFragment() {
	}

	@Override
	public FragmentType getType() {
		return FragmentType.Home;
	}

	/**
	 * Statistics ids come in pairs that open the same tab: the first pair opens tab 0, the second
	 * tab 2 and the third tab 1. The premium, widget and catalog ids match the cards registered in
	 * onViewCreated. The widget and catalog clicks first log an event under a fixed name. Ids not
	 * listed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 2131493162:
			case 2131493169:
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.Statistics.setTab(0), FragmentChangeType.AddToBackStack);
				break;
			case 2131493163:
			case 2131493166:
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.Statistics.setTab(2), FragmentChangeType.AddToBackStack);
				break;
			case 2131493168:
			case 2131493171:
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.Statistics.setTab(1), FragmentChangeType.AddToBackStack);
				break;
			case 2131493150:
				String event = "home_widget_card";
				FlurryEvents.writeEvent(getActivity(), event);
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.WidgetsTutorial, FragmentChangeType.AddToBackStack);
				break;
			case 2131493151:
				String event2 = "home_catalog_card";
				FlurryEvents.writeEvent(getActivity(), event2);
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.CatalogGeneral, FragmentChangeType.AddToBackStack);
				break;
			case 2131493164:
			case 2131493165:
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.Help, FragmentChangeType.AddToBackStack);
				break;
			case 2131493149:
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments("from", 9), FragmentChangeType.AddToBackStack);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(2131755010, menu);
		DrTariff_Main_Activity.handleMainMenu(getAppCompatActivity(), menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final int result;
		// Two layouts exist: one is used when more than one SIM slot is active, the other
		// otherwise. The choice is made again on every view creation.
		if (TelephonyWrapper.getInstance(getContext()).isActiveSimSlotsMoreThan1()){
			result = 2130903145;
		} else {
			result = 2130903144;
		}
		return inflater.inflate(result, container, false);
	}

	/**
	 * Works only after onViewCreated has set optimizerButton; the click goes through the same
	 * StatisticsToggleClickListener as a tap.
	 */
	@Override
	public void onMenuKeyDown() {
		optimizerButton.performClick();
	}

	/**
	 * Runs after onViewCreated in the fragment lifecycle, so the card fields are already set. The
	 * premium card shows only while premium is off, and the widget card only while no widget is on
	 * screen. The optimizer icon is cleared and hidden once the optimizer button has been pressed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		premiumCard.setVisibility(DefaultPreferences.getInstance(getActivity()).isPremiumEnabled() ? View.GONE : View.VISIBLE);
		widgetCard.setVisibility(Widget_Tools.isWidgetOnScreen(getActivity()) ? View.GONE : View.VISIBLE);
		if (PersonalInfoPreferences.getInstance(getContext()).getValue(PersonalInfoPreferences.isOptimizerButtonPressed)) {
			optimizerIcon.setImageResource(0);
			optimizerIcon.setVisibility(View.GONE);
		} else {
			optimizerIcon.setVisibility(View.VISIBLE);
			optimizerIcon.setImageResource(2130837658);
		}
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		optimizerIcon = (ImageView) getView().findViewById(2131493088);
		final ViewGroup header = (ViewGroup) view.findViewById(2131493025);

		optimizerButton = view.findViewById(2131493156);
		final TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getActivity());
		final int[] availableSimSlots = telephonyWrapper.getActiveSimSlots();

		final Bundle bannersCardArgs = new Bundle();
		bannersCardArgs.putSerializable("place", BannerPlace.Home);
		BannersCard bannersCard = new BannersCard();
		bannersCard.setArguments(bannersCardArgs);
		// The banner card and the cards for every SIM slot are queued on this one transaction and
		// committed together below.
		final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction()
				.replace(2131493148, bannersCard);

		// Each active slot gets its own cards. The slot count is passed so that a lone slot still
		// maps to the first set of containers.
		for (int sim : availableSimSlots){
			setupSimSlotCards(view, fragmentTransaction, sim, availableSimSlots.length);
		}
		fragmentTransaction.commit();
		premiumCard = view.findViewById(2131493149);
		premiumCard.setOnClickListener(this);
		widgetCard = view.findViewById(2131493150);
		widgetCard.setOnClickListener(this);
		view.findViewById(2131493151).setOnClickListener(this);
		final StatisticsToggleTouchListener statisticsToggleTouchListener = new StatisticsToggleTouchListener(this, header);
		optimizerButton.setOnClickListener(new StatisticsToggleClickListener(this, header, statisticsToggleTouchListener));
		// The values are kept on the fragment instance, so when the view is rebuilt after all
		// three are loaded, no new statistics task is started.
		if (firstValue == null || secondValue == null || thirdValue == null) {
			new HomeStatisticsTask(this, this).executeParallel();
		}
		setElevation(0.f);
	}

	/**
	 * Replaces the main info card for one slot. Then, depending on that slot's operator id, it
	 * adds options and bonuses cards or hides containers. The same args bundle, holding simSlot,
	 * goes to every card of this slot.
	 */
	private void setupSimSlotCards(View view, FragmentTransaction fragmentTransaction, int simSlot, int totalSimSlots) {
		// Index 0 of each array is the first slot's container and index 1 the second slot's.
		final int[] mainCards = new int[]{2131493146, 2131493157};
		final int[] bonuses = new int[]{2131493155, 2131493161};
		final int[] options = new int[]{2131493153, 2131493159};
		final int[] defaultVisible = new int[]{2131493152, 2131493158};
		final int[] imagesLayout = new int[]{2131493154, 2131493160};

		// For example, a phone with only slot 1 active has totalSimSlots 1 and so uses position 0;
		// with both slots active, slot 1 uses position 1. With more than one slot, simSlot must be
		// 0 or 1 to stay inside these two-entry arrays.
		final int arrayPosition = totalSimSlots > 1 ? simSlot : 0;

		final Bundle args = new Bundle();
		args.putInt("simSlot", simSlot);

		MainInfoCard mainInfoCard = new MainInfoCard();
		mainInfoCard.setArguments(args);
		fragmentTransaction.replace(mainCards[arrayPosition], mainInfoCard);

		final int operator = OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot);
		// Operators 0, 1, 2 and 5 get both cards and hide the image layout. Operator 3 gets only
		// an options card, shows the image layout and hides the bonuses container. Any other id
		// hides the default block and adds no extra card.
		switch (operator) {
			case 0:
			case 1:
			case 2:
			case 5:
				OptionsCard optionsCard = new OptionsCard();
				optionsCard.setArguments(args);
				BonusesCard bonusesCard = new BonusesCard();
				bonusesCard.setArguments(args);
				fragmentTransaction.replace(options[arrayPosition], optionsCard).replace(bonuses[arrayPosition], bonusesCard);
				view.findViewById(imagesLayout[arrayPosition]).setVisibility(View.GONE);
				view.findViewById(bonuses[arrayPosition]).setVisibility(View.VISIBLE);
				view.findViewById(defaultVisible[arrayPosition]).setVisibility(View.VISIBLE);
				break;
			case 3:
				OptionsCard tele2Options = new OptionsCard();
				tele2Options.setArguments(args);
				fragmentTransaction.replace(options[arrayPosition], tele2Options);
				view.findViewById(defaultVisible[arrayPosition]).setVisibility(View.VISIBLE);
				view.findViewById(imagesLayout[arrayPosition]).setVisibility(View.VISIBLE);
				view.findViewById(bonuses[arrayPosition]).setVisibility(View.GONE);
				break;
			default:
				view.findViewById(defaultVisible[arrayPosition]).setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Static entry point to the private updateTexts for code outside this class.
	 */
	public static void updateTexts(final HomeFragment fragment) {
		fragment.updateTexts();
	}

	/**
	 * Each text is skipped until both its view and its value are set. A call made too early does
	 * nothing for that text, and a later call fills in whatever has arrived.
	 */
	private void updateTexts() {
		if (firstText != null && firstValue != null) {
			firstText.setText(firstValue);
		}
		if (secondText != null && secondValue != null) {
			secondText.setText(secondValue);
		}
		if (thirdText != null && thirdValue != null) {
			thirdText.setText(thirdValue);
		}
	}

	/**
	 * The setters store a view or a value and return it unchanged, so a caller can assign and use
	 * it in one expression. None of them refresh the screen; that needs updateTexts.
	 */
	public static TextView setFirstText(final HomeFragment fragment, final TextView value) {
		fragment.firstText = value;
		return value;
	}

	public static String setFirstValue(final HomeFragment fragment, final String value) {
		fragment.firstValue = value;
		return value;
	}

	public static TextView setSecondText(final HomeFragment fragment, final TextView value) {
		fragment.secondText = value;
		return value;
	}

	public static String setSecondValue(final HomeFragment fragment, final String value) {
		fragment.secondValue = value;
		return value;
	}

	public static TextView setThirdText(final HomeFragment fragment, final TextView value) {
		fragment.thirdText = value;
		return value;
	}

	public static String setThirdValue(final HomeFragment fragment, final String value) {
		fragment.thirdValue = value;
		return value;
	}
}
