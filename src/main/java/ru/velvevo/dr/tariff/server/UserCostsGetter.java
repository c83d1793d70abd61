/*
 * Keeps one instance per SIM slot holding the user's costs figure, loaded at construction from
 * CachePreferences under a key built from the SIM serial number. requestBalance cancels any
 * running UserCostsLoadTask, keeps the callback by weak reference and starts a new task in
 * parallel; the task reaches back through the static accessors to read the slot, serial,
 * preferences and callback and to store the costs. clearCache drops both the in-memory and the
 * cached value.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.Date;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

import unnamed.UserCostsLoadTask;

public class UserCostsGetter extends ContextWeakReference {

    private int simSlot;
    private String simSerialNumber;
    private Double costs;
    private UserCostsLoadTask balanceTask;
    private CachePreferences preferences;
    /**
     * Held weakly so a pending request does not keep the callback alive; it starts empty.
     */
    private WeakReference<PersonalCabinetRequestCallback> callbackRef = new WeakReference<PersonalCabinetRequestCallback>(null);

    private UserCostsGetter(Context context, int simSlot) {
        super(context);
        // A slot of -1 is refused with an exception.
        if (simSlot == -1) {
            throw new RuntimeException();
        }
        this.simSlot = simSlot;
        simSerialNumber = TelephonyWrapper.getInstance(context).getSimSerialNumber(this.simSlot);
        this.preferences = CachePreferences.getInstance(context);
        // Stays null when nothing is cached for this serial number.
        this.costs = (Double) preferences.getSerializableObject("user_costs" + simSerialNumber);
    }

    /**
     * Indexed by slot number, with room for two entries at first.
     */
    private static SparseArray<UserCostsGetter> instances = new SparseArray<UserCostsGetter>(2);
    /**
     * Only the application context is kept. An existing instance for the slot has its context
     * replaced instead of being recreated.
     */
    // Accessors used by the download task.
    public static int getSimSlot(UserCostsGetter getter) {
        return getter.simSlot;
    }

    public static String getSimSerialNumber5(UserCostsGetter getter) {
        return getter.simSerialNumber;
    }

    public static CachePreferences getPreferences(UserCostsGetter getter) {
        return getter.preferences;
    }

    public static WeakReference<PersonalCabinetRequestCallback> getCallbackRef(UserCostsGetter getter) {
        return getter.callbackRef;
    }

    /**
     * Returns the same value it stores.
     */
    public static Double setCosts(UserCostsGetter getter, Double costs) {
        getter.costs = costs;
        return costs;
    }

    public static UserCostsGetter getInstance(Context context, int simSlot) {
        Context application = context.getApplicationContext();
        UserCostsGetter result = instances.get(simSlot);
        if (result == null) {
            result = new UserCostsGetter(application, simSlot);
            instances.put(simSlot, result);
        } else {
            result.updateContext(application);
        }
        return result;
    }

    public void clearCache() {
        costs = null;
        preferences.clearCache("user_costs" + simSerialNumber);
    }

    public Double getCosts() {
        return costs;
    }

    /**
     * Null until a request has been started.
     */
    public CharSequence getServerMessage() {
        return balanceTask != null ? balanceTask.getMessage() : null;
    }

    public void requestBalance(Date startDate, Date endDate, PersonalCabinetRequestCallback callback) {
        // Only one task runs per instance: a new request cancels the previous one. A null callback
        // keeps the earlier one registered.
        if (balanceTask != null) balanceTask.cancel(true);
        if (callback != null) callbackRef = new WeakReference<PersonalCabinetRequestCallback>(callback);
        balanceTask = new UserCostsLoadTask(this, getContext(), startDate, endDate);
        balanceTask.executeParallel();
    }

    public void requestBalance(PersonalCabinetRequestCallback callback) {
        DefaultPreferences preferences = DefaultPreferences.getInstance(getContext());
        // The range comes from the OptimizerFrom and OptimizerTo values, used as milliseconds.
        requestBalance(new Date(preferences.getValue(DefaultPreferences.OptimizerFrom)), new Date(preferences.getValue(DefaultPreferences.OptimizerTo)), callback);
    }

    public void setCallback(PersonalCabinetRequestCallback callback) {
        callbackRef = new WeakReference<PersonalCabinetRequestCallback>(callback);
    }
}
