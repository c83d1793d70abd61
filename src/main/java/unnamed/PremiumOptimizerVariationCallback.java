package unnamed;

import android.content.Intent;

import com.amazon.insights.InsightsCallback;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * Applies the "DrTariff_Premium_Optimizer" split test: it stores whether the paid optimizer
 * unlocks by in-app purchase, then logs the variation.
 */
public class PremiumOptimizerVariationCallback extends InsightsCallback<VariationSet>
{
    final DrTariff_Main_Activity activity;
    final DefaultPreferences preferences;

    public PremiumOptimizerVariationCallback(DrTariff_Main_Activity activity, DefaultPreferences preferences)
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
     * Получаем вариационную настройку и сохраняем параметры платного оптимизатора
     */
    public void applyVariation(final VariationSet variationSet)
    {
        // Get a 'MultiVariable' Variation that has multiple settings which always get set together
        Variation premiumOptimizerVariation = variationSet.getVariation("DrTariff_Premium_Optimizer");

        // unlock with inapp: 1 - разблокировать после покупки внутри приложения
        boolean unlockWithInApp = premiumOptimizerVariation.getVariableAsInt("unlock_with_inapp", 1) == 1;

        preferences.putValue(DefaultPreferences.PaidOptimizerUnlockWithInApp, unlockWithInApp);
        // Unlike the premium test, both values are written without any condition.
        preferences.putValue(DefaultPreferences.ABPaidOptimizerTestReceived, true);

        // Logged through the main service, with "1" when the variable is absent.
        String premiumVariationString = premiumOptimizerVariation.getVariableAsString("premium_optimizer_variation", "1");
        Intent intent = MainServiceActivity.getLogEventIntent(activity, "premium_optimizer_variation", premiumVariationString);

        activity.startService(intent);
    }
}
