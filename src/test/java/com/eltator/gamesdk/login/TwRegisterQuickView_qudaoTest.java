/*
 * Builds TwRegisterQuickView_qudao on a Robolectric activity and walks through its register
 * screen. It covers the loading dialog shown on construction, the toasts for a missing account and
 * then a missing password, and the password reveal toggle. The activity goes into the static
 * TwBaseInfo.gContext before the view is built and is cleared afterwards, so no activity is kept
 * between tests.
 */
package com.eltator.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwRegisterQuickView_qudaoTest {

    @After
    public void forgetContext() {
        TwBaseInfo.gContext = null;
    }

    @Test
    public void showsLoadingRefusesEmptyFieldsAndRevealsThePassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwBaseInfo.gContext = activity;
        TwRegisterQuickView_qudao view = new TwRegisterQuickView_qudao(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_account_login_reg")).performClick();
        // Idling runs whatever the click posted to the main thread before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取账号", ShadowToast.getTextOfLatestToast());

        EditText account = view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_account_login_account"));
        account.setText("player1");
        // register() is called directly; with the account filled, the check moves on to the
        // password.
        view.register();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取密码", ShadowToast.getTextOfLatestToast());

        EditText password = TwRegisterQuickView_qudao.getPasswordEdit(view);
        password.setText("secret");
        ((CheckBox) view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_cb_account_login_hide_show"))).setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Revealing leaves the cursor at the end of the text, and "secret" has 6 characters.
        assertEquals(6, password.getSelectionEnd());

        // built from a layout (with attributes), it shows the same screen
        view = new TwRegisterQuickView_qudao(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_account_login_reg")));
    }
}
