/*
 * Checks that TwCommonWebActivity loads the page named in its url extra into its WebView with
 * JavaScript enabled, with a local server hosting the page, and that the activity finishes at once
 * when started without that extra.
 */
package com.eltator.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwCommonWebActivityTest {

    @Test
    public void opensThePageGivenInUrl() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The handler sends a small HTML page with its exact byte length as the content
            // length, then closes the exchange.
            server.handle("/agreement.html", ex -> {
                byte[] page = "<html><body>用户服务协议</body></html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            String url = server.baseUrl() + "agreement.html";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwCommonWebActivity.class).putExtra("url", url);
            TwCommonWebActivity activity = Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();

            // The WebView's id is resolved by resource name through TwUtils.addRInfo.
            WebView webView = activity.findViewById(TwUtils.addRInfo(activity, "id", "eltator_web_common"));
            // The shadow WebView records the last URL it was asked to load, so the check compares
            // URLs, not page content.
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertTrue(webView.getSettings().getJavaScriptEnabled());
        } finally {
            // Stopping the server in finally means a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void closesWhenNoUrlIsGiven() {
        // The intent carries no extras, so there is no url to load.
        TwCommonWebActivity activity = Robolectric.buildActivity(TwCommonWebActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
