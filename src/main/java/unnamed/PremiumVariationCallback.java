/*
 * Applies the premium split-test result. It reads the three premium SKUs and prices from the
 * DrTariff_Premium variation and stores them only while premium is not enabled. It then marks the
 * test as received and logs the variation name through a service intent. The stored SKUs are among
 * those the inventory listener checks when deciding whether premium was bought.
 */
package unnamed;

import android.content.Intent;

import com.amazon.insights.InsightsCallback;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class PremiumVariationCallback extends InsightsCallback<VariationSet>
{
    final DrTariff_Main_Activity activity;
    final DefaultPreferences preferences;

    public PremiumVariationCallback(DrTariff_Main_Activity activity, DefaultPreferences preferences)
    {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * Вызывается, если при запросе сплит-тестов произошла ошибка.
     */
    @Override
    public void onError(final InsightsError error)
    {
        // Errors only reach the base class, so ABTestReceived stays unset and the earlier SKUs and
        // prices remain.
        super.onError(error);
    }

    /**
     * When the requested VariationSet has been loaded, the SDK will call this method.
     */
    @Override
    public void onComplete(final VariationSet variationSet)
    {
        applyVariation(variationSet);
    }

    /**
     * Получаем вариационную настройку и сохраняем параметры премиум-покупок
     */
    public void applyVariation(final VariationSet variationSet)
    {
        // Get a 'MultiVariable' Variation that has multiple settings which always get set together
        Variation permiumVariation = variationSet.getVariation("DrTariff_Premium");

        // When the variation lacks a variable, the default here is used; these defaults equal
        // fixed SKUs the inventory listener already searches.
        String month = permiumVariation.getVariableAsString("premium_month", "ru.velvevo.dr.tariff.premium_month");
        String year = permiumVariation.getVariableAsString("premium_year", "ru.velvevo.dr.tariff.premium_year");
        String unlimited = permiumVariation.getVariableAsString("premium_unlimited", "ru.velvevo.dr.tariff.premium_unlimited");

        // Prices are kept as strings, exactly as received.
        String monthPrice = permiumVariation.getVariableAsString("premium_month_price", "66");
        String yearPrice = permiumVariation.getVariableAsString("premium_year_price", "449");
        String unlimitedPrice = permiumVariation.getVariableAsString("premium_unlimited_price", "799");

        // Once premium is enabled, the stored SKUs and prices stay unchanged, so a later test
        // result cannot replace them.
        if (!preferences.isPremiumEnabled())
        {
            preferences.putValue(DefaultPreferences.PremiumMonthInAppSku, month);
            preferences.putValue(DefaultPreferences.PremiumYearInAppSku, year);
            preferences.putValue(DefaultPreferences.PremiumUnlimitedInAppSku, unlimited);

            preferences.putValue(DefaultPreferences.PremiumMonthPrice, monthPrice);
            preferences.putValue(DefaultPreferences.PremiumYearPrice, yearPrice);
            preferences.putValue(DefaultPreferences.PremiumUnlimitedPrice, unlimitedPrice);
        }

        // Set whether or not the values above were written.
        preferences.putValue(DefaultPreferences.ABTestReceived, true);

        String premiumVariationString = permiumVariation.getVariableAsString("premium_variation", "1");
        @SuppressWarnings("ConstantConditions")
        Intent intent = MainServiceActivity.getLogEventIntent(activity, "premium_variation", premiumVariationString);
        activity.startService(intent);
    }
}
