/*
 * Drives the whole game start under Robolectric. The launcher shows the agreement, and agreeing
 * starts UnityPlayerActivity. The tests then call its Unity-facing methods against a local
 * StandInServer, whose Accounts, Business and Cashier parts answer the SDK's requests. setUp
 * points every SDK host field at that server and resets static state, so no test depends on run
 * order. Results are read back from the messages UnityPlayer records, from the views of showing
 * dialogs, and from the server's hit counts and stored orders; the helpers build on one another,
 * login calling init, which calls start.
 */
package com.nordaria.nordaria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.LauncherActivity;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.Business;
import standin.Cashier;
import standin.StandInServer;

/** From the launcher through UnityPlayerActivity as Unity calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * One number is used both to log in and to fetch the SMS code back from Accounts.
     */
    private static final String PHONE = "13800138000";
    private StandInServer server;
    private Accounts accounts;
    private Business business;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = StandInServer.start("nordariaappkey01");
        accounts = new Accounts(server);
        business = new Business(server);
        // The Cashier object is not kept; the test only needs it constructed with the server and
        // business.
        new Cashier(server, business);
        // logoutDetail carries the texts the delete-account test relies on; commitText is the one
        // shown after the deletion.
        business.setInitBefore("{\"userOnceDetail\":{\"winSwitch\":1,\"keyword\":[]},\"gameAgreementTips\":{\"title\":\"\",\"keyword\":[]},"
                + "\"logoutDetail\":{\"winSwitch\":1,\"type\":2,\"gameTitle\":\"注销账号\",\"gameText\":\"注销后不可恢复\",\"commitText\":\"账号已注销\"},\"permissions\":[]}");
        // Every base URL the SDK reads, each entry of the host list and the pay page included, is
        // pointed at the local server.
        BaseService.HOST_SDKAPI = server.baseUrl();
        BaseService.SDKAPI_HOSTS.replaceAll(h -> server.baseUrl());
        BaseService.BASE_PAY_URL = server.baseUrl() + "pay.php";
        // Crash reports go to the local server as well.
        org.renreria.crash.BaseService.BUGLY = server.baseUrl() + "bugly/log";
        // Messages left from an earlier test would make sent() count too many.
        UnityPlayer.messages.clear();
        // a new process each time, as on a device: no login click or click time left over from another test
        for (Object[] f : new Object[][]{{TwConnectSDK.class, "clickFromLogin", false}, {IsFastClickUtils.class, "lastClickTime", 0L}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times. Each round advances the main looper by 50 ms of simulated time and
     * sleeps 20 ms of real time, so background network threads can answer. After about 6 s of real
     * time it asserts the condition, failing the test if it still does not hold.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only messages to the SDKAndroid receiver count; each entry is receiver, method and payload.
     */
    private static long sent(String method) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m[0].equals("SDKAndroid") && m[1].equals(method)).count();
        }
    }

    private static String message(String method) {
        synchronized (UnityPlayer.messages) {
            // Returns the payload of the latest message for the method, from any receiver. get()
            // throws if none was sent, so call this only after sent() shows one.
            return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).reduce((a, b) -> b).get()[2];
        }
    }

    /** A visible view of a showing dialog, by its resource name. */
    private static View shown(String idName) {
        // Scans every dialog Robolectric has seen shown and skips the closed ones. Returns the
        // first view with that id that is actually on screen, looking the id up in the app's
        // package.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            int id = d.getContext().getResources().getIdentifier(idName, "id", "com.nordaria.nordaria");
            View v = d.getWindow().getDecorView().findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The launcher, as the launcher intent starts it: the user accepts the agreement, which opens the game. */
    private UnityPlayerActivity start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.nordaria.nordaria", LauncherActivity.class.getName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        await(() -> shown("eltator_btn_agreement_agree") != null);
        // Nothing may start before the agree click.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shown("eltator_btn_agreement_agree").performClick();
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Robolectric does not launch started activities by itself, so the game is built from the
        // recorded intent, extras included.
        return game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
    }

    private void init() throws Exception {
        start().Init();
        await(() -> sent("onSDKInitSuccess") > 0);
    }

    /** The user signs in with the phone and the SMS code the stand-in sent to it. */
    private void login() throws Exception {
        init();
        game.Login();
        await(() -> shown("eltator_phone_login_ev_phone") != null);
        ((EditText) shown("eltator_phone_login_ev_phone")).setText(PHONE);
        ((CheckBox) shown("eltator_cb_accept_agreement")).setChecked(true);
        shown("eltator_phone_login_btn_next").performClick();
        await(() -> shown("eltator_phone_code_et_code") != null);
        Thread.sleep(500);   // the user reads the SMS once it has come (a code that the screen asks for is sent now)
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shown("eltator_phone_code_et_code")).setText(accounts.smsCode(PHONE));
        shown("eltator_phone_code_btn_login").performClick();
        await(() -> sent("onLoginSuccess") > 0);
    }

    @Test
    public void startShowsTheAgreementThenTheGameWithTheUnityPlayer() throws Exception {
        // The Unity player view must be the first child of the content frame.
        assertSame(start().mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void initAnswersUnityOnce() throws Exception {
        init();
        // Waiting for the login-switch request, then two more simulated seconds, gives a second
        // onSDKInitSuccess time to appear if Init answered twice.
        await(() -> server.hits("/v2/switch/login") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, sent("onSDKInitSuccess"));
        assertEquals("100", message("onSDKInitSuccess"));
    }

    @Test
    public void loginWithTheSmsCodeAnswersTheStandInsUserAndToken() throws Exception {
        login();
        JSONObject answer = new JSONObject(message("onLoginSuccess"));
        assertEquals("10001", answer.getString("uid"));   // the stand-in's first account, made for the phone
        assertFalse(answer.getString("token").isEmpty());
        assertTrue(game.hadLogin);
    }

    @Test
    public void logoutAnswersUnity() throws Exception {
        login();
        game.Logout();
        await(() -> sent("onLogout") > 0);
        assertFalse(game.hadLogin);
    }

    @Test
    @SuppressWarnings("removal")
    public void backKeyAsksToExitAndItsNeutralButtonEndsTheGame() throws Exception {
        init();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key should open an AlertDialog asking to exit.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // This security manager allows everything but turns System.exit into an exception, so the
        // exit can be observed without ending the JVM. The finally block removes it.
        // setSecurityManager is marked for removal, hence the suppression.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if the click did not exit.
            fail("the game goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            assertTrue(game.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void payMakesTheOrderAndItsPaymentIsReported() throws Exception {
        login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // not a second click of the login's
        // The path is relative to the working directory of the test run.
        game.Pay(new String(Files.readAllBytes(Paths.get("example/pay.json")), "UTF-8"));
        await(() -> shown("eltator_pay_btn_alipay") != null);
        shown("eltator_pay_btn_alipay").performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        // The order id is the last path segment of the pay page URL; Business keeps the order
        // under that id.
        String orderId = page.getStringExtra("pay_url").substring(page.getStringExtra("pay_url").lastIndexOf('/') + 1);
        Map<String, String> order = business.order(orderId);
        // Compares four fields at once as one list string, so a mismatch shows all of them.
        assertEquals("[gold_60, 6.0, 10001, 1]", "" + Arrays.asList(order.get("product_id"), order.get("money"), order.get("role_id"), order.get("server_id")));
        // Marked paid before the page is left, so whatever the SDK checks after the back press
        // finds the order paid.
        business.markPaid(orderId);
        Robolectric.buildActivity(TwWebReActivity.class, page).setup().get().onBackPressed();
        // Advances the SDK worker's looper by six seconds so work it posted with a delay up to
        // that runs. Success is then seen only in the eltator log.
        shadowOf(TwConnectSDK.getInstance().getTwWorker().getLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.equals("pay success")));
    }

    @Test
    public void reportEventReportsTheRole() throws Exception {
        login();
        game.ReportEvent(new String(Files.readAllBytes(Paths.get("example/report.json")), "UTF-8"));
        await(() -> !business.roleReports().isEmpty());
        Map<String, String> report = business.roleReports().get(0);
        // Seven fields are compared as one list string against the values in report.json.
        assertEquals("[3, 10001, 北境旅人, 12, 1, 一区, 2]", "" + Arrays.asList(report.get("data_type"), report.get("role_id"),
                report.get("role_name"), report.get("role_level"), report.get("server_id"), report.get("server_name"), report.get("vip")));
    }

    @Test
    public void deleteAccountDeletesItAtTheServer() throws Exception {
        login();
        game.DeleteAccount();
        await(() -> shown("eltator_btn_common_right") != null);
        shown("eltator_btn_common_right").performClick();
        // Waits until the dialog with the right button has closed and a dialog with content text
        // is showing.
        await(() -> shown("eltator_btn_common_right") == null && shown("eltator_tv_common_content") != null);
        assertEquals("账号已注销", ((TextView) shown("eltator_tv_common_content")).getText().toString());
        // Exactly one delete request reached the server.
        assertEquals(1, server.hits("/v2/account/delete"));
    }

    @Test
    public void showAgreementShowsTheAgreementDialog() throws Exception {
        init();
        game.ShowAgreement();
        await(() -> shown("eltator_btn_agreement_agree") != null);
    }
}
