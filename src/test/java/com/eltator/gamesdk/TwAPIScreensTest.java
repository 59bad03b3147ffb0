/*
 * Covers the SDK's screens other than payment, called through TwAPI on Robolectric: carrier
 * one-click login, the exit confirmation, account deletion, the personal centre and its
 * online-service page with orientation, announcements, update and real-name dialogs, and an
 * expired session. Each test first sets backend answers through game.business, or app meta-data,
 * then calls game.started(), and drives dialog fragments found by their tag while waiting on the
 * entries the game's callbacks add to game.told. tearDown clears the simulated SIM and stops the
 * backend so no state reaches the next test.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import carrier.OneClickAuth;
import standin.Accounts;
import standin.StandInServer;

/** The SDK's other screens through TwAPI: one-click login, exit dialog, delete account, personal centre, its page's orientation, tips. */
@RunWith(RobolectricTestRunner.class)
public class TwAPIScreensTest {

    /**
     * The SIM's number; the one-click test checks that the logged-in session's phone equals it.
     */
    private static final String PHONE = "13700000009";
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        // Removing the SIM keeps one-click login from being offered in a later test.
        OneClickAuth.setSim(null, null);
        game.stop();
    }

    /** A button of the carrier's authorization page while it shows. */
    private static Button carrier(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Dialog page : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can still list dialogs that were dismissed, so only those still
            // showing are searched.
            if (page.isShowing()) {
                page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        // findViewsWithText also matches plain TextViews with the same label; only a Button is
        // clicked.
        found.removeIf(view -> !(view instanceof Button));
        return found.isEmpty() ? null : (Button) found.get(0);
    }

    /** Starts on a phone with the SIM in and logs in with 本机号码一键登录; waits for the game's onLoginResult. */
    private void oneClickLogin() throws Exception {
        // One-click login needs both this meta-data app id and onceLoginStatus 1 in the init
        // answer on the next line.
        TWSDK.getInstance().getMetaData().putString("ELTATOR_ONELOGIN_APPID", "onelogin01");
        game.business.setInit("{\"uiConfig\":{\"onceLoginData\":{\"onceLoginStatus\":1}},\"customer\":{\"onkf\":\"\"}}");
        // The SIM holds PHONE, and a token for it comes from the backend's accounts.
        OneClickAuth.setSim(PHONE, game.accounts::oneLoginToken);
        // a phone (its camera has a flash), where the carrier's one-click sign-in is offered
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // The flash-equipped camera is registered under id "0" before started(), ahead of the
        // login call.
        shadowOf((CameraManager) game.activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        game.started();
        game.api.login(game.activity);
        // Waits for the login dialog to show its first screen; the carrier page needs that
        // dialog's window to exist.
        game.until(() -> game.screen() != null);
        // the window manager makes the login dialog's window visible, as Robolectric does only for activities
        ReflectionHelpers.callInstanceMethod(game.dialog("logindialog").getDialog().getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The carrier's page appears only after the window becomes visible, so it is polled for.
        game.until(() -> carrier("本机号码一键登录") != null);
        carrier("本机号码一键登录").performClick();
        // The login entry is left in game.told; the callers read or clear it.
        game.until(() -> game.told.stream().anyMatch(t -> t.startsWith("login ")));
    }

    @Test
    public void oneClickLoginWithTheCarriersTokenLogsTheSimsPhoneIn() throws Exception {
        oneClickLogin();
        // remove(0) reads the login entry, which is the only entry left because started() already
        // took "agreed" and "init 1".
        assertEquals("login " + TwBaseInfo.gSessionObj.getUid() + " " + TWSDK.getInstance().getUser().getToken(), game.told.remove(0));
        assertEquals(PHONE, TwBaseInfo.gSessionObj.getInfoBean().getData().getPhone());
    }

    /** The account one-click login saved logs the same user in again from the fast-login screen after a logout. */
    @Test
    public void theOneClickAccountLogsInAgainWithItsSavedPassword() throws Exception {
        oneClickLogin();
        // The uid is kept before logging in again, to show the same user comes back.
        String uid = TwBaseInfo.gSessionObj.getUid();
        // Without clearing, the old login entry would satisfy logInAgain's wait at once and be
        // returned in place of the new one.
        game.told.clear();
        String told = game.logInAgain();
        assertTrue(told, told.startsWith("login " + uid + " "));
    }

    @Test
    public void exitWithTheExitDialogSettingAsksFirst() throws Exception {
        // The meta-data is set before started(), ahead of any exit call.
        shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo(game.activity.getPackageName())
                .applicationInfo.metaData.putBoolean("ELTATOR_SHOW_EXIT_DIALOG", true);
        game.started();
        game.api.exit(game.activity);
        game.until(() -> game.dialog("退出确认") != null);
        game.click(game.dialog("退出确认").getView(), "eltator_btn_common_left"); // 取消
        assertNull(game.dialog("退出确认"));
        // Cancelling tells the game nothing, so the list stays empty.
        assertEquals("[]", game.told.toString());
        game.api.exit(game.activity);
        game.until(() -> game.dialog("退出确认") != null);
        game.click(game.dialog("退出确认").getView(), "eltator_btn_common_right");
        game.told("exit true");
    }

    @Test
    public void deletingTheAccountTellsTheGameThenLogsOut() throws Exception {
        // logoutDetail with winSwitch 1 turns on the deletion flow and its dialogs; userOnceDetail
        // and permissions are set too.
        game.business.setInitBefore("{\"userOnceDetail\":{\"winSwitch\":0},\"permissions\":[],"
                + "\"logoutDetail\":{\"winSwitch\":1,\"type\":2,\"gameTitle\":\"注销账号\",\"gameText\":\"注销后不可恢复\",\"commitText\":\"账号已注销\"}}");
        game.started().register("gone01");
        game.api.deleteAccount(game.activity);
        // The right button of the first deletion dialog confirms, and the success dialog follows.
        game.click(game.dialog("deleteAccount1").getView(), "eltator_btn_common_right");
        game.until(() -> game.dialog("deleteSuccess") != null);
        game.click(game.dialog("deleteSuccess").getView(), "eltator_btn_common_left");
        game.told("delete true");
        // The game hears the deletion result first and the logout after it.
        game.told("logout 8");
        assertNull(TWSDK.getInstance().getUser());
    }

    @Test
    public void gameCenterLogsInFirstThenOpensThePersonalCentreAndOnlineServiceItsPage() throws Exception {
        game.business.setInit("{\"uiConfig\":{\"onceLoginData\":{\"onceLoginStatus\":0}},\"customer\":{\"onkf\":\"http://127.0.0.1/kf.html\"}}");
        game.business.setAnnouncementList("[{\"title\":\"开服公告\",\"pushTime\":\"2024-01-01\",\"content\":\"欢迎\"}]");
        game.started();
        // With no user logged in, the centre call opens the login screens; signUp completes that
        // login.
        game.api.startGameCenter();
        game.signUp("centre01");
        // Now logged in, the same call opens the personal centre.
        game.api.startGameCenter();
        View centre = game.dialog("HomeMenuDialogFragment").getView();
        assertEquals("centre01", game.text(centre, "eltator_tv_menu_account"));
        game.click(centre, "eltator_btn_menu_announcement");
        // The announcement list loads after the click; the wait is for the one item set on the
        // backend.
        game.until(() -> ((android.widget.ListView) game.view(centre, "eltator_list_view_announcement")).getCount() == 1);

        game.api.showOnlineService(game.activity);
        // getNextStartedActivity takes the intent off the queue.
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/kf.html", page.getStringExtra("url"));
    }

    @Test
    public void theSdksPageRunsInTheOrientationTheGameSet() throws Exception {
        game.business.setInit("{\"uiConfig\":{\"onceLoginData\":{\"onceLoginStatus\":0}},\"customer\":{\"onkf\":\"http://127.0.0.1/kf.html\"}}");
        game.started();
        // Each pair is the value passed to setScreenOrientation and the orientation the page must
        // request: 1 gives sensor landscape, 0 gives sensor portrait.
        int[][] orientations = {{1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE}, {0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT}};
        for (int[] orientation : orientations) {
            game.api.setScreenOrientation(orientation[0]);
            game.api.showOnlineService(game.activity);
            // Each round takes its own intent, so the second round reads the page started after
            // the orientation change.
            Intent page = shadowOf(game.activity).getNextStartedActivity();
            // The requested orientation is read after setup, once the page's own code has run.
            assertEquals(orientation[1], Robolectric.buildActivity(TwCommonWebActivity.class, page).setup().get().getRequestedOrientation());
        }
    }

    @Test
    public void announcementsShowBeforeAndAfterLogin() throws Exception {
        game.business.setAnnouncementBeforeLogin("{\"bfItem\":{\"show\":1,\"type\":1,\"url\":\"http://127.0.0.1/before.html\"}}");
        game.business.setAnnouncementAfterLogin("{\"afItem\":{\"show\":1,\"type\":2,\"url\":\"http://127.0.0.1/after.html\",\"aspectRatio\":2}}");
        game.started();
        // The before-login announcement is tagged with its url and shows after init, before anyone
        // registers.
        game.until(() -> game.dialog("http://127.0.0.1/before.html") != null);
        game.register("news01");
        game.until(() -> game.dialog("http://127.0.0.1/after.html") != null);
    }

    @Test
    public void updateDataAfterInitShowsTheUpdateDialog() throws Exception {
        game.business.setUpdate("{\"updateTip\":\"修复已知问题\",\"downloadPath\":\"http://127.0.0.1/g.apk\",\"sdkVersionName\":\"2.0.0\",\"updateType\":\"1\",\"downloadType\":\"1\"}");
        game.started();
        game.until(() -> game.dialog("versionUpdateDialog") != null);
        assertEquals("修复已知问题", game.text(game.dialog("versionUpdateDialog").getView(), "eltator_tv_update_tip"));
    }

    @Test
    public void aLoginWithoutRealNameAsksForIt() throws Exception {
        game.started().register("nameless01");
        // A freshly registered account has no real name, so the real-name dialog is already up
        // once register returns.
        assertNotNull(game.dialog("authenticationDialog"));
    }

    @Test
    public void anExpiredLoginAsksToLogInAgainAndLogsOut() throws Exception {
        game.started().register("late01");
        // The expired-session answer is set on the pay switch request, so the pay call meets it
        // before any order is placed.
        game.business.setPaySwitch(new StandInServer.Refusal(Accounts.SESSION_EXPIRED, "登录已过期，请重新登录"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        com.eltator.game.sdk.TWPayParams params = new com.eltator.game.sdk.TWPayParams();
        params.setUserId(TWSDK.getInstance().getUser().getUserID() + "");
        // Only the user id is set; the answer that stops the pay call comes before the other
        // parameters would be used.
        game.api.payV2(game.activity, params);
        game.until(() -> game.dialog("loginOverdueDialog") != null);
        assertEquals("登录过期，请重新登录", game.text(game.dialog("loginOverdueDialog").getView(), "eltator_tv_common_content"));
        // The left button of the overdue dialog leads to the logout the game is told next.
        game.click(game.dialog("loginOverdueDialog").getView(), "eltator_btn_common_left");
        game.told("logout 8");
    }

    /** An update type "0", an announcement not to show and an expired-session answer while no one is logged in show nothing. */
    @Test
    public void answersThatAskForNothingShowNothing() throws Exception {
        game.business.setUpdate("{\"updateType\":\"0\",\"updateTip\":\"x\"}");
        // This expired-session answer arrives while no one is logged in, so it must not bring up
        // the overdue dialog.
        game.business.setAnnouncementBeforeLogin(new StandInServer.Refusal(Accounts.SESSION_EXPIRED, "登录已过期，请重新登录"));
        game.business.setAnnouncementAfterLogin("{\"afItem\":{\"show\":0,\"type\":1,\"url\":\"http://127.0.0.1/after.html\"}}");
        game.started().register("quiet01");
        // Waits until the after-login request has been made once, then idles a second so any
        // dialog it caused would already be added.
        game.until(() -> game.server.hits("/v2/announcement/afterLogin") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each tag is checked on its own; the tag goes into the message of a failed check.
        for (String tag : new String[]{"versionUpdateDialog", "loginOverdueDialog", "http://127.0.0.1/after.html"}) {
            assertNull(tag, game.dialog(tag));
        }
    }
}
