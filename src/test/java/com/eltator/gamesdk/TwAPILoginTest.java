package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.ui.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import wechat.WeChatLogin;

/** Each way the login screens offer, from TwAPI.login to the game's onLoginResult; then logout, expiry and exit. */
@RunWith(RobolectricTestRunner.class)
public class TwAPILoginTest {

    private static final String PHONE = "13900000007";
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        // The WeChat user is static, so it is cleared to keep it away from the next test.
        WeChatLogin.setUser(null, null);
        game.stop();
    }

    private View shown() {
        LoginDialog dialog = (LoginDialog) game.dialog("logindialog");
        return dialog == null || dialog.loginControl.getChildCount() == 0 ? null : dialog.loginControl.getChildAt(0);
    }

    /** Fills the named fields of the shown view, checks its agreement box if it has one, and clicks the button. */
    private View fill(String button, String... fields) {
        View view = shown();
        // Fields come in id and text pairs; an odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            game.type(view, fields[i], fields[i + 1]);
        }
        CheckBox agreement = game.view(view, "eltator_cb_accept_agreement");
        // Null when the shown view has no agreement box, and only then is checking it skipped.
        if (agreement != null) {
            agreement.setChecked(true);
        }
        game.click(view, button);
        // Returns the screen after the click, which may already be a new one.
        return shown();
    }

    private void open() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player's time between two clicks
        game.api.login(game.activity);
        game.until(() -> shown() != null);
    }

    /** From the first screen (phone login, or the saved account's fast login) to account login. */
    private void toAccount() {
        // Once an account is saved the first screen is FastLoginView, otherwise the phone login;
        // each has its own switch to account login.
        game.click(shown(), shown() instanceof FastLoginView ? "eltator_fast_login_tv_switch" : "eltator_ll_account_login");
    }

    /** Logs in one way and waits for the game to be told the stand-in's user and token; the float button shows. */
    private void login(String way) throws Exception {
        // In "auto" nothing is clicked, and the switch has no case for it: two seconds of looper
        // time let the saved account log in by itself before the shared wait.
        if (way.equals("auto")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            game.api.login(game.activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } else {
            open();
        }
        switch (way) {
            case "phone":
                toAccount();
                game.click(shown(), "eltator_account_login_tv_phone");
                fill("eltator_phone_login_btn_next", "eltator_phone_login_ev_phone", PHONE);
                // Waits for at least one loginErrorCode request before the SMS code is read and
                // the code screen filled.
                game.until(() -> game.server.hits("/v2/account/loginErrorCode") >= 1);
                fill("eltator_phone_code_btn_login", "eltator_phone_code_et_code", game.accounts.smsCode(PHONE));
                break;
            case "register":
                game.click(shown(), "tanwna_ll_register");
                fill("eltator_register_btn_register", "eltator_register_et_account", "player01", "eltator_register_et_password", "secret1");
                break;
            case "account":
                toAccount();
                fill("eltator_account_login_btn_login", "eltator_account_login_et_account", "player01", "eltator_account_login_et_password", "secret1");
                break;
            case "wechat":
                assertEquals(View.VISIBLE, game.view(shown(), "eltator_ll_wechat_login").getVisibility());
                game.click(shown(), "eltator_ll_wechat_login");
                game.click(shown(), "eltator_wechat_login_btn_login");
                break;
            case "fast":
                game.click(shown(), "eltator_fast_login_btn_login");
                break;
            case "reset":
                // the phone's account: the code sent to the phone resets its password, then it logs in with it
                toAccount();
                game.click(shown(), "eltator_account_login_tv_forget");
                game.click(shown(), "eltator_forget_password_btn_phone");
                fill("eltator_reset_account_btn_next", "eltator_reset_account_et_account", PHONE);
                // Each reset step replaces the screen, so its field is awaited before it is
                // filled.
                game.until(() -> game.view(shown(), "eltator_reset_phone_et_code") != null);
                fill("eltator_reset_phone_btn_next", "eltator_reset_phone_et_code", game.accounts.smsCode(PHONE));
                game.until(() -> game.view(shown(), "eltator_reset_password_et_password") != null);
                fill("eltator_reset_password_btn_confirm", "eltator_reset_password_et_password", "newpass1", "eltator_reset_password_et_confirm", "newpass1");
                game.until(() -> game.view(shown(), "eltator_account_login_et_account") != null);
                fill("eltator_account_login_btn_login", "eltator_account_login_et_account", PHONE, "eltator_account_login_et_password", "newpass1");
                break;
        }
        game.until(() -> game.told.stream().anyMatch(t -> t.startsWith("login ")));
        String told = game.told.remove(game.told.size() - 1);
        // The told entry must carry the session's uid and the user's token, for example "login
        // 10042 0123456789abcdef": uid 100 followed by two digits, and at least 16 hex characters.
        assertEquals("login " + TwBaseInfo.gSessionObj.getUid() + " " + TWSDK.getInstance().getUser().getToken(), told);
        assertTrue(told, told.matches("login 100\\d\\d [0-9a-f]{16,}"));
        // Exactly one float button, so a login must never add a second one.
        assertEquals(1, floatButtons());
    }

    /** The float buttons shown on the game's activity. */
    private int floatButtons() {
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only a visible TextView reading 中心 counts; one left hidden after a logout counts 0.
            shown += child instanceof TextView && "中心".contentEquals(((TextView) child).getText()) && child.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private void logout() throws Exception {
        game.api.logout(game.activity);
        game.told("logout 8");
        assertEquals(0, floatButtons());
    }

    @Test
    public void everyWayTheScreensOfferLogsInThroughTheStandIn() throws Exception {
        game.started();
        // The order matters. register creates player01, which fast and account reuse, and phone
        // creates the phone's account, which reset then changes.
        for (String way : new String[]{"register", "fast", "account", "phone", "reset"}) {
            login(way);
            logout();
        }
        // a new start with the account still logged in (no logout): the saved account logs in by itself
        login("account");
        // Clearing the SDK user without a logout looks to the SDK like a new start with the
        // account still saved.
        TWSDK.getInstance().setUser(null);
        login("auto");
    }

    /** With WeChat's module in the build and switchWxLogin at 1, the phone-login screen offers 微信登录 and it logs the WeChat user in. */
    @Test
    public void weChatLoginLogsTheWeChatUserIn() throws Exception {
        // switchWxLogin at 1 in the init answer is what makes the WeChat entry visible, as
        // login("wechat") asserts.
        game.business.setInit("{\"uiConfig\":{\"switchWxLogin\":1}}");
        WeChatLogin.setUser("openid01", game.accounts::weChatCode);
        game.started();
        login("wechat");
        assertEquals("wx", TwBaseInfo.gSessionObj.getInfoBean().getData().getUname());
        // the preferences show no password, and the saved account logs in again by itself
        String saved = game.activity.getSharedPreferences("tanwansdk.xml", 0).getAll().toString();
        // The session's password must appear nowhere in the saved preferences.
        assertFalse(saved, saved.contains(TwBaseInfo.gSessionObj.getPwd()));
        TWSDK.getInstance().setUser(null);
        login("auto");
    }

    /** Exit reports at once without ELTATOR_SHOW_EXIT_DIALOG; role reports reach the stand-in, a nameless new role is told. */
    @Test
    public void exitAndRoleReports() throws Exception {
        game.started();
        // With no exit-dialog setting, exit is told at once, even before any login.
        game.api.exit(game.activity);
        game.told("exit true");
        login("register");
        com.eltator.game.sdk.TWUserExtraData role = new com.eltator.game.sdk.TWUserExtraData();
        // A data type 2 role without a role name is still reported, and it also brings up the
        // role-name error dialog asserted below.
        role.setDataType(2);
        role.setRoleID("r1");
        role.setServerID("s1");
        role.setServerName("一区");
        game.api.submitExtendData(game.activity, role);
        game.until(() -> game.business.roleReports().size() == 1);
        assertEquals("r1", game.business.roleReports().get(0).get("role_id"));
        assertEquals("创角事件roleName不正确", game.text(game.dialog("onAuthResult").getView(), "eltator_tv_common_content"));
    }

    /** A channel's login result that is no JSON closes the loading dialog and ends in a login error. */
    @Test
    public void channelLoginResultThatIsNoJsonEndsInAnError() throws Exception {
        game.api.showAgreement(game.activity, () -> game.told.add("agreed"));
        game.told("agreed");
        shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo(game.activity.getPackageName())
                .applicationInfo.metaData.putString("AGENT_TYPE_ID", "2"); // a channel build, logging in on its own platform
        ReflectionHelpers.setField(TwConnectSDK.getInstance(), "mLoginPlatformFlag", "0");
        TWSDK.getInstance().init(game.activity);
        TWSDK.getInstance().setLoginForResultListern(new LoginForResultListern() {
            public void onSucceed(GetTokenResult result) {
            }

            public void onError(int code, String message) {
                game.told.add("error " + code);
            }
        });
        TWSDK.getInstance().onLoginResult("not json", "5");
        // Cleared so the listener and the context do not stay on the TWSDK singleton after this
        // test.
        TWSDK.getInstance().setLoginForResultListern(null);
        ReflectionHelpers.setField(TWSDK.getInstance(), "context", null);
        game.told("error 1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertNotNull(game.dialog("onAuthResult"));
    }
}
