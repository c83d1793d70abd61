/*
 * Processes the result of a billing inventory query. It works out which premium products the user
 * holds, saves the derived flags and purchase records to preferences, logs analytics events when a
 * flag changes, and finally marks billing setup as done. Each product group is checked through
 * findPurchase against fixed SKUs plus SKUs stored in preferences. All calls share one list that
 * collects purchase JSON not seen before and one map of purchase JSON already judged valid or
 * invalid. The premium optimizer flag is derived apart from the general premium flag.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.InAppsList;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class InAppInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener
{
    final DrTariff_Main_Activity activity;

    public InAppInventoryFinishedListener(DrTariff_Main_Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Finds the first available purchase in the array of sku-s
     *
     * @param skuArray the array of sku-s to search through
     * @param paymentIds is a container collection, which will get filled with the data of purchases not yet known
     * @return the purchase matching a sku in the skuArray
     */
    private Purchase findPurchase(Context context, Inventory inventory, String[] skuArray, ArrayList<String> paymentIds, HashMap<String, Boolean> knownData)
    {
        // SKUs are tried in array order, and the first one whose purchase passes payload
        // verification decides the result. Later SKUs are not looked at, even when that purchase
        // turns out to be marked invalid.
        for (String sku : skuArray)
        {
            Purchase availablePurchase = inventory.getPurchase(sku);
            if (availablePurchase != null && InAppsList.verifyDeveloperPayload(context, availablePurchase))
            {
                // knownData maps a purchase's original JSON to whether it counts as valid. A
                // purchase mapped to false yields null, one mapped to true is returned, and an
                // unseen one is returned and also queued in paymentIds.
                if (knownData.containsKey(availablePurchase.getOriginalJson()))
                {
                    //если покупка известна и помечена как недействительная, то возвращаем null
                    if (!knownData.get(availablePurchase.getOriginalJson()))
                        availablePurchase = null;
                } else
                    paymentIds.add(availablePurchase.getOriginalJson());
                return availablePurchase;
            }
        }
        return null;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        // With the helper cleared on the activity, the result is dropped without touching the
        // setup flag.
        if (activity.mInAppHelper == null) return;

        if (result.isFailure())
        {
            // A failed query only clears the setup-done flag; stored purchase flags keep their
            // previous values.
            DrTariff_Main_Activity.setIabSetupDone(activity, false);
        } else
        {
            Context context = activity.getApplicationContext();
            DefaultPreferences preferences = DefaultPreferences.getInstance(context);

            PersonalInfoPreferences personalPreferences = PersonalInfoPreferences.getInstance(context);

            ArrayList<String> paymentIds = new ArrayList<>();
            // This map as read here drives every findPurchase decision in this call; the pruned
            // copy is built separately and saved only at the end.
            HashMap<String, Boolean> knownData = preferences.getValue(DefaultPreferences.KnownPremiumInAppData);

            // Do we have the Premium Optimizer?
            String[] premiumOptimizerIds = {"ru.velvevo.dr.tariff.premium_optimizer_1",
                    "ru.velvevo.dr.tariff.premium_optimizer_3",
                    "ru.velvevo.dr.tariff.premium_optimizer_6",
                    "ru.velvevo.dr.tariff.premium_optimizer_10",
                    "ru.velvevo.dr.tariff.premium_optimizer_15",
                    "ru.velvevo.dr.tariff.premium_optimizer_20",
                    "ru.velvevo.dr.tariff.premium_optimizer_25",
                    "ru.velvevo.dr.tariff.premium_optimizer_30"};
            Purchase pOPurchase = findPurchase(context, inventory, premiumOptimizerIds, paymentIds, knownData);
            boolean havePremiumOptimizer = preferences.getValue(DefaultPreferences.PremiumOptimizerInAppPurchased);
            // The flag and its analytics event change only when the stored value differs from what
            // the inventory shows, so repeated queries with the same result log nothing.
            if (havePremiumOptimizer != (pOPurchase != null))
            {
                if (pOPurchase != null)
                    FlurryEvents.writeEventWithParameter(context, pOPurchase.getSku() + "_background", "enabled; " + pOPurchase.getSku() + ", data = " + pOPurchase.getOriginalJson());
                else
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_optimizer_background", "disabled");

                preferences.putValue(DefaultPreferences.PremiumOptimizerInAppPurchased, pOPurchase != null);
            }

            // do we the Options Month version?
            String[] idArray = {"ru.velvevo.dr.tariff.options_month_1_number", preferences.getValue(DefaultPreferences.OptionsMonthInAppSku)};
            // Each group mixes fixed SKUs with SKUs saved in preferences, such as the premium SKUs
            // written by the split-test callback, so purchases made under a stored SKU are found
            // too.
            Purchase optionsMonthPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            // do we the Options Year version?
            idArray = new String[]{"ru.velvevo.dr.tariff.options_year_1_number", preferences.getValue(DefaultPreferences.OptionsYearInAppSku)};
            Purchase optionsYearPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            // do we the Bonuses Month version?
            idArray = new String[]{"ru.velvevo.dr.tariff.bonuses_month_1_number", preferences.getValue(DefaultPreferences.BonusesMonthInAppSku)};
            Purchase bonusesMonthPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            // do we the Bonuses Year version?
            idArray = new String[]{"ru.velvevo.dr.tariff.bonuses_year_1_number", preferences.getValue(DefaultPreferences.BonusesYearInAppSku)};
            Purchase bonusesYearPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            // do we have the premium?
            idArray = new String[]{"ru.velvevo.dr.tariff.premium_month",
                    "ru.velvevo.dr.tariff.premium_month_1", preferences.getValue(DefaultPreferences.PremiumMonthInAppSku)};

            Purchase premiumMonthPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            idArray = new String[]{"ru.velvevo.dr.tariff.premium_year",
                    "ru.velvevo.dr.tariff.premium_year_new1",
                    "ru.velvevo.dr.tariff.premium_year_new2",
                    "ru.velvevo.dr.tariff.premium_year_new3",
                    "ru.velvevo.dr.tariff.premium_year_p1",
                    "ru.velvevo.dr.tariff.premium_year_p2",
                    "ru.velvevo.dr.tariff.premium_year_p3",
                    "ru.velvevo.dr.tariff.premium_year_1",
                    preferences.getValue(DefaultPreferences.PremiumYearInAppSku),
                    preferences.getValue(DefaultPreferences.PremiumYearNewInAppSku)};

            // The two stored SKUs come last, so a verified purchase under any fixed year SKU is
            // chosen before them.
            Purchase premiumYearPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            idArray = new String[]{"ru.velvevo.dr.tariff.premium_unlimited", "ru.velvevo.dr.tariff.premium_unlimited_1", "ru.velvevo.dr.tariff.premium_unlimited_2",
                    preferences.getValue(DefaultPreferences.PremiumUnlimitedInAppSku),
                    preferences.getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku)};

            Purchase premiumUnlimitedPurchase = findPurchase(context, inventory, idArray, paymentIds, knownData);

            // Any options, bonuses or premium purchase counts as premium; the optimizer purchase
            // does not.
            boolean havePremium = (optionsMonthPurchase != null || optionsYearPurchase != null || bonusesMonthPurchase != null || bonusesYearPurchase != null
                    || premiumMonthPurchase != null || premiumYearPurchase != null || premiumUnlimitedPurchase != null);

            // A banned account is forced to non-premium on every query, with no analytics event
            // and no change detection.
            if (preferences.getValue(DefaultPreferences.AccountPremiumBanned))
            {
                preferences.putValue(DefaultPreferences.PremiumInAppPurchased, false);
            } else if (preferences.getValue(DefaultPreferences.PremiumInAppPurchased) != havePremium)
            {
                // Only the first of month, year and unlimited that was found is logged as enabled.
                // When premium comes only from options or bonuses purchases, no enabled event is
                // written, but writePremiumEvent still runs.
                if (premiumMonthPurchase != null)
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_month_background", "enabled; data = " + premiumMonthPurchase.getOriginalJson());
                else if (premiumYearPurchase != null)
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_year_background", "enabled; data = " + premiumYearPurchase.getOriginalJson());
                else if (premiumUnlimitedPurchase != null)
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_unlimited_background", "enabled; data = " + premiumUnlimitedPurchase.getOriginalJson());
                else if (!havePremium)
                {
                    // Reached only when premium is lost: all three analytics keys are marked
                    // disabled, every purchase JSON is logged joined by newlines, and the service
                    // is asked to refresh server data.
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_month_background", "disabled");
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_year_background", "disabled");
                    FlurryEvents.writeEventWithParameter(context, "ru.velvevo.dr.tariff.premium_unlimited_background", "disabled");

                    String s = "";
                    List<Purchase> purchases = inventory.getAllPurchases();
                    for (Purchase purchase : purchases)
                        s += purchase.getOriginalJson() + "\n";

                    FlurryEvents.writeEventWithParameter(context, "all_inapps", s);

                    context.startService(MainServiceActivity.getUpdateServerDataIntent(context));
                }

                if (havePremium)
                    DrTariff.writePremiumEvent(context);

                preferences.putValue(DefaultPreferences.PremiumInAppPurchased, havePremium);
            }

            // Written on every query that finds premium, not only when the flag changes.
            if (havePremium)
                personalPreferences.putValue(PersonalInfoPreferences.alreadyWroteAdv, true);

            // добавляем новые найденные покупки в сохраняемый набор
            HashSet<String> premiumDataSet = preferences.getValue(DefaultPreferences.PremiumInAppData);
            // New purchase JSON is added to the saved set; nothing in this method removes entries
            // from it.
            for (String paymentId : paymentIds)
                premiumDataSet.add(paymentId);

            // Rebuilt from the current inventory, so entries for purchases no longer held drop out
            // while the flags of the remaining ones carry over unchanged.
            HashMap<String, Boolean> updatedKnownData = new HashMap<>();
            List<Purchase> purchases = inventory.getAllPurchases();
            for (Purchase purchase : purchases)
            {
                String payment = purchase.getOriginalJson();
                if (knownData.containsKey(payment))
                    updatedKnownData.put(payment, knownData.get(payment));
            }

            // Сохраняем значения в локальное хранилище
            preferences.putValue(DefaultPreferences.PremiumInAppData, premiumDataSet);
            preferences.putValue(DefaultPreferences.KnownPremiumInAppData, updatedKnownData);

            // The check service is started after both collections are written, and setup is marked
            // done only after every write above.
            context.startService(MainServiceActivity.getCheckInAppsIntent(context));

            // все проверили, ошибок не найдено, можно работать дальше!
            DrTariff_Main_Activity.setIabSetupDone(activity, true);
        }
    }
}
