/*
 * Runs the premium purchase screen. onCreateView picks a layout from the stored premium variant.
 * onViewCreated reads the "from" origin code and then does one of three things: closes at once if
 * premium is already on, leaves with a toast if the account is banned, or logs a visit and wires
 * the buttons. onClick starts a billing flow that reports back to purchaseFinishedListener.
 * finishFragment records the purchase, may start bonus program activation, and opens a screen
 * chosen by the origin. The static accessors give outside listener classes the private state they
 * need.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper.OnIabPurchaseFinishedListener;
import org.onepf.oms.appstore.googleUtils.Purchase;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.GeneralInAppFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BonusProgramActivator2;
import unnamed.PremiumOptimizerPurchaseListener;
import unnamed.PremiumYearBuyClickListener;

public class PremiumOptimizerFragment extends GeneralInAppFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Origin codes passed in the "from" argument. Each one selects a label in getEventName and a
     * return screen in getDestinationFragment. There is no code 3, and any code without a case
     * gets an empty label and Home.
     */
    public final static int NO_FROM = -1;
    public final static int FROM_NO_PROGRAM = 0;
    public final static int FROM_BONUSES_LIST = 1;
    public final static int FROM_BONUSES_LIST_INFO = 2;
    public final static int FROM_BONUSES_NOT_ENABLED = 4;
    public final static int FROM_OPTIONS = 5;
    public final static int FROM_OPTIONS_WITHOUT_PREMIUM = 6;
    public final static int FROM_OPTIONS_WITH_REMOVED = 7;
    public final static int FROM_BONUS_PROGRAM_BEELINE = 8;
    public final static int FROM_HOME = 9;
    public final static int FROM_SIDE_MENU = 10;
    public final static int FROM_PAID_OPTIMIZER = 11;
    public final static int FROM_COSTS_LK = 12;
    public final static int FROM_COSTS = 13;
    public final static int FROM_STATISTICS_CALLS = 14;
    public final static int FROM_STATISTICS_SMS = 15;
    public final static int FROM_COSTS_DETAILED = 16;
    public final static int FROM_COSTS_SUSPICIOUS = 17;
    public final static int FROM_CALL_TOAST_SETTINGS = 18;
    public final static int FROM_BANNER_OFF_SETTINGS = 19;

    /**
     * Stays NO_FROM when the arguments lack "from". The analytics label is then empty and the
     * destination is Home.
     */
    private int from = NO_FROM;

    /**
     * Builds the analytics parameter from the origin label plus the ordinal of the stored premium
     * variant. For example, FROM_HOME with a variant of ordinal 2 gives "from_home; variant = 2",
     * and an unlisted code gives "; variant = 2". It reads defaultPreferences, so it only works
     * after onViewCreated has assigned that field.
     */
    private String getEventName() {
        String from = "";
        switch(this.from) {
            case FROM_NO_PROGRAM:
                from = "from_no_program";
                break;
            case FROM_BONUSES_LIST:
                from = "from_bonuses_list";
                break;
            case FROM_BONUSES_LIST_INFO:
                from = "from_bonuses_list_info";
                break;
            case FROM_BONUSES_NOT_ENABLED:
                from = "from_bonuses_not_enabled";
                break;
            case FROM_OPTIONS:
                from = "from_options";
                break;
            case FROM_OPTIONS_WITHOUT_PREMIUM:
                from = "from_options_without_premium";
                break;
            case FROM_OPTIONS_WITH_REMOVED:
                from = "from_options_with_removed";
                break;
            case FROM_BONUS_PROGRAM_BEELINE:
                from = "from_bonus_program_beeline";
                break;
            case FROM_HOME:
                from = "from_home";
                break;
            case FROM_SIDE_MENU:
                from = "from_side_menu";
                break;
            case FROM_PAID_OPTIMIZER:
                from = "from_paid_optimizer";
                break;
            case FROM_COSTS_LK:
                from = "from_costs_lk";
                break;
            case FROM_COSTS:
                from = "from_costs";
                break;
            case FROM_STATISTICS_CALLS:
                from = "from_statistics_calls";
                break;
            case FROM_STATISTICS_SMS:
                from = "from_statistics_sms";
                break;
            case FROM_COSTS_DETAILED:
                from = "from_costs_detailed";
                break;
            case FROM_COSTS_SUSPICIOUS:
                from = "from_costs_suspicious";
                break;
            case FROM_CALL_TOAST_SETTINGS:
                from = "from_call_toast_settings";
                break;
            case FROM_BANNER_OFF_SETTINGS:
                from = "from_banner_off_settings";
                break;
        }
        // The ordinal follows the declaration order of the variant enum, so reordering that enum
        // changes the logged numbers.
        return from + "; variant = " + defaultPreferences.getValue(DefaultPreferences.premiumVariant).ordinal();
    }

    /**
     * Maps the origin to the screen opened after this one closes. Bonus origins check the bonus
     * program for the active SIM: an active program leads to BonusesList, otherwise to
     * BonusesNotEnabled. Cost and statistics origins hand this fragment's own arguments, including
     * "from", to the target screen. The result can be null, in which case finishFragment only pops
     * the stack.
     */
    private FragmentType getDestinationFragment() {
        FragmentType market = null;
        switch(from) {
            case FROM_NO_PROGRAM:
            case FROM_BONUSES_LIST:
            case FROM_BONUSES_LIST_INFO:
            case FROM_BONUSES_NOT_ENABLED: {
                final int simSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
                final BonusesGetter bonusesGetter = BonusesGetter.getInstance(getActivity(), simSlot);
                if (bonusesGetter.isBonusProgramActive()) {
                    final Bundle args = new Bundle();
                    args.putBoolean("update", false);
                    market = FragmentType.BonusesList.setArguments(args);
                } else {
                    market = FragmentType.BonusesNotEnabled;
                }
                break;
            }
            case FROM_OPTIONS:
            case FROM_OPTIONS_WITHOUT_PREMIUM:
            case FROM_OPTIONS_WITH_REMOVED:
                market = FragmentType.OptionsList;
                break;
            case FROM_BONUS_PROGRAM_BEELINE: {
                market = FragmentType.BonusesNotEnabled;
                break;
            }
            case FROM_PAID_OPTIMIZER: {
                market = FragmentType.OptimizerSlides;
                break;
            }
            case FROM_COSTS_LK: {
                final Bundle args = getArguments();
                market = FragmentType.CostsLk.setArguments(args);
                break;
            }
            case FROM_COSTS: {
                final Bundle args = getArguments();
                market = FragmentType.CostsLk.setArguments(args);
                break;
            }
            case FROM_COSTS_DETAILED: {
                // Leaves market null, so no new screen is opened after this one is popped.
                break;
            }
            case FROM_COSTS_SUSPICIOUS: {
                final Bundle args = getArguments();
                market = FragmentType.CostsLk.setArguments(args);
                break;
            }
            case FROM_STATISTICS_CALLS:
            case FROM_STATISTICS_SMS: {
                final Bundle args = getArguments();
                market = FragmentType.Statistics.setArguments(args);
                break;
            }
            case FROM_CALL_TOAST_SETTINGS:
            case FROM_BANNER_OFF_SETTINGS: {
                market = FragmentType.Settings;
                break;
            }
            case FROM_HOME:
            case FROM_SIDE_MENU:
            default:
                market = FragmentType.Home;
        }
        return market;
    }

    // Accessors used by the purchase and dialog listeners
    public static OpenIabHelper getInAppHelper3(PremiumOptimizerFragment fragment) {
        return fragment.mInAppHelper;
    }

    public static void alertMessage(PremiumOptimizerFragment fragment, String message) {
        fragment.alert(message);
    }

    public static boolean verifyPurchasePayload(PremiumOptimizerFragment fragment, Purchase purchase) {
        return fragment.verifyDeveloperPayload(purchase);
    }

    public static DefaultPreferences getPreferences(PremiumOptimizerFragment fragment) {
        return fragment.defaultPreferences;
    }

    public static void showAlertText(PremiumOptimizerFragment fragment, String message) {
        fragment.alert(message);
    }

    public static String getPurchaseKey(PremiumOptimizerFragment fragment) {
        return fragment.purchasedSku;
    }

    public static void showAlertDialog(PremiumOptimizerFragment fragment, String message) {
        fragment.alert(message);
    }

    public static String getAnalyticsParams(PremiumOptimizerFragment fragment) {
        return fragment.getEventName();
    }

    public static void showCompleteDialog(PremiumOptimizerFragment fragment, String message) {
        fragment.completeDialog(message);
    }

    public static OpenIabHelper getBillingHelper(PremiumOptimizerFragment fragment) {
        return fragment.mInAppHelper;
    }

    public static void completeDialogMessage(PremiumOptimizerFragment fragment, String message) {
        fragment.completeDialog(message);
    }

    /**
     * Stores the SKU that finishFragment later looks up in KnownPremiumInAppData, and returns that
     * same SKU to the caller.
     */
    public static String setPurchaseKey(PremiumOptimizerFragment fragment, String sku) {
        fragment.purchasedSku = sku;
        return sku;
    }

    public static String getPayloadFor(PremiumOptimizerFragment fragment, String sku) {
        return fragment.getPayload(sku);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.PremiumTest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Normal and TariffSubOnly share one layout, TariffNoTrial has its own, and every other
        // variant gets the unlimited layout. Not every layout holds every view, which is why
        // onViewCreated null-checks some of them. Preferences are fetched locally here because the
        // defaultPreferences field is not assigned until onViewCreated.
        View view = null;

        DefaultPreferences preferences = DefaultPreferences.getInstance(getActivity());
        switch (preferences.getValue(DefaultPreferences.premiumVariant)) {
            case Normal:
            case TariffSubOnly: {
                view = inflater.inflate(R.layout.premium_fragment, container, false);
                break;
            }
            case TariffNoTrial: {
                view = inflater.inflate(R.layout.premium_fragment_tariff_no_trial, container, false);
                break;
            }
            default: {
                view = inflater.inflate(R.layout.premium_fragment_unlimited, container, false);
                break;
            }
        }
        return view;
    }

    /**
     * Null until onViewCreated runs. getEventName, finishFragment and the accessors that read it
     * must not be called before that.
     */
    private DefaultPreferences defaultPreferences;

    /**
     * Created with the fragment and given to both purchase flows in onClick.
     */
    public OnIabPurchaseFinishedListener purchaseFinishedListener = new PremiumOptimizerPurchaseListener(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        defaultPreferences = DefaultPreferences.getInstance(getActivity());

        // "from" must be read before getEventName or finishFragment runs, because both of them
        // switch on it.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("from")) {
                from = args.getInt("from");
            }
        }

        // Marked on every view creation, before the premium and ban checks run.
        defaultPreferences.putValue(DefaultPreferences.PremiumShow, true);
        if (defaultPreferences.isPremiumEnabled()) {
            // Premium is already on, so leave straight away; finishFragment still navigates to the
            // origin's destination.
            finishFragment();
        } else {
            if (defaultPreferences.getValue(DefaultPreferences.AccountPremiumBanned)) {
                // A banned account only pops this screen; no destination screen is opened.
                getFragmentManager().popBackStack();
                Toast.makeText(getActivity(), getString(R.string.your_account_are_banned), Toast.LENGTH_LONG).show();
            } else {
                FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "premium_optimizer_visit", getEventName());

                // premiumHelp and buyOneYearButton are used without null checks, so every layout
                // above must contain them. The unlimited button and both price texts are optional.
                View premiumHelp = view.findViewById(R.id.premiumHelp);
                premiumHelp.setOnClickListener(this);

                View buyButon = view.findViewById(R.id.buyOneYearButton);
                buyButon.setOnClickListener(this);

                buyButon = view.findViewById(R.id.buyUnlimitedButton);

                if (buyButon != null) {
                    buyButon.setOnClickListener(this);
                }

                TextView priceYear = (TextView) view.findViewById(R.id.premiumPriceYearText);
                if (priceYear != null) {
                    // Only TariffNoTrial shows the yearly price without the "after trial period"
                    // suffix.
                    switch (DefaultPreferences.getInstance(getActivity()).getValue(DefaultPreferences.premiumVariant)) {
                        case TariffNoTrial: {
                            priceYear.setText(defaultPreferences.getValue(DefaultPreferences.PremiumYearNewPrice) + " р. в год");
                            break;
                        }
                        default: {
                            priceYear.setText(defaultPreferences.getValue(DefaultPreferences.PremiumYearNewPrice) + " р. в год после пробного периода");
                            break;
                        }
                    }
                }

                TextView priceUnlimited = (TextView) view.findViewById(R.id.premiumPriceUnlimitedText);
                if (priceUnlimited != null) {
                    priceUnlimited.setText(defaultPreferences.getValue(DefaultPreferences.PremiumUnlimitedNewPrice) + " р. один раз");
                }
            }
        }
    }

    /**
     * Set through setPurchaseKey; it is still null when finishFragment runs from onViewCreated for
     * an already-enabled premium.
     */
    private String purchasedSku;

    @Override
    public void finishFragment() {
        HashMap<String, Boolean> knownPremiumInAppData = defaultPreferences.getValue(DefaultPreferences.KnownPremiumInAppData);
        if (!knownPremiumInAppData.containsKey(purchasedSku) || knownPremiumInAppData.get(purchasedSku)) {
            defaultPreferences.putValue(DefaultPreferences.PremiumInAppPurchased, true);
            PersonalInfoPreferences infoPreferences = PersonalInfoPreferences.getInstance(getActivity());
            int activeSimSlot = infoPreferences.getActiveSimSlot();

            // FROM_BONUS_PROGRAM_BEELINE always sends the enable request; other origins send it
            // only when the active SIM's program is inactive. The analytics event is written only
            // if the USSD request succeeds, but both SIM flags are set either way before the
            // background activator starts.
            if (from == FROM_BONUS_PROGRAM_BEELINE || !BonusesGetter.getInstance(getActivity(), activeSimSlot).isBonusProgramActive()) {
                final UssdRequestManager ussdRequestManager = UssdRequestManager.getInstance(activeSimSlot);
                if (ussdRequestManager.enableBonusProgram(getActivity())) {
                    FlurryEvents.writeEvent(getActivity(), "operator_services_activate_bonus_program_command");
                }
                infoPreferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSent, activeSimSlot, true);
                infoPreferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, activeSimSlot, false);

                // The activity is captured now and passed to the thread, because getActivity can
                // return null once the fragment is popped just below.
                final FragmentActivity activity = getActivity();
                new Thread(new BonusProgramActivator2(this, activity, activeSimSlot, infoPreferences)).start();
            }

            // The alreadyWroteAdv flag limits the share dialog to the first time a purchase is
            // recorded.
            if (!infoPreferences.getValue(PersonalInfoPreferences.alreadyWroteAdv)){
                Tools.showPremiumShareDialog(getActivity());
                infoPreferences.putValue(PersonalInfoPreferences.alreadyWroteAdv, true);
            }
        }

        // This fragment is popped first, and the destination is then added on top with
        // AddToBackStack.
        getFragmentManager().popBackStack();

        FragmentType destinationFragment = getDestinationFragment();
        if (null != destinationFragment) {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), destinationFragment, FragmentChangeType.AddToBackStack);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.premiumHelp : {
                FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "premium_inapp_help_button", getEventName());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(R.layout.dialog_opimizer_instruction);
                // The dialog shows the instruction layout, and its positive button is handled by
                // PremiumYearBuyClickListener bound to this fragment.
                builder.setPositiveButton("АКТИВИРОВАТЬ", new PremiumYearBuyClickListener(this)).show();
                break;
            }
            case R.id.buyOneYearButton : {
                FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "premium_inapp_buy_year_button", getEventName());
                try {
                    // Starts a subscription flow for the yearly SKU, with a payload built from
                    // that same SKU. Both flows use request code 10001. If the helper throws
                    // IllegalStateException, the click is dropped without any message.
                    mInAppHelper.launchSubscriptionPurchaseFlow(getActivity(), defaultPreferences.getValue(DefaultPreferences.PremiumYearNewInAppSku),
                            10001, purchaseFinishedListener, getPayload(defaultPreferences.getValue(DefaultPreferences.PremiumYearNewInAppSku)));
                } catch (IllegalStateException ignored) {
                }
                break;
            }
            case R.id.buyUnlimitedButton : {
                FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "premium_inapp_buy_button", getEventName());
                try {
                    // Starts a one-time, non-subscription purchase for the unlimited SKU, with the
                    // same request code and listener as the yearly flow.
                    mInAppHelper.launchPurchaseFlow(getActivity(), defaultPreferences.getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku),
                            10001, purchaseFinishedListener, getPayload(defaultPreferences.getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku)));
                } catch (IllegalStateException ignored) {
                }
                break;
            }
            default : {
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows the pressed state on down and move. Returning false lets the event go on to normal
        // click handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            v.setPressed(true);
        }

        return false;
    }
}
