/*
 * Checks the agreement sentence that UserGuidanceUtils puts into a TextView from the pre-init
 * answer, and that each clickable name opens TwCommonWebActivity with its URL. The helper sets a
 * parsed InitBeforeBean on the TwConnectSDK singleton by reflection, builds the text and clears
 * the field again. It then clicks every span and records which activity each click started.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserGuidanceUtilsTest {

    /** The agreement text built from this pre-init answer, then each link as "name url" once clicked. */
    private static List<String> agreement(Activity activity, String json) throws Exception {
        // mInitBeforeBean is private, so reflection places the parsed answer on the singleton.
        Field field = TwConnectSDK.class.getDeclaredField("mInitBeforeBean");
        field.setAccessible(true);
        field.set(TwConnectSDK.getInstance(), JsonUtils.fromJson(json, InitBeforeBean.class));
        TextView tv = new TextView(activity);
        UserGuidanceUtils.handlerAgreementOnUserGuidance(activity, tv);
        // Resetting the field to null keeps this answer from reaching later calls through the
        // shared singleton.
        field.set(TwConnectSDK.getInstance(), null);
        Spanned text = (Spanned) tv.getText();
        // The first entry is the whole sentence; each later entry is a span's text, a space and
        // the url extra, in span order.
        List<String> seen = new ArrayList<>(List.of(text.toString()));
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(tv);
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TwCommonWebActivity.class.getName(), intent.getComponent().getClassName());
            seen.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " " + intent.getStringExtra("url"));
        }
        return seen;
    }

    @Test
    public void agreementNamesOpenTheirPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With gameAgreementTips present, its title is shown as given and each keyword name found
        // in it becomes a link to its url.
        assertEquals(List.of("请阅读《用户协议》和《隐私政策》", "《用户协议》 http://127.0.0.1/user", "《隐私政策》 http://127.0.0.1/privacy"),
                agreement(activity, "{\"data\":{\"gameAgreementTips\":{\"title\":\"请阅读《用户协议》和《隐私政策》\",\"keyword\":["
                        + "{\"name\":\"《用户协议》\",\"url\":\"http://127.0.0.1/user\"},{\"name\":\"《隐私政策》\",\"url\":\"http://127.0.0.1/privacy\"}]}}}"));
        // without configured tips, the per-user keywords make a fixed sentence
        assertEquals(List.of("已同意用户服务协议并阅读隐私政策", "用户服务协议 http://127.0.0.1/user", "隐私政策 http://127.0.0.1/privacy"),
                agreement(activity, "{\"data\":{\"userOnceDetail\":{\"keyword\":["
                        + "{\"name\":\"服务协议\",\"url\":\"http://127.0.0.1/user\"},{\"name\":\"隐私协议\",\"url\":\"http://127.0.0.1/privacy\"}]}}}"));
    }
}
