/*
 * Device-administration receiver: builds the system request to enable it, and records the admin
 * state in DefaultPreferences whenever the system enables or disables it, then starts follow-up
 * work on a new thread.
 */
package ru.velvevo.dr.tariff.activity;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

import unnamed.DeviceAdminDisabledTask;
import unnamed.DeviceAdminEnabledTask;

public class DrTariffDeviceAdminReceiver extends DeviceAdminReceiver {
    /**
     * Intent for the system screen that asks the user to activate this receiver; popupMessage is
     * shown there as the explanation.
     */
    public static Intent getActivateIntent(Context context, String popupMessage) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getComponent(context));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, popupMessage);
        return intent;
    }

    public static ComponentName getComponent(Context context) {
        return new ComponentName(context, DrTariffDeviceAdminReceiver.class);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        // The flag is written before the task starts, so the task sees the new state.
        DefaultPreferences.getInstance(context).putValue(DefaultPreferences.DeviceAdminActive, false);
        // Runs on its own thread, off the receiver's main-thread callback.
        Thread disableThread = new Thread(new DeviceAdminDisabledTask(this, context));
        disableThread.start();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        DefaultPreferences.getInstance(context).putValue(DefaultPreferences.DeviceAdminActive, true);
        Thread threadEnabled = new Thread(new DeviceAdminEnabledTask(this, context));
        threadEnabled.start();
    }
}
