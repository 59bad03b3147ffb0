/*
 * Shows TwCommomDialog in a Robolectric activity and checks the texts, visibility and listeners it
 * applies from its chained setters. Each test builds the dialog and shows it through the
 * activity's FragmentManager, idling the main looper so the dialog exists before its views are
 * looked up by resource name. Clicks are then performed on those views, and their effects are read
 * from a list, a counter or the fragment manager.
 */
package com.eltator.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwCommomDialogTest {

    /**
     * Resolves the view id from its resource name through TwUtils.addRInfo and searches the shown
     * dialog, so it only works after show.
     */
    static TextView view(Activity activity, TwCommomDialog dialog, String id) {
        return dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    static void show(Activity activity, TwCommomDialog dialog, String tag) {
        dialog.show(activity.getFragmentManager(), tag);
        // Idling runs the pending fragment transaction, creating the dialog whose views the
        // assertions read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoButtonDialogShowsItsTextsAndRunsTheChosenListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("存储权限").setContent("用于保存账号").setDiaCancelable(false)
                .setRightBtnText("同意").setLeftBtnText("拒绝")
                .setRightClickListener(v -> clicks.add("right"))
                .setLiftClickListener(v -> clicks.add("left"));
        show(activity, dialog, "policy");

        assertEquals("存储权限", view(activity, dialog, "eltator_tv_common_title").getText().toString());
        assertEquals("用于保存账号", view(activity, dialog, "eltator_tv_common_content").getText().toString());
        assertEquals("拒绝", view(activity, dialog, "eltator_btn_common_left").getText().toString());
        TextView right = view(activity, dialog, "eltator_btn_common_right");
        assertEquals("同意", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        // setDiaCancelable(false) shows up as the fragment's own cancelable flag.
        assertFalse(dialog.isCancelable());
        // No request id was set, so its row stays hidden.
        assertEquals(View.GONE, view(activity, dialog, "eltator_tv_common_request_id").getVisibility());

        // Only the right listener may run; the left one must stay unrecorded.
        right.performClick();
        assertEquals(List.of("right"), clicks);
    }

    @Test
    public void oneButtonDialogShowsOnlyItsButtonWhichClosesItByDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwCommomDialog dialog = new TwCommomDialog();
        dialog.setContent("登录过期，请重新登录").setRequestId("req-42").setShowOneBtn(true);
        show(activity, dialog, "overdue");

        assertEquals(View.GONE, view(activity, dialog, "eltator_btn_common_right").getVisibility());
        TextView left = view(activity, dialog, "eltator_btn_common_left");
        // No left text was set, so the button shows its default label.
        assertEquals("确定", left.getText().toString());
        assertTrue(view(activity, dialog, "eltator_tv_common_request_id").getText().toString().contains("req-42"));

        // No click listener was given, so the closing comes from the dialog itself; idling lets
        // the removal finish before the tag lookup returns null.
        left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("overdue"));
    }

    @Test
    public void titleTapsReachTheTitleListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array is a counter the lambda can change while the variable stays
        // effectively final.
        final int[] taps = {0};
        TwCommomDialog dialog = new TwCommomDialog();
        dialog.setContent("错误").setShowOneBtn(true).setClickTitleListern(v -> taps[0]++);
        show(activity, dialog, "error");
        view(activity, dialog, "eltator_tv_common_title").performClick();
        view(activity, dialog, "eltator_tv_common_title").performClick();
        assertEquals(2, taps[0]);
    }
}
