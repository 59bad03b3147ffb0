package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import carrier.OneClickAuth;

/** The SDK's other screens through TwAPI: one-click login, exit dialog, delete account, personal centre, tips. */
@RunWith(RobolectricTestRunner.class)
public class TwAPIScreensTest {

    private static final String PHONE = "13700000009";
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        OneClickAuth.setSim(null, null);
        game.stop();
    }

    /** A button of the carrier's authorization page while it shows. */
    private static Button carrier(String text) {
        for (Dialog page : ShadowDialog.getShownDialogs()) {
            ViewGroup content = page.isShowing() ? page.findViewById(android.R.id.content) : null;
            ViewGroup layout = content == null || content.getChildCount() == 0 || !(content.getChildAt(0) instanceof android.widget.LinearLayout) ? null : (ViewGroup) content.getChildAt(0);
            for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof Button && text.equals(((Button) layout.getChildAt(i)).getText().toString())) {
                    return (Button) layout.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void oneClickLoginWithTheCarriersTokenLogsTheSimsPhoneIn() throws Exception {
        TWSDK.getInstance().getMetaData().putString("ELTATOR_ONELOGIN_APPID", "onelogin01");
        game.business.setInit("{\"uiConfig\":{\"onceLoginData\":{\"onceLoginStatus\":1}},\"customer\":{\"onkf\":\"\"}}");
        OneClickAuth.setSim(PHONE, game.accounts::oneLoginToken);
        // a phone (its camera has a flash), where the carrier's one-click sign-in is offered
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) game.activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        game.started();
        game.api.login(game.activity);
        game.until(() -> game.screen() != null);
        // the window manager makes the login dialog's window visible, as Robolectric does only for activities
        ReflectionHelpers.callInstanceMethod(game.dialog("logindialog").getDialog().getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        game.until(() -> carrier("本机号码一键登录") != null);
        Button login = carrier("本机号码一键登录");
        login.performClick();
        game.until(() -> game.told.stream().anyMatch(t -> t.startsWith("login ")));
        assertEquals("login " + TwBaseInfo.gSessionObj.getUid() + " " + TWSDK.getInstance().getUser().getToken(), game.told.remove(0));
        assertEquals(PHONE, TwBaseInfo.gSessionObj.getInfoBean().getData().getPhone());
    }
}
