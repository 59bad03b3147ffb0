package com.eltator.gamesdk.fragmentdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwExitDiglogFragmentTest {

    private TextView button(Activity activity, TwExitDiglogFragment dialog, String id) {
        return dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    @Test
    public void confirmReportsExitAndCancelReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> results = new ArrayList<>();
        TwExitDiglogFragment dialog = new TwExitDiglogFragment(results::add);
        dialog.show(activity.getFragmentManager(), "退出确认");
        shadowOf(Looper.getMainLooper()).idle();
        button(activity, dialog, "eltator_btn_common_left").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), results);

        dialog = new TwExitDiglogFragment(results::add);
        dialog.show(activity.getFragmentManager(), "退出确认");
        shadowOf(Looper.getMainLooper()).idle();
        button(activity, dialog, "eltator_btn_common_right").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), results);
        assertNull(activity.getFragmentManager().findFragmentByTag("退出确认"));
    }
}
