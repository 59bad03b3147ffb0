/*
 * Applies the stored orientation, inflates its layout and WebView by resource name, and loads the
 * one URL from the intent; back presses and destruction go to the WebView first.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Shows the page given in the "url" extra (agreements, customer service) in a WebView, in the orientation the
 * game set (TwAPI.setScreenOrientation); back goes back in the page history first.
 */
public class TwCommonWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the layout is set, from a static read again at each creation.
        setRequestedOrientation(TwBaseInfo.screenOrientation);
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_common_web"));
        webView = findViewById(TwUtils.addRInfo(this, "id", "eltator_web_common"));
        String url = getIntent().getStringExtra("url");
        LogUtil.i("common web url = " + url);
        // With no url the activity closes without loading; onDestroy still destroys the WebView,
        // which has already been found.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A bare WebViewClient keeps link taps loading in this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
