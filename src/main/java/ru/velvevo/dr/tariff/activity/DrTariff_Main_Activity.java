/*
 * Hosts one fragment container and sends screen changes through static helpers, which record a
 * "screen_change" event, adjust the two tab strips and rewrite the support back stack according to
 * a FragmentChangeType. The activity keeps currentFragmentType as shared state: showFragmentType
 * skips a change to the type already shown, onBackPressed finishes on Home, and the value is saved
 * and restored across recreation. onCreate builds the layout and side tabs and starts billing,
 * insights, tracking and push registration. onPostCreate then installs Home under the "default"
 * back-stack entry before handling launch extras in parseIntent. Billing setup is retried in
 * onResume while iabSetupDone is false, and the helper is disposed in onDestroy.
 */
package ru.velvevo.dr.tariff.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.NotificationDialog;
import ru.velvevo.dr.tariff.NotificationInfo;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.TabFragmentInterface;
import ru.velvevo.dr.tariff.key.KeyReceiver;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.PremiumVariant;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.ViewTools;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BackStackChangeListener2;
import unnamed.InAppInventoryFinishedListener;
import unnamed.InAppSetupFinishedListener;
import unnamed.MainMenuItemClickListener;
import unnamed.PremiumOptimizerVariationCallback;
import unnamed.PremiumVariationCallback;
import unnamed.RegisterGcmTask;
import unnamed.StartupRunnable;

