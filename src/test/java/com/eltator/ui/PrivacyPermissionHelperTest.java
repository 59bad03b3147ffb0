/*
 * Checks under Robolectric that PrivacyPermissionHelper shows the agreement dialog, gives its text
 * one clickable link per keyword, and calls its callback only when the user agrees. initBefore
 * parses a JSON payload and writes it, with the test activity, into two private fields of the
 * TwConnectSDK singleton by reflection. The helper then sees the state it would have after the
 * init-before response. agreement drives the dialog through one button and returns the dialog's
 * text view for the tests to inspect.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPermissionHelperTest {

    /**
     * Each test gets a fresh, fully set-up activity, so fragments can be added to it and
     * activities started from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts callback calls. JUnit makes a new instance per test, so each test starts at zero.
     */
    private int accepted;

    /** The state TwConnectSDK holds once the init-before data has come (set as showAgreement and its answer set it). */
    private InitBeforeBean initBefore() throws Exception {
        // Two keywords, each with a name and a URL; the first test expects one ClickableSpan for
        // each.
        InitBeforeBean bean = JsonUtils.fromJson("{\"data\":{\"userOnceDetail\":{\"winSwitch\":1,\"keyword\":["
                + "{\"name\":\"《用户服务协议》\",\"url\":\"http://127.0.0.1/user.html\"},"
                + "{\"name\":\"《隐私政策》\",\"url\":\"http://127.0.0.1/privacy.html\"}]}}}", InitBeforeBean.class);
        // Each row names one field. The ternary stores the activity in mAcivity and the bean in
        // the other field. The singleton keeps these values after a test, so every call overwrites
        // both.
        for (String[] f : new String[][]{{"mAcivity"}, {"mInitBeforeBean"}}) {
            Field field = TwConnectSDK.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(TwConnectSDK.getInstance(), f[0].equals("mAcivity") ? activity : bean);
        }
        return bean;
    }

    /** Shows the steps, answers the agreement and hands back its text. */
    private TextView agreement(boolean agree) throws Exception {
        PrivacyPermissionHelper helper = new PrivacyPermissionHelper(initBefore());
        helper.setCallback(() -> accepted++);
        helper.checkPermissions();
        // Commits the dialog fragment at once, so findFragmentByTag can find it.
        activity.getFragmentManager().executePendingTransactions();
        AgreementDialog dialog = (AgreementDialog) activity.getFragmentManager().findFragmentByTag("TwAgreementDialog");
        TextView text = dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_agreement_content"));
        dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", agree ? "eltator_btn_agreement_agree" : "eltator_btn_agreement_refuse")).performClick();
        // Runs the main looper's queued work so the dismissal triggered by the click finishes
        // before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        return text;
    }

    @Test
    public void agreementWithItsLinksThenAcceptedOnAgree() throws Exception {
        TextView view = agreement(true);
        CharSequence text = view.getText();
        assertEquals("已同意用户服务协议并阅读隐私政策", text.toString());
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // links[1] is the second keyword's span; clicking it must start an activity whose url
        // extra is that keyword's URL.
        links[1].onClick(view);
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The callback ran exactly once, after the agree click.
        assertEquals(1, accepted);
    }

    @Test
    public void refusingTheAgreementAcceptsNothing() throws Exception {
        agreement(false);
        assertEquals(0, accepted);
    }
}
