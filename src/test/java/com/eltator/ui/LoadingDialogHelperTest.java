package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogHelperTest {

    @Test
    public void oneLoadingDialogAtATimeWhichHideCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogHelper.showLoading(activity, "登录中...", true);
        Dialog first = ShadowDialog.getLatestDialog();
        TextView msg = first.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_msg"));
        assertEquals("登录中...", msg.getText().toString());

        LoadingDialogHelper.show(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        LoadingDialogHelper.hide();
        assertFalse(second.isShowing());
    }
}
