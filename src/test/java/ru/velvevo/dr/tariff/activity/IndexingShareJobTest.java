package ru.velvevo.dr.tariff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.utils.Tools;

/**
 * A link the app is indexed for opens in its indexing screen, and the share dialogs hand
 * the text on to the chosen app.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexingShareJobTest {

    private DrTariffIndexingActivity open(String url) {
        return Robolectric.buildActivity(DrTariffIndexingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
    }

    @Test
    public void indexedLinkOpensInTheWebView() {
        DrTariffIndexingActivity activity = open("https://example.org/tariffs/77");
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("https://example.org/tariffs/77", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void recommendedOptionShareGoesThroughTheChooser() {
        DrTariffIndexingActivity activity = open("https://example.org/");
        Tools.showRecommendedOptionsShareDialog(activity, "Безлимит");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Dr. Tariff подобрал мне опцию \"Безлимит\"", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }
}
