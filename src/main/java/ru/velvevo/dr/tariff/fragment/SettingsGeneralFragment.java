/*
 * Builds the general settings screen from the preferences_general XML and routes its clicks and
 * switch changes back into this fragment. Turning the region/operator toast switch on without
 * overlay permission starts a permission request and rejects the change; onActivityResult with
 * code 226 then sets the switch and the stored flag to whether the permission is now granted.
 * Clicking that switch shows a black preview toast at the stored offset, and clicking a sub-screen
 * entry pushes the matching settings fragment onto the back stack. onStop marks personal info as
 * unsynced and sends it in the background.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.PreferenceFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;
import ru.velvevo.dr.tariff.ui_elements.preferences.ClickSwitchPreference;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BannersOffChangeListener;
import unnamed.OverlayPermissionClickListener;

public class SettingsGeneralFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Found by key in onViewCreated; the listener callbacks, onActivityResult and the static
     * accessor all use it, so none of them may run before the view exists.
     */
    private ClickSwitchPreference toastSwitchPreference;
    /**
     * Created in onViewCreated and cleared in onPause; onPause therefore relies on onViewCreated
     * having already run.
     */
    private Handler handler;

    @Override
    public FragmentType getType() {
        return FragmentType.Settings;
    }

    public static final String KEY_TOAST_SHOWING = ("is_region_operator_toast_showing");

    public static final String KEY_MONTH_BEGIN = "month_begin_day";
    public static final String KEY_DAY_BEGIN = "day_begin";
    public static final String KEY_BANNERS_OFF = "banners_off";

    public static final String KEY_SCREEN_WIDGETS = "widgets";
    public static final String KEY_SCREEN_REQUESTS = "requests";
    public static final String KEY_SCREEN_LK = "lk";
    public static final String KEY_SCREEN_HELP = "help";

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String preferenceKey = preference.getKey();
        final boolean requestResult;
        // The cast assumes a boolean preference; any other value type throws ClassCastException.
        boolean newState = ((Boolean) newValue).booleanValue();
        if (preferenceKey.contentEquals(KEY_TOAST_SHOWING)) {
            // Switching off, or switching on when overlays are already allowed, is accepted at
            // once. Switching on without permission is rejected here, and the switch is set later
            // from onActivityResult.
            if (newState && !Tools.canDrawOverlays(getContext())) {
                OverlayPermissionClickListener listener = new OverlayPermissionClickListener(this);
                Tools.requestOverlayPermission(getActivity(), listener, null);
                requestResult = false;
            } else {
                requestResult = true;
                toastSwitchPreference.forceCheck(newState);
            }
        } else {
            requestResult = false;
        }
        return requestResult;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final FragmentActivity activity = getActivity();
        final String preferenceKey = preference.getKey();
        if (preferenceKey.contentEquals(KEY_TOAST_SHOWING)) {
            DefaultPreferences preferences = DefaultPreferences.getInstance(activity);
            // Removes any toast that is already showing before the new preview is built.
            CallRegionToast.removeToast(getActivity());
            int operatorNumber = 0;
            String previewText = "Выберите положение окна";
            // Operator number 0 only picks the icon for the preview. The view is built without a
            // banner.
            View view = CallRegionToast.getToastViewWithoutBanner(getActivity(), OperatorsHandler.getOperatorIcon(operatorNumber), previewText);
            view.setBackgroundColor(Color.BLACK);
            // The stored RegionOperatorToastOffset sets where the preview appears, so it opens at
            // the saved position.
            CallRegionToast.showToast(getActivity(), view, preferences.getValue(DefaultPreferences.RegionOperatorToastOffset).intValue());
        } else if (preferenceKey.contentEquals(KEY_SCREEN_WIDGETS)) {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.SettingsWidgets, FragmentChangeType.AddToBackStack);
        } else if (preferenceKey.contentEquals(KEY_SCREEN_REQUESTS)) {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.SettingsRequests, FragmentChangeType.AddToBackStack);
        } else if (preferenceKey.contentEquals(KEY_SCREEN_LK)) {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.SettingsLK, FragmentChangeType.AddToBackStack);
        } else if (preferenceKey.contentEquals(KEY_SCREEN_HELP)) {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.Help, FragmentChangeType.AddToBackStack);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setElevation(getDefaultElevation());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returning from the overlay permission request
            case 226: {
                // The stored flag follows the permission that was actually granted, not the value
                // the user asked for. A denied request leaves both the switch and the flag off.
                final boolean newState = Tools.canDrawOverlays(getContext());
                toastSwitchPreference.forceCheck(newState);
                DefaultPreferences.getInstance(getContext())
                        .putValue(DefaultPreferences.isRegionOperatorToastShowing,
                                newState);
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();

        // Clears any items already on the screen before the XML is inflated, so the entries are
        // not added twice when the view is created again.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.removeAll();
        }
        addPreferencesFromResource(R.xml.preferences_general);
        screen = getPreferenceScreen();
        // Each key looked up below must exist in preferences_general. findPreference returns null
        // for a missing key, and the listener call on the next line would then throw.
        toastSwitchPreference = (ClickSwitchPreference) screen.findPreference(KEY_TOAST_SHOWING);

        toastSwitchPreference.setOnPreferenceChangeListener(this);
        toastSwitchPreference.setOnPreferenceClickListener(this);

        Preference subScreenWidgets = screen.findPreference(KEY_SCREEN_WIDGETS);
        subScreenWidgets.setOnPreferenceClickListener(this);

        Preference subScreenRequests = screen.findPreference(KEY_SCREEN_REQUESTS);
        subScreenRequests.setOnPreferenceClickListener(this);

        Preference subScreenLK = screen.findPreference(KEY_SCREEN_LK);
        subScreenLK.setOnPreferenceClickListener(this);

        Preference subScreenHelp = screen.findPreference(KEY_SCREEN_HELP);
        subScreenHelp.setOnPreferenceClickListener(this);

        Preference preference = screen.findPreference(KEY_BANNERS_OFF);
        // The banners switch gets its own listener. Its changes therefore never reach
        // onPreferenceChange.
        preference.setOnPreferenceChangeListener(new BannersOffChangeListener(this));

    }

    @Override
    public void onStop() {
        super.onStop();
        final PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
        // The personal info is marked unsynced before the async send, so the flag is false while
        // that send is in progress.
        pref.putValue(PersonalInfoPreferences.Sync, false);
        HttpsServer.sendPersonalInfoAsync(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static accessor that lets classes outside this one reach the private switch.
     */
    public static ClickSwitchPreference getToastSwitchPreference(SettingsGeneralFragment fragment) {
        return fragment.toastSwitchPreference;
    }
}
