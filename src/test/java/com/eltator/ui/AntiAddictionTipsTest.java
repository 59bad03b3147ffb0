/*
 * Builds anti-addiction tip content from server-style JSON that names only two buttons, then shows
 * it with a message. It checks that the tip is modal, that buttons without server text stay
 * hidden, and that the back button removes the fragment.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTipsTest {

    @Test
    public void showsOnlyTheServersButtonsAndBackCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only user_back and name_fcm carry text, so every other button the layout holds should
        // end up hidden.
        AntiOauthContent content = JsonUtils.fromJson("{\"user_back\":\"我知道了\",\"name_fcm\":\"去实名\"}", AntiOauthContent.class);
        AntiAddictionTips.showTips(activity, content, "未成年人今日已无法充值");
        // showTips commits a fragment transaction; running pending transactions makes the fragment
        // findable and its view built before the lookups below.
        activity.getFragmentManager().executePendingTransactions();
        AntiAddictionTips tips = (AntiAddictionTips) activity.getFragmentManager().findFragmentByTag("AntiAddictionTips");
        View root = tips.getView();

        // Not cancelable, so the dialog can only be left through one of its buttons.
        assertFalse(tips.isCancelable());
        assertEquals("未成年人今日已无法充值", text(root, "eltator_tv_anti_addiction_msg"));
        assertEquals("去实名", text(root, "eltator_btn_anti_name_fcm"));
        assertEquals(View.GONE, root.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_anti_app_logout")).getVisibility());
        assertEquals(View.GONE, root.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_anti_user_logout")).getVisibility());

        root.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_anti_user_back")).performClick();
        // Dismissal is posted to the main looper, so isAdded turns false only after the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tips.isAdded());
    }

    /**
     * Resolves the id name through TwUtils.addRInfo, the same lookup the SDK uses, and returns the
     * TextView's current text.
     */
    private static String text(View root, String id) {
        return ((TextView) root.findViewById(TwUtils.addRInfo(root.getContext(), "id", id))).getText().toString();
    }
}
