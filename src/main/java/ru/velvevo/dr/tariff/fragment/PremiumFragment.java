/*
 * Runs the premium in-app purchase screen. It leaves at once when premium is already on or the
 * account is barred from billing; otherwise it logs the visit and wires the buy button to the
 * store purchase flow. The "from" argument sets fromSource, which names the visit in analytics
 * events and picks the screen opened after finishFragment. Purchase results go to
 * PremiumPurchaseListener, which reaches the fragment through the static accessors, including the
 * payload in purchasePayload. finishFragment records the purchase unless its payload is marked
 * invalid, calls UssdRequestManager to enable the bonus program where needed, then pops this
 * screen and opens the next.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.HashMap;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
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

import unnamed.PremiumPurchaseListener;
import unnamed.BonusProgramActivator;

public class PremiumFragment
    extends GeneralInAppFragment
    implements View.OnClickListener, View.OnTouchListener
{

    /**
     * Default when no "from" argument is given; it yields an empty source name and routes to Home.
     */
    public static final int NO_FROM = -1;

    /**
     * Source codes read from the "from" argument; getFromSourceName and getNextFragmentType both
     * switch on them, and a code missing from those switches gets an empty name and Home.
     */
    public static final int FROM_NO_PROGRAM = 0;
    public static final int FROM_BONUSES_LIST = 1;
    public static final int FROM_BONUSES_LIST_INFO = 2;
    public static final int FROM_BONUSES_NOT_ENABLED = 4;

    public static final int FROM_OPTIONS = 5;
    public static final int FROM_OPTIONS_WITHOUT_PREMIUM = 6;
    public static final int FROM_OPTIONS_WITH_REMOVED = 7;

    public static final int FROM_BONUS_PROGRAM_BEELINE = 8;

    public static final int FROM_HOME = 9;

    public static final int FROM_MENU = 10;

    public static final int FROM_PAID_OPTIMIZER = 11;

    public static final int FROM_COSTS_LK = 12;

    public static final int FROM_COSTS = 13;

    public static final int FROM_STATISTICS_CALLS = 14;
    public static final int FROM_STATISTICS_SMS = 15;

    public static final int FROM_COSTS_DETAILED = 16;
    public static final int FROM_COSTS_SUSPICIOUS = 17;

    public static final int FROM_CALL_TOAST_SETTINGS = 18;
    public static final int FROM_BANNER_OFF_SETTINGS = 19;

    /**
     * Payload of the current purchase, set and read by the purchase listener through the accessors
     * and used as the map key in finishFragment; null until set.
     */
    private String purchasePayload;

    private int fromSource = NO_FROM;

    /**
     * Assigned in onViewCreated; buildAnalyticsParams, finishFragment and onClick all need it.
     */
    private DefaultPreferences preferences;

    /**
     * Built with this fragment when the fragment is constructed and passed to each purchase launch
     * in onClick.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new PremiumPurchaseListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        return view;
    }

    private String buildAnalyticsParams()
    {
        // Joins the source name and the ordinal of the premium variant, for example "from_menu;
        // variant = 2"; with NO_FROM the string starts with "; variant".
        return getFromSourceName() + "; variant = " + preferences.getValue(DefaultPreferences.premiumVariant).ordinal();
    }

    private String getFromSourceName()
    {
        // Codes with no case here, NO_FROM among them, return this empty string.
        String fromName = "";
        switch (fromSource)
        {
            case FROM_NO_PROGRAM:
                fromName = "from_no_program";
                break;
            case FROM_BONUSES_LIST:
                fromName = "from_bonuses_list";
                break;
            case FROM_BONUSES_LIST_INFO:
                fromName = "from_bonuses_list_info";
                break;
            case FROM_BONUSES_NOT_ENABLED:
                fromName = "from_bonuses_not_enabled";
                break;

            case FROM_OPTIONS:
                fromName = "from_options";
                break;
            case FROM_OPTIONS_WITHOUT_PREMIUM:
                fromName = "from_options_without_premium";
                break;
            case FROM_OPTIONS_WITH_REMOVED:
                fromName = "from_options_with_removed";
                break;

            case FROM_BONUS_PROGRAM_BEELINE:
                fromName = "from_bonus_program_beeline";
                break;
            case FROM_HOME:
                fromName = "from_home";
                break;
            case FROM_MENU:
                fromName = "from_menu";
                break;
            case FROM_PAID_OPTIMIZER:
                fromName = "from_paid_optimizer";
                break;

            case FROM_COSTS_LK:
                fromName = "from_costs_lk";
                break;
            case FROM_COSTS:
                fromName = "from_costs";
                break;
            case FROM_STATISTICS_CALLS:
                fromName = "from_statistics_calls";
                break;
            case FROM_STATISTICS_SMS:
                fromName = "from_statistics_sms";
                break;

            case FROM_COSTS_DETAILED:
                fromName = "from_costs_detailed";
                break;
            case FROM_COSTS_SUSPICIOUS:
                fromName = "from_costs_suspicious";
                break;

            case FROM_CALL_TOAST_SETTINGS:
                fromName = "from_call_toast_settings";
                break;
            case FROM_BANNER_OFF_SETTINGS:
                fromName = "from_banner_off_settings";
                break;
        }
        return fromName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Preferences and the source are read before the branches, since finishFragment and the
        // analytics string use both.
        preferences = DefaultPreferences.getInstance(getActivity());
        Bundle params = getArguments();
        if (params != null && params.containsKey("from"))
        {
            fromSource = params.getInt("from");
        }
        // Records that the screen was shown, in all three branches below.
        preferences.putValue(DefaultPreferences.PremiumShow, true);
        if (preferences.isPremiumEnabled())
        {
            // Premium already on: finishFragment runs at once and the user goes straight on to the
            // next screen.
            finishFragment();
        }
        else if (preferences.getValue(DefaultPreferences.AccountPremiumBanned))
        {
            // Billing ban: only this screen is popped, no next screen is opened, and the ban
            // message is shown.
            getFragmentManager().popBackStack();
            Toast.makeText(getActivity(), getString(R.string.billing_banned), Toast.LENGTH_LONG).show();
        }
        else
        {
            PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(getActivity());
            if (personalInfo.getValue(PersonalInfoPreferences.paidOptimizerEnabled))
            {
                // The extra promo block is shown only when the paid optimizer is enabled.
                view.findViewById(R.id.void_promo_layout).setVisibility(View.VISIBLE);
            }
            FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "premium_inapp_visit", buildAnalyticsParams());
            // Only this branch wires the buy button, so the other two never start a purchase.
            view.findViewById(R.id.buyPremiumAgreeBuy).setOnClickListener(this);
        }
    }

    // Accessors used by the purchase listener
    public static OpenIabHelper getInAppHelper2(PremiumFragment fragment)
    {
        return fragment.mInAppHelper;
    }

    /**
     * showAlert and showAlertMessage both call alert with the message.
     */
    public static void showAlert(PremiumFragment fragment, String message)
    {
        fragment.alert(message);
    }

    public static void showAlertMessage(PremiumFragment fragment, String message)
    {
        fragment.alert(message);
    }

    public static void showErrorMessage(PremiumFragment fragment, String message)
    {
        fragment.complain(message);
    }

    /**
     * Both complete methods call completeDialog with the message; neither pops the screen.
     */
    public static void completeDialogWithMessage(PremiumFragment fragment, String message)
    {
        fragment.completeDialog(message);
    }

    public static void completeDialogAndExit(PremiumFragment fragment, String message)
    {
        fragment.completeDialog(message);
    }

    /**
     * Delegates to the inherited payload check.
     */
    public static boolean verifyPurchasePayload(PremiumFragment fragment, Purchase purchase)
    {
        return fragment.verifyDeveloperPayload(purchase);
    }

    public static DefaultPreferences getPreferences(PremiumFragment fragment)
    {
        return fragment.preferences;
    }

    public static String getPurchasePayload(PremiumFragment fragment)
    {
        return fragment.purchasePayload;
    }

    public static void setPurchasePayload(PremiumFragment fragment, String purchasePayload)
    {
        fragment.purchasePayload = purchasePayload;
    }

    @Override
    public void finishFragment()
    {
        // Premium counts as bought unless the known-purchase map holds this payload with the value
        // false; a missing entry, including a null payload with no entry, keeps it enabled.
        boolean isEnabled = true;
        // Проверка данных об уже купленном премиуме
        HashMap<String, Boolean> premiumEntries = preferences.getValue(DefaultPreferences.KnownPremiumInAppData);
        if (premiumEntries.containsKey(purchasePayload))
        {
            if (!premiumEntries.get(purchasePayload))
            {
                // Покупка помечена как недействительная
                isEnabled = false;
            }
        }
        if (isEnabled)
        {
            preferences.putValue(DefaultPreferences.PremiumInAppPurchased, true);

            PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(getActivity());
            int simSlot = personalInfo.getActiveSimSlot();

            // The bonus program is requested whenever the source is FROM_BONUS_PROGRAM_BEELINE,
            // and from any other source only when the active SIM's bonus program is not active.
            if (fromSource == FROM_BONUS_PROGRAM_BEELINE || !BonusesGetter.getInstance(getActivity(), simSlot).isBonusProgramActive())
            {
                boolean isPresumedSuccess = UssdRequestManager.getInstance(simSlot).enableBonusProgram(getActivity());
                // The result only decides whether the analytics event is written; the flags below
                // are set either way.
                if (isPresumedSuccess)
                {
                    FlurryEvents.writeEvent(getActivity(), "operator_services_activate_bonus_program_command");
                }
                // Marks the request as sent for this SIM slot and not yet sent on the server,
                // before the background task starts with the activity, slot and preferences.
                personalInfo.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSent, simSlot, true);
                personalInfo.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot, false);

                // The activity is read into a local first, so the thread keeps that reference even
                // if the fragment is detached later.
                FragmentActivity activity = getActivity();
                new Thread(new BonusProgramActivator(this, activity, simSlot, personalInfo)).start();
            }

            // The share dialog is shown at most once, guarded by the alreadyWroteAdv flag.
            if (!personalInfo.getValue(PersonalInfoPreferences.alreadyWroteAdv))
            {
                Tools.showPremiumShareDialog(getActivity());
                personalInfo.putValue(PersonalInfoPreferences.alreadyWroteAdv, true);
            }
        }
        // Runs whether or not premium was recorded; the next screen is added only after this one
        // is popped, and FROM_COSTS_DETAILED gets none.
        getFragmentManager().popBackStack();
        FragmentType fragmentType = getNextFragmentType();
        if (fragmentType != null)
        {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), fragmentType, FragmentChangeType.AddToBackStack);
        }
    }

    /**
     * Maps fromSource to the screen to open next. The bonus sources check the program again here,
     * after finishFragment may have just requested it. The costs and statistics screens reuse this
     * fragment's own arguments, "from" key included. FROM_HOME, FROM_MENU, NO_FROM and any unknown
     * code go to Home.
     */
    private FragmentType getNextFragmentType()
    {
        FragmentType fragmentType;
        switch (fromSource)
        {
            case FROM_NO_PROGRAM:
            case FROM_BONUSES_LIST:
            case FROM_BONUSES_LIST_INFO:
            case FROM_BONUSES_NOT_ENABLED:
                int simSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
                if (BonusesGetter.getInstance(getActivity(), simSlot).isBonusProgramActive())
                {
                    Bundle args = new Bundle();
                    args.putBoolean("update", false);
                    fragmentType = FragmentType.BonusesList.setArguments(args);
                }
                else
                {
                    fragmentType = FragmentType.BonusesNotEnabled;
                }
                break;
            case FROM_OPTIONS:
            case FROM_OPTIONS_WITHOUT_PREMIUM:
            case FROM_OPTIONS_WITH_REMOVED:
                fragmentType = FragmentType.OptionsList;
                break;
            case FROM_BONUS_PROGRAM_BEELINE:
                fragmentType = FragmentType.BonusesNotEnabled;
                break;
            case FROM_PAID_OPTIMIZER:
                fragmentType = FragmentType.Optimizer;
                break;
            case FROM_COSTS_LK:
                fragmentType = FragmentType.CostsLk.setArguments(getArguments());
                break;
            case FROM_COSTS:
                fragmentType = FragmentType.CostsLk.setArguments(getArguments());
                break;
            case FROM_STATISTICS_CALLS:
            case FROM_STATISTICS_SMS:
                fragmentType = FragmentType.Statistics.setArguments(getArguments());
                break;
            case FROM_COSTS_DETAILED:
                fragmentType = null;
                break;
            case FROM_COSTS_SUSPICIOUS:
                fragmentType = FragmentType.CostsLk.setArguments(getArguments());
                break;
            case FROM_CALL_TOAST_SETTINGS:
            case FROM_BANNER_OFF_SETTINGS:
                fragmentType = FragmentType.Settings;
                break;
            default:
                fragmentType = FragmentType.Home;
                break;
        }
        return fragmentType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Marks the view pressed on down and move but returns false, so the event still reaches
        // the view's own handling such as clicks; the pressed state is not cleared here.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            v.setPressed(true);
        }

        return false;
    }

    @Override
    public FragmentType getType()
    {
        return FragmentType.PremiumInApp;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.buyPremiumAgreeBuy:
                FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "premium_inapp_buy_button", buildAnalyticsParams());

                try
                {
                    // Request code 10001 tags this purchase in the activity result; the SKU comes
                    // from preferences and the payload from getPayload for the same SKU. An
                    // IllegalStateException is caught, and the purchase then does not start.
                    mInAppHelper.launchPurchaseFlow(getActivity(), preferences.getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku),
                    10001, purchaseFinishedListener, getPayload(preferences.getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku)));

                }
                catch (IllegalStateException illegalStateException)
                {
                    // Не удалось начать покупку
                }
                break;
        }
    }

}
