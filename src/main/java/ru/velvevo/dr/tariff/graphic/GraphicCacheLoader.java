/*
 * Fills chart and list caches by starting filler tasks with execute1. For every SIM slot returned
 * by getActiveSimSlots it reads the stored costs, calls, SMS and internet settings and starts the
 * matching tasks for that slot. After the loop it starts tasks over the optimizer period stored in
 * DefaultPreferences, including the optimizer calls and SMS tasks, and then initializes the
 * contact list handler. One AsyncListDataGetter serves all list, costs and internet cache tasks,
 * while a new line or pie getter is created for each task.
 */
package ru.velvevo.dr.tariff.graphic;

import android.content.Context;

import java.sql.Date;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences.CachedView;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.utils.ContactListHandler;

public class GraphicCacheLoader {

    /**
     * With no active slots the loop does nothing, but the optimizer-period tasks and the contact
     * list step still run.
     */
    public static void loadCacheBackground(final Context context) {
        AsyncListDataGetter asyncDataGetter = new AsyncListDataGetter();
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        int[] activeSlots = telephonyWrapper.getActiveSimSlots();
        for (int simSlotIndex : activeSlots) {
            GraphicStatePreferences graphicPreferences = GraphicStatePreferences.getInstance(context);

            CostsSettingsData costsSettings = graphicPreferences.getValue(GraphicStatePreferences.CostsSettings);
            // The costs setting picks one of two filler tasks; both get the slot and the same
            // value 20, and only the first gets an extra false argument.
            if (costsSettings.isCostsLkData())
                asyncDataGetter.getCostsLkDataFillerTask(context, costsSettings, simSlotIndex, 20, false, null).execute1();
            else
                asyncDataGetter.getCostsDataFillerTask(context, costsSettings, simSlotIndex, 20, null).execute1();

            // Calls and SMS each get a line task, a pie task and a list task, while internet
            // further down gets no list task.
            GraphicSettingsData callsSettings = graphicPreferences.getValue(GraphicStatePreferences.CallsSettings);
            new AsyncLinearDataGetter(context, GetterGraphicType.GT_Calls, null).getFillerTask(callsSettings, simSlotIndex).execute1();
            new AsyncPieDataGetter(context, GetterGraphicType.GT_Calls, null).getFillerTask(callsSettings, simSlotIndex).execute1();
            asyncDataGetter.getFillerTask(context, CachedView.CallsList, callsSettings, simSlotIndex, null).execute1();

            GraphicSettingsData smsSettings = graphicPreferences.getValue(GraphicStatePreferences.SmsSettings);
            new AsyncLinearDataGetter(context, GetterGraphicType.GT_Sms, null).getFillerTask(smsSettings, simSlotIndex).execute1();
            new AsyncPieDataGetter(context, GetterGraphicType.GT_Sms, null).getFillerTask(smsSettings, simSlotIndex).execute1();
            asyncDataGetter.getFillerTask(context, CachedView.SmsList, smsSettings, simSlotIndex, null).execute1();

            GraphicSettingsData internetSettings = graphicPreferences.getValue(GraphicStatePreferences.InternetSettings);
            new AsyncLinearDataGetter(context, GetterGraphicType.GT_Internet, null).getFillerTask(internetSettings, simSlotIndex).execute1();
            new AsyncPieDataGetter(context, GetterGraphicType.GT_Internet, null).getFillerTask(internetSettings, simSlotIndex).execute1();
        }

        DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
        // Both period ends are stored as millisecond values and wrapped in java.sql.Date.
        Date from = new Date(defaultPrefs.getValue(DefaultPreferences.OptimizerFrom));
        Date to = new Date(defaultPrefs.getValue(DefaultPreferences.OptimizerTo));

        // These pie tasks cover InputOutput data over the whole optimizer period, calls by Count
        // and SMS by Value, and pass -1 as the last argument.
        new AsyncPieDataGetter(context, GetterGraphicType.GT_Calls, CachedView.CallsSlide12, null).getCallsOrSmsDataFillerTask(GraphicDataValueType.Count, GraphicDataType.InputOutput, from, to, -1).execute1();
        new AsyncPieDataGetter(context, GetterGraphicType.GT_Sms, CachedView.SmsSlide12, null).getCallsOrSmsDataFillerTask(GraphicDataValueType.Value, GraphicDataType.InputOutput, from, to, -1).execute1();

        asyncDataGetter.getInternetDataToCacheFillerTask(context, from, to, null).execute1();

        DrTariff_AsyncOptimizerDataGetter asyncOptimizerDataGetter = new DrTariff_AsyncOptimizerDataGetter(context, null);
        asyncOptimizerDataGetter.getCallsDataFillerTask().execute1();
        asyncOptimizerDataGetter.getSmsDataFillerTask().execute1();

        ContactListHandler.getInstance().initializeIfNeed(context);
    }
}
