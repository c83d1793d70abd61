/*
 * Shows the page named by the launching intent's data URI in a WebView, using the clear app theme.
 */
package ru.velvevo.dr.tariff.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import ru.velvevo.dr.tariff.R;

public class DrTariffIndexingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeClear);
        setContentView(R.layout.indexing_screen);

        Uri data = getIntent().getData();

        WebView webView = (WebView) findViewById(R.id.webView);
        // The intent must carry data; the URI is loaded exactly as given.
        webView.loadUrl(data.toString());
    }
}
