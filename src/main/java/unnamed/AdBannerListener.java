/*
 * Reacts to AdMob banner lifecycle callbacks for one AdView and the View that contains it. Each
 * callback first calls the superclass and then starts the service with a logging intent from
 * MainServiceActivity, named after the event. The closed and left-application events also remove
 * the region toast before logging. A successful load is what makes the banner and its container
 * visible.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;

public final class AdBannerListener extends AdListener {

    /**
     * Used both as the target of visibility changes and as the source of the Context for every
     * service call.
     */
    final AdView adView;
    /**
     * Made visible together with adView when an ad loads.
     */
    final View container;

    public AdBannerListener(AdView adView, View container) {
        this.adView = adView;
        this.container = container;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The toast is removed before the log intent is sent, so it is gone even if starting the
        // service fails.
        CallRegionToast.removeToast(adView.getContext());
        Context context = adView.getContext();
        context.startService(MainServiceActivity.getLogEventIntent(context, "ad_banner_onAdClosed", ""));
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Context context = adView.getContext();
        // The error code is logged only as text in the details argument, for example "errorCode =
        // 3".
        context.startService(MainServiceActivity.getLogEventIntent(context, "ad_banner_onAdFailedToLoad", "errorCode = " + errorCode));
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        CallRegionToast.removeToast(adView.getContext());
        Context context = adView.getContext();
        // Unlike the other callbacks, this one uses the prioritized log intent.
        context.startService(MainServiceActivity.getLogPrioritizedEventIntent(context, "ad_banner_onAdLeftApplication", ""));
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // No other callback in this class changes visibility, so both views keep their layout
        // visibility until an ad loads.
        adView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        Context context = adView.getContext();
        context.startService(MainServiceActivity.getLogEventIntent(context, "ad_banner_onAdLoaded", ""));
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Context context = adView.getContext();
        context.startService(MainServiceActivity.getLogEventIntent(context, "ad_banner_onAdOpened", ""));
    }
}
