/*
 * Builds a per-SIM settings screen for balance requests and checks each request's stored settings
 * before it can be switched on. The request ids are 1 for USSD, 4 for SMS, 102 for the custom
 * request and 15 for the personal-account request. When the fragment's view exists,
 * onSimSlotChange rebuilds the screen for the slot. Each switch's click opens an editor fragment
 * for its id, and a value change goes to one shared change listener. onResume refreshes the
 * device-admin switch, the custom request title and the request checks, then registers for
 * shared-preference changes. onPause stores the request id list and unregisters, and onStop drops
 * any checks still queued on the handler.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariffDeviceAdminReceiver;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.DualSimPreferenceFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.Toasts;
import ru.velvevo.dr.tariff.ui_elements.preferences.ClickSwitchPreference;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.CustomRequestsPreferenceListener;
import unnamed.DeviceAdminPreferenceListener;
import unnamed.CheckRequest1Runnable;
import unnamed.CheckRequest4Runnable;
import unnamed.CheckRequest102Runnable;
import unnamed.CheckRequest15Runnable;
import unnamed.CustomRequestDialogListener;

public class SettingsRequests extends DualSimPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	/**
	 * Fetched in setupPreferences, so isDeviceAdminActive and its callers rely on a slot 0 or 1
	 * having been set up first.
	 */
	private DevicePolicyManager devicePolicyManager;

	/**
	 * Recomputed from the system on every onResume.
	 */
	public boolean mAdminActive; // Flag indicating if admin is enabled
	public static final int REQUEST_CODE_ENABLE_ADMIN = 10;

	/**
	 * Replaced on each rebuild; the USSD, SMS and custom switches are only looked up when the
	 * device has telephony, so otherwise they keep their previous value or null.
	 */
	private ClickSwitchPreference userBalanceSmsPreference;
	private ClickSwitchPreference userBalanceLkPreference;
	private ClickSwitchPreference userBalanceUssdPreference;
	private ClickSwitchPreference userCustomPreference;
	private TwoStatePreference fromAppPreference;
	private TwoStatePreference deviceAdminPreference;
	private TwoStatePreference requestOffScreenPreference;

	private Handler handler;

	/**
	 * Slot-specific keys get the slot number appended, e.g. slot 1 reads "user_balance_sms1";
	 * KEY_DEVICE_ADMIN is used without a suffix.
	 */
	public static final String KEY_USER_BALANCE_SMS = "user_balance_sms";
	public static final String KEY_USER_BALANCE_USSD = "user_balance_ussd";
	public static final String KEY_USER_BALANCE_LK = "user_balance_lk";
	public static final String KEY_USER_CUSTOM = "user_custom";
	public static final String KEY_DEVICE_ADMIN = "deviceAdminActive";
	public static final String KEY_FROM_APP = "from_app";
	public static final String KEY_REQUEST_OFF_SCREEN = "isRequestSendOnlyOffScreen";
	public static final String KEY_MINIMAL_INTERVAL = "request_minimal_interval";
	public static final String KEY_REQUEST_DELAY = "request_delay";

	/**
	 * -1 means no slot has been set up yet; the value is passed as the slot to every
	 * CustomRequestData lookup and to the editor arguments.
	 */
	public int mCurrentSimSlot = (-1);
	/**
	 * One listener instance is shared by all four request switches across rebuilds.
	 */
	final Preference.OnPreferenceChangeListener changeListener = new CustomRequestsPreferenceListener(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Created before onSimSlotChange because setupPreferences ends in checkUserRequestCb,
		// which posts to this handler.
		handler = new Handler();
		mCurrentSimSlot = (-1);

		PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(getActivity());
		final int activeSimSlot = personalInfoPreferences.getActiveSimSlot();
		// The view is already attached here, so the getView check in onSimSlotChange passes and
		// the screen is built at once.
		onSimSlotChange(activeSimSlot);

		// Диалог помогалка
		if(personalInfoPreferences.getValue(PersonalInfoPreferences.showRivalDialog)){
			Tools.showRivalDialog(getActivity());
			// The flag is cleared right after showing, so the dialog appears only once.
			personalInfoPreferences.putValue(PersonalInfoPreferences.showRivalDialog, false);
		}
	}

	@Override
	public void onSimSlotChange(int newSimSlot)
	{
		// Calls before the view exists are dropped without storing the slot.
		if (getView() == null)
			return; // too early. Will be called later
		mCurrentSimSlot = newSimSlot;
		setupPreferences(mCurrentSimSlot);
	}

	/**
	 * Clears the screen and inflates the layout for the slot. Preference keys end with the slot
	 * number, e.g. slot 1 looks up "user_balance_lk1". Slots other than 0 and 1 leave the screen
	 * empty and the fields untouched.
	 */
	// Accessors for the preference listeners and the request check runnables
	public static ClickSwitchPreference getUserBalanceSmsPreference(SettingsRequests requests)
	{
		return requests.userBalanceSmsPreference;
	}

	public static ClickSwitchPreference getUserBalanceLkPreference(SettingsRequests requests)
	{
		return requests.userBalanceLkPreference;
	}

	public static ClickSwitchPreference getUserBalanceUssdPreference(SettingsRequests requests)
	{
		return requests.userBalanceUssdPreference;
	}

	public static ClickSwitchPreference getUserCustomPreference(SettingsRequests requests)
	{
		return requests.userCustomPreference;
	}

	public static TwoStatePreference getDeviceAdminPreference(SettingsRequests requests)
	{
		return requests.deviceAdminPreference;
	}

	public static DevicePolicyManager getDevicePolicyManager(SettingsRequests requests)
	{
		return requests.devicePolicyManager;
	}

	private void setupPreferences(int simSlot)
	{
		final PreferenceScreen preferenceScreen = getPreferenceScreen();
		// getPreferenceScreen can be null before the first inflation, so there is nothing to clear
		// then.
		if (preferenceScreen != null)
			preferenceScreen.removeAll();

		final boolean hasTelephony = TelephonyWrapper.hasTelephony(getActivity());

		switch(simSlot)
		{
			case 0:
			{
				// Only the telephony branch goes on to look up the USSD, SMS, custom and
				// device-admin entries.
				if (hasTelephony)
					addPreferencesFromResource(R.xml.settings_requests);
				else
					addPreferencesFromResource(R.xml.settings_requests_no_telephony);
			}
			break;
			case 1:
			{
				if (hasTelephony)
					addPreferencesFromResource(R.xml.settings_requests2);
				else
					addPreferencesFromResource(R.xml.settings_requests2_no_telephony);
			}
			break;
			default:
				// Unknown slots return before any lookup, so no request checks are posted for
				// them.
				return;
		}

		final PreferenceScreen prefs = getPreferenceScreen();
		// The only caller sets mCurrentSimSlot to simSlot just before this, so the suffix matches
		// the layout inflated above.
		userBalanceLkPreference = (ClickSwitchPreference) prefs.findPreference(KEY_USER_BALANCE_LK + String.valueOf(mCurrentSimSlot));
		userBalanceLkPreference.setOnPreferenceClickListener(this);
		userBalanceLkPreference.setOnPreferenceChangeListener(changeListener);
		if (hasTelephony)
		{
			userBalanceUssdPreference = (ClickSwitchPreference) prefs.findPreference(KEY_USER_BALANCE_USSD + String.valueOf(mCurrentSimSlot));
			userBalanceSmsPreference = (ClickSwitchPreference) prefs.findPreference(KEY_USER_BALANCE_SMS + String.valueOf(mCurrentSimSlot));
			userCustomPreference = (ClickSwitchPreference) prefs.findPreference(KEY_USER_CUSTOM + String.valueOf(mCurrentSimSlot));
			userBalanceUssdPreference.setOnPreferenceClickListener(this);
			userBalanceSmsPreference.setOnPreferenceClickListener(this);
			userCustomPreference.setOnPreferenceClickListener(this);
			userBalanceUssdPreference.setOnPreferenceChangeListener(changeListener);
			userBalanceSmsPreference.setOnPreferenceChangeListener(changeListener);
			userCustomPreference.setOnPreferenceChangeListener(changeListener);
			// The device-admin switch has one unsuffixed key, so both slots show the same entry.
			deviceAdminPreference = (TwoStatePreference) prefs.findPreference(KEY_DEVICE_ADMIN);
			deviceAdminPreference.setOnPreferenceChangeListener(new DeviceAdminPreferenceListener(this));
		}
		final FragmentActivity activity = getActivity();

		devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);

		fromAppPreference = (TwoStatePreference) prefs.findPreference(KEY_FROM_APP + String.valueOf(mCurrentSimSlot));
		requestOffScreenPreference = (TwoStatePreference) prefs.findPreference(KEY_REQUEST_OFF_SCREEN + String.valueOf(mCurrentSimSlot));

		// Operator ids 0, 1, 2, 3 and 5 keep the personal-account switch; any other id removes it
		// from the screen, while the field still refers to it.
		switch(OperatorsHandler.getInstance(activity).getCurrentOperatorId(simSlot))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
				break;
			default:
			{
				prefs.removePreference(userBalanceLkPreference);
			}
		}

		// проверим все чекбоксы
		checkUserRequestCb(hasTelephony);
	}

	// запуск редактирование произвольного запроса
	private void openRequestEditor(final int requestId, boolean isRequestActive)
	{

		// Id 15 opens the personal-account editor and every other id opens the general editor;
		// both get the id, the active flag and the current slot as arguments.
		final FragmentType type;

		Bundle argument = new Bundle();
		argument.putInt("id", requestId);
		argument.putBoolean("active", isRequestActive);
		argument.putInt("simSlot", mCurrentSimSlot);

		// 15 - запрос через личный кабинет
		if(requestId == 15)
			type = FragmentType.SettingsRequestLKEditor;
		else
			type = FragmentType.SettingsRequestEditor;

		// Added to the back stack so that Back returns to this screen.
		DrTariff_Main_Activity.changeMainFragment(
				getActivity(),
				type.setArguments(argument),
				FragmentChangeType.AddToBackStack);
	}

	private boolean isDeviceAdminActive()
	{
		ComponentName mAdminComponent = DrTariffDeviceAdminReceiver.getComponent(getActivity());
		// Asks the system whether this app's admin receiver component is currently active.
		return devicePolicyManager.isAdminActive(mAdminComponent);
	}

	// ------------------------------ Preference manager implementation ------------------------------------

	@Override
	public void onPause()
	{
		super.onPause();
		// 1 - USSD, 4 - SMS, 102 - произвольный запрос
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(1);
		list.add(4);
		list.add(102);
		// Runs on every pause whatever the slot; id 15 is not in the stored list.
		CustomRequestData.storeRequestsArray(getActivity(), list);

		// Paired with the registration at the end of onResume.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reread on each resume so the switch matches the system's current admin state.
		mAdminActive = isDeviceAdminActive();

		if (deviceAdminPreference != null)
			deviceAdminPreference.setChecked(mAdminActive);

		CustomRequestData customSettings = CustomRequestData.restoreFromPreferences(getActivity(), 102, mCurrentSimSlot);
		if (userCustomPreference != null)
		{
			// A stored custom request with a non-empty name supplies the title; otherwise the
			// default title string is shown.
			if (customSettings != null && customSettings.name.length() != 0)
				userCustomPreference.setTitle(customSettings.name);
			else
				userCustomPreference.setTitle(R.string.settings_my_request_init);
		}

		checkUserRequestCb(TelephonyWrapper.hasTelephony(getActivity()));

		// Registered last, so changes made during the refresh above arrive before the listener is
		// attached.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	// нужно, чтобы правильно проверить валидность значений
	public boolean checkCustomRequestValid(final Context context, int requestId)
	{
		CustomRequestData customSettings = CustomRequestData.restoreFromPreferences(context, requestId, mCurrentSimSlot);
		// True only when settings exist for this slot, are marked active and pass checkContent.
		return (customSettings != null && customSettings.isActive && customSettings.checkContent());
	}

	// проверить все ранее заданное
	public void checkUserRequestCb(boolean hasTelephony)
	{
		FragmentActivity activity = getActivity();
		// After the fragment is detached the activity is null and no checks are posted.
		if (activity != null)
		{
			if(hasTelephony)
			{
				handler.post(new CheckRequest1Runnable(this, activity));
				handler.post(new CheckRequest4Runnable(this, activity));
				handler.post(new CheckRequest102Runnable(this, activity));
			}

			// The personal-account check is posted with or without telephony, so devices without
			// telephony still verify id 15.
			handler.post(new CheckRequest15Runnable(this, activity));
		}
	}

	@Override
	public FragmentType getType()
	{
		return FragmentType.SettingsRequests;
	}

	/**
	 * Returns true when the switch is turned off or when activation succeeds, and false when
	 * activation is refused. For example, turning on id 1 while USSD is unavailable shows a toast
	 * or dialog and returns false. Turning on id 4 when checkAndroidSmsVersion is true shows the
	 * SMS warning dialog and returns false, leaving the stored settings inactive.
	 */
	public boolean customRequestsCheck(int id, boolean isChecked)
	{
		// если новое состояние - отключен, то выключим и выйдем
		boolean result = false;
		FragmentActivity activity = getActivity();
		CustomRequestData customSettings = CustomRequestData.restoreFromPreferences(activity, id, mCurrentSimSlot);
		if (isChecked)
		{
			// USSD-сервис недоступен
			if (id == 1 && !UssdRequestManager.isUssdAvailable(activity))
			{
				if (UssdRequestManager.checkAndroidUssdVersion())
					Toasts.showUssdAfterReboot(activity);
				else
					Tools.showUssdServiceDialog(activity);
				result = false;
			}
			// если нет корректных настроек
			else if (customSettings == null || !customSettings.checkContentToast(activity))
			{
				// The toast appears only when nothing is stored; in both cases the editor opens
				// with active set to false.
				if (customSettings == null)
					Toast.makeText(activity, getString(R.string.my_request_pls), Toast.LENGTH_SHORT).show();
				openRequestEditor(id, false);
				result = false;
			}
			// настройки есть, но нужно спросить насчёт СМС
			else if (id == 4 && UssdRequestManager.checkAndroidSmsVersion())
			{
				Tools.showSmsWarningDialog(getActivity(), new CustomRequestDialogListener(this, customSettings), mCurrentSimSlot);
				result = false;
			}
			// настройки есть
			else
			{
				// Activation is saved here only after every earlier check has passed.
				customSettings.isActive = true;
				customSettings.saveToPreferences();
				result = true;
			}
		}
		else
		{
			if (customSettings != null)
			{
				customSettings.isActive = false;
				customSettings.saveToPreferences();
			}
			// Turning off is always accepted, even when no settings were ever stored.
			result = true;
		}

		return result;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		FragmentActivity activity = getActivity();

		if (key.contentEquals(KEY_FROM_APP))
			FlurryEvents.writeEvent(activity, "balance_settings_from_app_" + String.valueOf(fromAppPreference.isChecked()) );
		else if (key.contentEquals(KEY_REQUEST_OFF_SCREEN))
			FlurryEvents.writeEvent(activity, "balance_settings_request_off_screen_" + String.valueOf(requestOffScreenPreference.isChecked()));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Drops every pending check runnable so none runs after the fragment stops.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		FragmentActivity activity = getActivity();
		boolean allowed = true;

		int id;
		// A switch is matched with compareTo against each stored field, and anything unmatched is
		// treated as the custom request 102. With USSD unavailable, id 1 is still chosen, but
		// allowed becomes false, so no editor opens and the click is reported as not handled.
		if (userBalanceUssdPreference != null && preference.compareTo(userBalanceUssdPreference) == 0)
		{
			if (!UssdRequestManager.isUssdAvailable(activity))
			{
				if (UssdRequestManager.checkAndroidUssdVersion())
					Toasts.showUssdAfterReboot(activity);
				else
					Tools.showUssdServiceDialog(activity);
				allowed = false;
			}
			id = 1;
		}
		else if (userBalanceSmsPreference != null && preference.compareTo(userBalanceSmsPreference) == 0)
			id = 4;
		else if (userBalanceLkPreference != null && preference.compareTo(userBalanceLkPreference) == 0)
			id = 15;
			else
				id = 102;
		if (allowed)
			openRequestEditor(id, preference.getSharedPreferences().getBoolean(preference.getKey(), false));

		return allowed;
	}
		
	// ------------------------------ Preference manager implementation --------------------------------------
}