public class DrTariff_Main_Activity extends AppCompatActivity implements
        TabLayout.OnTabSelectedListener, View.OnClickListener {

    public static final int ACTIVITY_RESULT_CONTACT_PICK = 0;

    /**
     * Returns -1 when the package lookup throws NameNotFoundException, so the result then differs
     * from any real stored version code.
     */
    private static int getVersionCode(Context context) {
        int version = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            //IGNORE
        }
        return version;
    }

    public static int getAppVersionCode(Context context){
        return getVersionCode(context);
    }

    /**
     * Called from onCreate only when no registration id is stored or the stored app version
     * differs from the installed one.
     */
    private void registerGcm(Context context, GoogleCloudMessaging gcm){
        RegisterGcmTask registerGcmTask = new RegisterGcmTask(this, gcm, context);
        registerGcmTask.executeParallel();
    }

    // Fragments
    private static void replaceFragment(FragmentActivity activity, Fragment f, String tag, boolean withAnimation, FragmentChangeType changeType) {
        // Performs every fragment swap for the activity. An IllegalStateException from any step
        // ends the call without changing the screen.
        try {
            FlurryEvents.writeEventWithParameter(activity, "screen_change", f.getClass().getCanonicalName());
            // The tab adjustment applies only to this activity class. A TabFragmentInterface
            // fragment configures the top strip itself; any other fragment hides the strip.
            if(activity instanceof DrTariff_Main_Activity) {
                if (f instanceof TabFragmentInterface) {
                    TabFragmentInterface interfaceF = (TabFragmentInterface) f;
                    interfaceF.customizeTabLayout(((DrTariff_Main_Activity)activity).getTabs());
                } else {
                    TabLayout tabLayout = ((DrTariff_Main_Activity)activity).getTabs();
                    tabLayout.setVisibility(View.GONE);
                }
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction;
            // popBackStack("default", 0) pops every entry above "default" but keeps it, so the
            // Home fragment stays at the bottom. For example, with [default, Instruments,
            // Optimizer], ClearAndAddToBackStack to Costs leaves [default, Costs].
            // ReplaceBackStack pops only the top entry. The Fragment overloads pass a null tag,
            // which adds an unnamed entry.
            switch (changeType) {
                case ClearBackStack:
                    fragmentManager.popBackStack("default", 0);
                    transaction = fragmentManager.beginTransaction();
                    break;
                case ClearAndAddToBackStack:
                    fragmentManager.popBackStack("default", 0);
                    transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(tag);
                    break;
                case AddToBackStack:
                    transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(tag);
                    break;
                case ReplaceBackStack:
                    fragmentManager.popBackStack();
                    transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(tag);
                    break;
                case Default:
                    fragmentManager.popBackStack("default", 0);
                    transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack("default");
                    break;
                default:
                    // Reached only if a constant is added to FragmentChangeType without a matching
                    // case here.
                    throw new RuntimeException();
            }

            // The custom animations cover enter, exit, pop-enter and pop-exit, so Back plays the
            // slides in reverse.
            if (withAnimation) {
                transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                        R.animator.slide_in_left, R.animator.slide_out_right);
            } else {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            transaction.replace(R.id.main_container, f);
            // Committing with state loss avoids the exception a plain commit throws after
            // onSaveInstanceState, but the change may be lost on restore.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Works from a FragmentType rather than a fragment instance. isChangingConfigurations exists
     * only from HONEYCOMB, so older devices skip that check.
     */
    private static void showFragmentType(FragmentActivity activity, FragmentType ft, boolean withAnimation, FragmentChangeType changeType) {
        try {
            if (activity == null || activity.isFinishing()){
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.isChangingConfigurations()) {
                return;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            switch (ft) {
                // Home is not rebuilt: unwinding to "default" shows the fragment onPostCreate put
                // there. setTabState is not called on this path.
                case Home:
                    FlurryEvents.writeEventWithParameter(activity, "screen_change",
                            ft.getFragment().getClass().getCanonicalName());
                    fragmentManager.popBackStack("default", 0);
                    break;
                default:
                    // This cast requires the activity to be DrTariff_Main_Activity. A
                    // ClassCastException is not caught here.
                    DrTariff_Main_Activity v = ((DrTariff_Main_Activity)activity);
                    setTabState(activity, ft);
                    // Asking for the current type again does nothing. Otherwise the type is
                    // recorded first. An existing entry named ft.name() is popped back to (kept)
                    // rather than stacked again. For example, Instruments, then Optimizer added
                    // with AddToBackStack, then Instruments again pops Optimizer off.
                    if (v.currentFragmentType != ft) {
                        v.currentFragmentType = ft;

                        if (hasBackStackEntry(ft.name(), fragmentManager)) {
                            fragmentManager.popBackStack(ft.name(), 0);
                        } else {
                            replaceFragment(activity, ft.getFragment(), ft.name(), withAnimation, changeType);
                        }
                    }
                    break;
            }
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Uses the same lifecycle guards as showFragmentType, but passes a null tag. hasBackStackEntry
     * can never find the entry this adds.
     */
    public static void changeMainFragment(FragmentActivity activity, Fragment f, FragmentChangeType changeType){
        if (activity==null || activity.isFinishing())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.isChangingConfigurations()) {
            return;
        }
        replaceFragment(activity, f, null, false, changeType);
    }

    public static void changeMainFragment(FragmentActivity activity, FragmentType ft, FragmentChangeType changeType) {
        showFragmentType(activity, ft, false, changeType);
    }

    /**
     * true means stack on top of the current screen. false means unwind to "default" first and
     * then add.
     */
    public static void changeMainFragment(FragmentActivity activity, FragmentType ft, boolean isAddToBackStack) {
        if (isAddToBackStack) {
            changeMainFragment(activity, ft, FragmentChangeType.AddToBackStack);
        } else {
            changeMainFragment(activity, ft, FragmentChangeType.ClearAndAddToBackStack);
        }
    }

    public static void changeMainFragmentWithAnimation(FragmentActivity activity,
                                            Fragment f, FragmentChangeType changeType) {
        if (activity==null || activity.isFinishing())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.isChangingConfigurations()) {
            return;
        }
        replaceFragment(activity, f, null, true, changeType);
    }

    public static void changeMainFragmentWithAnimation(FragmentActivity activity, FragmentType ft, FragmentChangeType changeType) {
        showFragmentType(activity, ft, true, changeType);
    }

    /**
     * Linear scan from the bottom. Entries with a null name, such as those from the Fragment
     * overloads, never match.
     */
    private static boolean hasBackStackEntry(String entry, FragmentManager fm) {
        for (int i=0; i<fm.getBackStackEntryCount(); i++) {
            String name = fm.getBackStackEntryAt(i).getName();
            if (name != null)
                if (name.equals(entry))
                    return true;
        }
        return false;
    }

    /**
     * Stores the menu so onKeyUp can open menu_item_main. The select-tariff item is hidden while
     * premium is enabled. Otherwise it is shown and gets the same click listener as the other two
     * items.
     */
    public static void handleMainMenu(FragmentActivity activity, Menu menu) {
        DrTariff_Main_Activity m = (DrTariff_Main_Activity)activity;
        m.optionsMenu = menu;
        MainMenuItemClickListener clickListener = new MainMenuItemClickListener(activity);
        menu.findItem(R.id.menu_item_community_management).setOnMenuItemClickListener(clickListener);
        menu.findItem(R.id.menu_item_settings).setOnMenuItemClickListener(clickListener);
        DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(activity);
        if (defaultPreferences.isPremiumEnabled() == true) {
            menu.findItem(R.id.menu_item_select_tariff).setVisible(false);
        } else {
            menu.findItem(R.id.menu_item_select_tariff).setVisible(true);
            menu.findItem(R.id.menu_item_select_tariff)
                    .setOnMenuItemClickListener(clickListener);
        }
    }

    /**
     * The side strip is visible only for types with isStatusBarShowing. A non-negative
     * getSideMenuIndex picks one of the five tabs added in onCreate and hides the Up button. A
     * negative index means the screen has no tab, so the Up button is shown instead.
     */
    public static void setTabState(FragmentActivity activity, FragmentType ft){
        DrTariff_Main_Activity v = ((DrTariff_Main_Activity)activity);
        ActionBar actionBar = v.getSupportActionBar();
        TabLayout tabs = v.sideMenuTabs;
        if (ft.isStatusBarShowing()) {
            tabs.setVisibility(View.VISIBLE);
            final int index = ft.getSideMenuIndex();
            if(index >= 0) {
                TabLayout.Tab tab = tabs.getTabAt(index);
                if(tab != null && tab.isSelected() == false) {
                    // The listener is detached while selecting, so a programmatic select does not
                    // run onTabSelected and start a second navigation.
                    tabs.setOnTabSelectedListener(null);
                    tab.select();
                    tabs.setOnTabSelectedListener(v);
                }

                if(actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setHomeButtonEnabled(false);
                }
            } else {
                if(actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }
            }
        } else {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Starts as Home to match the fragment onPostCreate installs. It is restored from the
     * saved-state bundle after recreation.
     */
    private FragmentType currentFragmentType = FragmentType.Home;
    /**
     * Starts true. While it is false, each onResume runs initInAppBilling again. Other classes
     * change it through setIabSetupDone.
     */
    private boolean iabSetupDone = true;
    /**
     * Null after onDestroy. onActivityResult checks for that before using it.
     */
    public OpenIabHelper mInAppHelper;
    public IabHelper.QueryInventoryFinishedListener queryInventoryListener = new InAppInventoryFinishedListener(this);
    /**
     * The top strip (R.id.tabs), configured by TabFragmentInterface fragments. sideMenuTabs
     * (R.id.main_tabs) holds the five navigation icons.
     */
    private TabLayout tabs;
    private TabLayout sideMenuTabs;

    // Menus
    private Menu optionsMenu;

    // Other
    private EventClient eventClient;

    /**
     * eventClient is normally set in onCreate. If it is null, a full re-initialization runs, which
     * also re-requests any A/B variations not yet received.
     */
    public EventClient getEventClient(){
        if (eventClient == null)
            initAmazonInsights();
        return  eventClient;
    }

    public OpenIabHelper getInAppHelper(){
        return mInAppHelper;
    }

    public TabLayout getTabs(){
        return tabs;
    }

    /**
     * When mInAppHelper is null, or it does not claim the result, the result takes the normal
     * path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Let IAB Helper to handle purchases through Yandex and Google Play
        if(mInAppHelper == null || !mInAppHelper.handleActivityResult(requestCode, resultCode, data)) {
            // react for {@code startActivityForResult(...)}
            super.onActivityResult(requestCode, resultCode, data);
            // The overlay permission screen is started by the activity (Tools.requestOverlayPermission),
            // so the support library hands its result to no fragment: the screen that asked gets it.
            if (requestCode == Tools.REQUEST_MANAGE_OVERLAY_PERMISSION) {
                getSupportFragmentManager().findFragmentById(R.id.main_container).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Home sits in the bottom "default" entry. Popping that entry would undo the first transaction
     * and leave main_container empty, so the activity finishes instead.
     */
    @Override
    public void onBackPressed() {
        if (currentFragmentType == FragmentType.Home) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each share view maps to one SocialNetworkShare value with the same "menu_" argument. Other
     * view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_view_vkontakte:
                Tools.shareConcreteSocialNetwork(this, Tools.SocialNetworkShare.Vkontakte, "menu_");
                break;
            case R.id.share_view_whatsapp:
                Tools.shareConcreteSocialNetwork(this, Tools.SocialNetworkShare.Whatsapp, "menu_");
                break;
            case R.id.share_view_facebook:
                Tools.shareConcreteSocialNetwork(this, Tools.SocialNetworkShare.Facebook, "menu_");
                break;
            case R.id.share_view_other:
                Tools.shareConcreteSocialNetwork(this, Tools.SocialNetworkShare.Other, "menu_");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.MaterialDesignTheme);

        // Masking screenLayout leaves only the size bits. Large and xlarge screens get no Up or
        // home button; smaller screens get both. The layout is the same for both.
        final int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setContentView(R.layout.main_activity);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setShowHideAnimationEnabled(false);
            }
        } else {
            setContentView(R.layout.main_activity);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setShowHideAnimationEnabled(false);
            }
        }

        tabs = (TabLayout)findViewById(R.id.tabs);
        sideMenuTabs = (TabLayout)findViewById(R.id.main_tabs);
        // The order of these tabs fixes positions 0–4, which onTabSelected and getSideMenuIndex
        // rely on.
        sideMenuTabs.addTab(sideMenuTabs.newTab().setIcon(R.drawable.icon_home));
        sideMenuTabs.addTab(sideMenuTabs.newTab().setIcon(R.drawable.icon_instruments));
        sideMenuTabs.addTab(sideMenuTabs.newTab().setIcon(R.drawable.icon_wizard));
        sideMenuTabs.addTab(sideMenuTabs.newTab().setIcon(R.drawable.icon_costs));
        sideMenuTabs.addTab(sideMenuTabs.newTab().setIcon(R.drawable.icon_statistics));
        // The listener is attached after the tabs are added. TabLayout selects the first tab it
        // receives, and that selection must not start a navigation.
        sideMenuTabs.setOnTabSelectedListener(this);

        // AppsFlyer tracking
        AppsFlyerLib.sendTracking(getApplicationContext());
        AppsFlyerLib.setAppUserId(HttpsServer.getUniqueID(this));

        // Initialize in-app billing
        initInAppBilling();

        // Init Amazon Insights
        initAmazonInsights();

        // The background runnable gets the application context, not the activity.
        new Thread(new StartupRunnable(getApplicationContext())).start();

        // Registered before onPostCreate commits the first transactions, so the listener sees
        // them.
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener2(this));

        // Runs on every creation, including recreation after a configuration change.
        showShareDialog();

        if (isGooglePlayAvailable()) {
            final Context context = getApplicationContext();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            PersonalInfoPreferences personalVariant = PersonalInfoPreferences.getInstance(context);
            String regid = personalVariant.getValue(PersonalInfoPreferences.cloudMessagingRegId);
            // Registers when no id is stored or the versions differ. For example, stored version
            // 41 with installed 42 triggers a new registration.
            if (regid.length() == 0
                    || personalVariant.getValue(PersonalInfoPreferences.cloudMessagingAppVersion).intValue() != getVersionCode(context)) {
                registerGcm(context, gcm);
            }
        }

        // Without an installed key, the stored unlock flag and unlock data are reset on each
        // creation.
        if (KeyReceiver.hasKeyInstalled(this)){
            startService(KeyReceiver.getPremiumCheckIntent(this));
        } else {
            DefaultPreferences defaultPreferences;
            defaultPreferences = DefaultPreferences.getInstance(this);
            defaultPreferences.putValue(DefaultPreferences.PremiumUnlocker, false);
            defaultPreferences.putValue(DefaultPreferences.PremiumUnlockerData, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispose the in-app billing helper
        if(mInAppHelper != null) {
            // Nulling the field makes getInAppHelper and onActivityResult see that no helper
            // exists.
            mInAppHelper.dispose();
            mInAppHelper = null;
        }
    }

    /**
     * The Menu key opens menu_item_main only after handleMainMenu has stored the menu. The event
     * still goes to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if(optionsMenu != null) {
                    optionsMenu.performIdentifierAction(R.id.menu_item_main, 0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Intents delivered to the running instance get the same handling as the launch intent in
     * onPostCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button pops one back-stack entry.
        if (item.getItemId() == android.R.id.home) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a fresh start, Home is committed directly under the "default" tag. changeMainFragment
     * with Home then only records the event and pops to "default", which keeps that entry. Launch
     * extras may then navigate further. On restore, the FragmentManager rebuilds the fragments, so
     * only the type is read back.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, FragmentType.Home.getFragment()).addToBackStack("default").commit();
            changeMainFragment(this, FragmentType.Home, FragmentChangeType.AddToBackStack);
            parseIntent(getIntent());
        } else {
            FragmentType savedType = (FragmentType) savedInstanceState.getSerializable("currentFragmentType");
            if (savedType != null) {
                currentFragmentType = savedType;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onPostCreate.
        outState.putSerializable("currentFragmentType", currentFragmentType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries billing setup on each return to the foreground until it is reported done.
        if(iabSetupDone == false) {
            initInAppBilling();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry starts here and ends in onStop, so each visible period gets a start and a stop
        // event.
        DrTariff.initFlurry(this);
        FlurryEvents.writeEvent(this, "application_start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryEvents.writeEvent(this, "application_stop");
        DrTariff.deinitFlurry(this);

        // Span watchers are removed from every text view under the content root when the activity
        // stops.
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTools.removeTextViewSpanWatchers(rootView);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // do nothing
    }

    /**
     * Positions follow the tab order in onCreate. Tabs 0, 1, 3 and 4 unwind to "default" before
     * adding their screen.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch(tab.getPosition()){
            case 0:
                FlurryEvents.writeEvent(this, "side_menu_home");
                changeMainFragment(this, FragmentType.Home, FragmentChangeType.ClearAndAddToBackStack);
                break;
            case 1:
                FlurryEvents.writeEvent(this, "side_menu_instruments");
                changeMainFragment(this, FragmentType.Instruments, FragmentChangeType.ClearAndAddToBackStack);
                break;
            case 2:
                // Optimizer flow. A known non-Normal premium variant without premium enabled goes
                // to TariffPromote. Otherwise the screen needs internet: slides when their data
                // exists and they have not been shown, else the optimizer. Offline, the error
                // screen gets the intended next screen in "nextFragment". An unknown variant is
                // loaded first, or named as the next screen after the error.
                FlurryEvents.writeEvent(this, "side_menu_optimizer");

                PersonalInfoPreferences personalVariant = PersonalInfoPreferences.getInstance(this);
                personalVariant.putValue(PersonalInfoPreferences.isOptimizerButtonPressed, true);

                DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this);
                if (defaultPreferences.containsValue(DefaultPreferences.premiumVariant)) {
                    PremiumVariant premiumVariant = defaultPreferences.getValue(DefaultPreferences.premiumVariant);
                    if (premiumVariant != PremiumVariant.Normal && !defaultPreferences.isPremiumEnabled()) {
                        changeMainFragment(this, FragmentType.TariffPromote, FragmentChangeType.AddToBackStack);
                    } else {
                        if (HttpsServer.isInternetAvailable(this)){
                            if (personalVariant.getValue(PersonalInfoPreferences.slidesDataAvailable) && personalVariant.getValue(PersonalInfoPreferences.isSlidesShown) == false){
                                changeMainFragment(this, FragmentType.OptimizerSlides, true);
                            }else
                                changeMainFragment(this, FragmentType.Optimizer, true);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("nextFragment", FragmentType.OptimizerSlides);
                            changeMainFragment(this, FragmentType.ErrorNoInternet.setArguments(bundle), false);
                        }
                    }
                } else {
                    if (HttpsServer.isInternetAvailable(this)){
                        changeMainFragment(this, FragmentType.PremiumVariantLoader, true);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("nextFragment", FragmentType.PremiumVariantLoader);
                        changeMainFragment(this, FragmentType.ErrorNoInternet.setArguments(bundle), false);
                    }
                }
                break;
            case 3:
                FlurryEvents.writeEvent(this, "side_menu_costs");
                changeMainFragment(this, FragmentType.CostsLk, FragmentChangeType.ClearAndAddToBackStack);
                break;
            case 4:
                FlurryEvents.writeEvent(this, "side_menu_statistics");
                changeMainFragment(this, FragmentType.Statistics, FragmentChangeType.ClearAndAddToBackStack);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // do nothing
    }

    /**
     * The credentials come from string resources. Each A/B test is requested only until its
     * received flag is set. The callbacks get the preferences, presumably to store the result.
     */
    private void initAmazonInsights(){
        InsightsCredentials insightsCredentials = AmazonInsights.newCredentials(getString(R.string.accessKey),
                getString(R.string.secretKey));
        InsightsOptions insightsOptions = AmazonInsights.newOptions(true, true);

        DefaultPreferences sPref;
        sPref = DefaultPreferences.getInstance(this);

        AmazonInsights insights = AmazonInsights.newInstance(insightsCredentials, getApplicationContext(), insightsOptions);
        eventClient = insights.getEventClient();

        if (sPref.getValue(DefaultPreferences.ABTestReceived) == false) {
            insights.getABTestClient().getVariations("DrTariff_Premium")
                    .setCallback(new PremiumVariationCallback(this, sPref));
        }

        if (sPref.getValue(DefaultPreferences.ABPaidOptimizerTestReceived) == false) {
            insights.getABTestClient().getVariations("DrTariff_Premium_Optimizer")
                    .setCallback(new PremiumOptimizerVariationCallback(this, sPref));
        }
    }

    /**
     * Maps two store names to keys from string resources. Setup runs asynchronously and reports to
     * InAppSetupFinishedListener. Each call builds a new helper in mInAppHelper.
     */
    private void initInAppBilling() {
        // Store public keys for Google Play and Yandex
        String base64EncodedPublicKey = getString(R.string.googleBasePublicKey);
        String res1 = getString(R.string.yandex_key_part1);

        final HashMap<String, String> storeKeys = new HashMap<>();
        storeKeys.put("com.yandex.store", res1);
        storeKeys.put("com.google.play", base64EncodedPublicKey);

        OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
                .setVerifyMode(0)
                .addStoreKeys(storeKeys);

        mInAppHelper = new OpenIabHelper(getApplicationContext(), builder.build());
        mInAppHelper.startSetup(new InAppSetupFinishedListener(this));
    }

    private boolean isGooglePlayAvailable() {
        boolean isAvailable;
        int sdk = android.os.Build.VERSION.SDK_INT;
        // FROYO and older report unavailable without querying Google Play services.
        if(sdk <= android.os.Build.VERSION_CODES.FROYO) {
            isAvailable = false;
        } else {
            isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) ==
                    ConnectionResult.SUCCESS;
        }

        return isAvailable;
    }

    // Parse extras from {@code Intent}
    public void parseIntent(Intent intent) {
        // A "fragment" extra navigates with AddToBackStack, carrying the "args" bundle when
        // present. Independently, a parcelable "notificationInfo" takes priority. Otherwise a
        // notification is built from string extras, which need both "title" and "message"; the
        // other extras may be null. Either way a dialog is shown and a "notification" event with
        // the id goes to MainServiceActivity.
        if(intent != null) {
            // Transition to a fragment
            FragmentType ft = (FragmentType)intent.getSerializableExtra("fragment");
            if(ft != null) {
                Bundle args = intent.getBundleExtra("args");
                if(args != null) {
                    changeMainFragment(this, ft.setArguments(args), true);
                } else {
                    changeMainFragment(this, ft, true);
                }
            }

            // Show dialog for the notification information
            if(intent.hasExtra("notificationInfo")) {
                NotificationInfo notificationInfo = intent.getParcelableExtra("notificationInfo");

                // Show dialog
                NotificationDialog.showServerInformationDialog(this, notificationInfo);

                startService(MainServiceActivity.getLogEventIntent(this,
                        "notification", notificationInfo.mId));
            } else if(intent.hasExtra("title") && intent.hasExtra("message")) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                String id = intent.getStringExtra("id");
                String link = intent.getStringExtra("link");
                String screen = intent.getStringExtra("screen");
                String arguments = intent.getStringExtra("arguments");

                NotificationInfo notificationInfo = new NotificationInfo();
                notificationInfo.mDialogTitle = title;
                notificationInfo.mDialogMessage = message;
                notificationInfo.mLink = link;
                notificationInfo.mId = id;
                notificationInfo.mScreen = screen;

                // Malformed JSON is only printed and leaves mArguments unset. The dialog is still
                // shown.
                if (arguments != null) {
                    try {
                        notificationInfo.mArguments = new JSONObject(arguments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Show dialog
                NotificationDialog.showServerInformationDialog(this, notificationInfo);

                // Intent does not have {@code notificationInfo} field in this case
                startService(MainServiceActivity.getLogEventIntent(this,
                        "notification", notificationInfo.mId));
            }
        }
    }

    /**
     * Lets code outside the class set the private field. Returns the value it set.
     */
    public static FragmentType setCurrentFragmentType(DrTariff_Main_Activity obj, FragmentType fragmentType) {
        obj.currentFragmentType = fragmentType;
        return fragmentType;
    }

    public static boolean setIabSetupDone(DrTariff_Main_Activity obj, boolean setupDone) {
        obj.iabSetupDone = setupDone;
        return setupDone;
    }

    /**
     * The first launch only clears the firstLaunch flag. A later launch shows the rating dialog
     * once, when showAdv is true and alreadyWroteAdv is false, then clears showAdv so it is not
     * shown again.
     */
    public void showShareDialog() {
        PersonalInfoPreferences variant = PersonalInfoPreferences.getInstance(this);
        if (variant.getValue(PersonalInfoPreferences.firstLaunch)) {
            variant.putValue(PersonalInfoPreferences.firstLaunch, false);
        } else {
            if (variant.getValue(PersonalInfoPreferences.showAdv) == true && variant.getValue(PersonalInfoPreferences.alreadyWroteAdv) == false) {
                FlurryEvents.writeEvent(this, "share_dialog_showing");
                Tools.showRatingDialog(this);
                variant.putValue(PersonalInfoPreferences.showAdv , false);
            }
        }
    }
}
