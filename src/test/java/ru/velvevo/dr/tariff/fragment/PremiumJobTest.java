package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.idle;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.runStartedServices;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ServerJobsTestSupport;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.key.KeyReceiver;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * Premium: the purchase screen against the billing stand-in (which answers unpaid), the
 * store's inventory checked with the server, and the premium key's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobTest {

    private HttpServer backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        backend = ServerJobsTestSupport.startBackend();
        app = ServerJobsTestSupport.newPhone("+79521234567", "tele2");
    }

    @After
    public void stopBackend() {
        OpenIabHelper.clearTestPurchases();
        ServerJobsTestSupport.stopBackend(backend);
    }

    @Test
    public void anUnpaidPurchaseLeavesTheUserWithoutPremium() {
        DrTariff_Main_Activity activity = open(PremiumFragment.FROM_MENU);
        View screen = shown(activity).getView();
        assertTrue(shown(activity) instanceof PremiumFragment);
        assertEquals(app.getString(R.string.menu_premium), ((TextView) screen.findViewById(R.id.buyPremiumAgreeBuy)).getText().toString());

        screen.findViewById(R.id.buyPremiumAgreeBuy).performClick();
        idle();

        assertEquals(app.getString(R.string.premium_purchase_problem),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        DefaultPreferences preferences = DefaultPreferences.getInstance(app);
        assertFalse(preferences.isPremiumEnabled());
        assertTrue(preferences.getValue(DefaultPreferences.PremiumShow));
        assertTrue(shown(activity) instanceof PremiumFragment);
    }

    @Test
    public void aBannedAccountCannotBuy() {
        DefaultPreferences.getInstance(app).putValue(DefaultPreferences.AccountPremiumBanned, true);
        DrTariff_Main_Activity activity = open(PremiumFragment.FROM_MENU);

        assertFalse(shown(activity) instanceof PremiumFragment);
        assertEquals(app.getString(R.string.billing_banned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoresPurchaseHoldsOnlyWhileTheServerKnowsIt() {
        // a purchase that a test put into the stand-in store: the server knows this product
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_unlimited",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_unlimited\",\"purchaseTime\":1450000000000}"));
        Robolectric.buildActivity(DrTariff_Main_Activity.class).setup();
        idle();
        DefaultPreferences preferences = DefaultPreferences.getInstance(app);
        assertTrue(preferences.isPremiumEnabled());
        runStartedServices(app, MainServiceActivity.COMMAND_CHECK_IN_APPS);
        assertTrue(preferences.isPremiumEnabled());

        // a product the server does not know is dropped on its check
        OpenIabHelper.clearTestPurchases();
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_year",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_year\",\"purchaseTime\":1450000000000}"));
        Robolectric.buildActivity(DrTariff_Main_Activity.class).setup();
        idle();
        assertTrue(preferences.isPremiumEnabled());
        runStartedServices(app, MainServiceActivity.COMMAND_CHECK_IN_APPS);
        assertFalse(preferences.isPremiumEnabled());
        assertEquals(Boolean.FALSE, preferences.getValue(DefaultPreferences.KnownPremiumInAppData)
                .get("{\"productId\":\"ru.velvevo.dr.tariff.premium_year\",\"purchaseTime\":1450000000000}"));
    }

    @Test
    public void withoutTheKeyApplicationNoAnswerUnlocksPremium() {
        DefaultPreferences preferences = DefaultPreferences.getInstance(app);
        preferences.putValue(DefaultPreferences.PremiumUnlocker, true);
        Robolectric.buildActivity(DrTariff_Main_Activity.class).setup();
        idle();
        // no key application is installed: an unlock left from before is withdrawn on start
        assertFalse(KeyReceiver.hasKeyInstalled(app));
        assertFalse(preferences.isPremiumEnabled());

        // an answer that was not encrypted with the key of this check is not believed
        KeyReceiver.getPremiumCheckIntent(app);
        Bundle answer = new Bundle();
        answer.putString("validation_1", "accepted");
        answer.putLong("validation_2", 0);
        answer.putIntArray("validation_3", new int[0]);
        app.sendBroadcast(new Intent(KeyReceiver.ACTION_RESPONSE_INTENT).setPackage(app.getPackageName()).putExtras(answer));
        idle();
        assertFalse(preferences.isPremiumEnabled());
        assertEquals(null, preferences.getValue(DefaultPreferences.PremiumUnlockerData).result);
    }

    private DrTariff_Main_Activity open(int from) {
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        Intent intent = new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.PremiumInApp).putExtra("args", arguments);
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(DrTariff_Main_Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
