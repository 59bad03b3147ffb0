/*
 * Exercises the login dialog that LoginManager opens, through its stacked page views and the test
 * backend. It covers which page opens first for the saved-account and server-config cases, phone
 * and account login, registration errors, and the title bar's back, tip and menu controls. It also
 * checks the local checks for phone number, agreement, account, password and password reset.
 * Helpers find the dialog by its tag and treat child 0 of loginControl as the current page, so
 * each step reads whichever view the dialog is showing now.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.internal.user.view.password.ForgetPasswordServiceTipsView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend = Backend.of(activity);
        // mAcivity is private in TwConnectSDK, so reflection sets it to the test activity.
        ReflectionHelpers.setField(TwConnectSDK.getInstance(), "mAcivity", activity);
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> Backend.params(false));
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clears the shared context so a later test starts without this activity.
        TwBaseInfo.gContext = null;
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Backend.until with an empty string polls the condition until it holds.
        Backend.until(done, "");
    }

    private LoginDialog dialog() {
        return (LoginDialog) activity.getFragmentManager().findFragmentByTag("logindialog");
    }

    private View shown() {
        // loginControl holds only the current page, so child 0 is the view on screen.
        return dialog().loginControl.getChildAt(0);
    }

    private View open() throws InterruptedException {
        LoginManager.getInstance().login(activity, "");
        // Login is asynchronous; waiting for the dialog and exactly one page avoids reading a
        // half-built dialog.
        until(() -> dialog() != null && dialog().loginControl.getChildCount() == 1);
        return shown();
    }

    private <T extends View> T view(View parent, String id) {
        return parent.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    private void type(View parent, String id, String text) {
        ((TextView) view(parent, id)).setText(text);
    }

    /**
     * Idles the main looper after the click so posted UI work, such as a page switch or toast, is
     * done before the caller checks.
     */
    private void click(View parent, String id) {
        view(parent, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toasted(String text) throws InterruptedException {
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** Types the named fields, checks the agreement box and clicks the button. */
    private void submit(View view, String button, String... fields) {
        // fields come as id and text pairs; an odd count would index past the end on the last
        // step.
        for (int i = 0; i < fields.length; i += 2) {
            type(view, fields[i], fields[i + 1]);
        }
        ((CheckBox) view(view, "eltator_cb_accept_agreement")).setChecked(true);
        click(view, button);
    }

    private void close() {
        // Running the pending transaction removes the fragment at once, so the next open cannot
        // find the old dialog by tag.
        dialog().dismiss();
        activity.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void opensOnPhoneLoginOrFastLoginWithSavedAccountsOrAccountLoginWhenAccountOnly() throws Exception {
        assertTrue(open() instanceof PhoneLoginView);
        close();

        // A saved account makes the next open choose fast login and show that account.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "saved01", "secret", true);
        View fast = open();
        assertTrue(fast instanceof FastLoginView);
        assertEquals("saved01", ((TextView) view(fast, "eltator_fast_login_tv_account")).getText().toString());
        close();

        // With onlyAccountPwdLogin set to 1 the dialog opens on account login even though the
        // saved account is still there.
        SPUtils.put(activity, "INITLOGINDATA", "{\"data\":{\"uiConfig\":{\"onlyAccountPwdLogin\":1,\"onceLoginData\":{\"onceLoginStatus\":0}}}}");
        assertTrue(open() instanceof AccountLoginView);
    }

    @Test
    public void phoneLoginOpensTheCodeViewForThatNumberAndAWrongCodeStays() throws Exception {
        View phone = open();
        submit(phone, "eltator_phone_login_btn_next", "eltator_phone_login_ev_phone", "13800000001");
        View code = shown();
        assertTrue(code instanceof PhoneLoginCodeView);
        // The page shows the number masked to its first three and last four digits.
        assertEquals("验证码已发送至 138****0001", ((TextView) view(code, "eltator_phone_code_tv_phone")).getText().toString());

        String sent = backend.accounts.smsCode("13800000001");
        // Whichever of the two codes differs from the one sent is typed, so the attempt is always
        // wrong.
        type(code, "eltator_phone_code_et_code", sent.equals("123456") ? "654321" : "123456");
        click(code, "eltator_phone_code_btn_login");
        toasted("验证码错误");
        assertSame(code, shown());
    }

    @Test
    public void wrongPasswordAndTakenNameShowTheServersMessage() throws Exception {
        // Registers player01 directly through the repository, so the UI register attempt later
        // finds the name taken; the toast marks the callback.
        AccessRepository.provide().register("player01", "secret1", new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean registerBean) {
                ShadowToast.showedToast("registered");
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
            }
        });
        View account = open();
        // Account login is reached from the phone page through this switch.
        click(account, "eltator_ll_account_login");
        account = shown();
        assertTrue(account instanceof AccountLoginView);
        submit(account, "eltator_account_login_btn_login", "eltator_account_login_et_account", "player01",
                "eltator_account_login_et_password", "wrong12");
        toasted("密码错误");

        click(account, "eltator_account_login_tv_register");
        View register = shown();
        assertTrue(register instanceof RegisterView);
        submit(register, "eltator_register_btn_register", "eltator_register_et_account", "player01",
                "eltator_register_et_password", "secret1");
        toasted("账号已存在");
        // A failed register keeps the register page rather than going back.
        assertSame(register, shown());
    }

    @Test
    public void backPopsForgetPasswordShowsItsTipsAndReturnsAndTheMenuOpensCustomerService() throws Exception {
        // The customer onkf address is what the title bar menu should open.
        SPUtils.put(activity, "INITLOGINDATA", "{\"data\":{\"uiConfig\":{},\"customer\":{\"onkf\":\"http://kf.example/\"}}}");
        View phone = open();
        click(phone, "eltator_ll_account_login");
        View account = shown();
        assertTrue(account instanceof AccountLoginView);
        // viewStack index counts pushed pages: 0 for the first page, 1 after one switch.
        assertEquals(1, dialog().viewStack.getIndex());
        click(dialog().getView(), "eltator_include_tittle_bar_img_back");
        // Back pops to the same phone view instance, not a rebuilt one.
        assertSame(phone, shown());
        assertEquals(0, dialog().viewStack.getIndex());

        click(phone, "eltator_ll_account_login");
        account = shown();
        click(account, "eltator_account_login_tv_forget");
        assertTrue(shown() instanceof ForgetPasswordServiceTipsView);
        TextView tip = view(dialog().getView(), "eltator_include_tittle_bar_tv_tip");
        assertEquals("温馨提示", tip.getText().toString());
        // On the tips page the title bar tip acts as a return control and brings back the same
        // account view.
        tip.performClick();
        assertSame(account, shown());

        click(account, "eltator_account_login_tv_phone");
        click(dialog().getView(), "eltator_include_tittle_bar_img_meun");
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), started.getComponent().getClassName());
        // The menu starts TwCommonWebActivity with the onkf address as its url extra.
        assertEquals("http://kf.example/", started.getStringExtra("url"));
    }

    @Test
    public void phoneNumberAgreementAndPasswordRules() throws Exception {
        View phone = open();
        // An empty number and a seven-digit number both fail the check and leave the phone page
        // showing.
        for (String number : new String[]{"", "1380000"}) {
            type(phone, "eltator_phone_login_ev_phone", number);
            click(phone, "eltator_phone_login_btn_next");
            assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
            assertSame(phone, shown());
        }
        // unchecked agreement: asked first; agreeing checks the box and goes on
        type(phone, "eltator_phone_login_ev_phone", "13800000002");
        click(phone, "eltator_phone_login_btn_next");
        // With the box unchecked, the phone page stays and an agreement prompt is added under its
        // own tag.
        assertSame(phone, shown());
        TwVerifyAgreementLoginDialog ask = (TwVerifyAgreementLoginDialog) activity.getFragmentManager().findFragmentByTag("TwVerifyAgreementLoginDialog");
        click(ask.getView(), "eltator_btn_verify_agreement_agree");
        assertTrue(((CheckBox) view(phone, "eltator_cb_accept_agreement")).isChecked());
        assertTrue(shown() instanceof PhoneLoginCodeView);

        click(dialog().getView(), "eltator_include_tittle_bar_img_back");
        click(phone, "tanwna_ll_register");
        View register = shown();
        ((CheckBox) view(register, "eltator_cb_accept_agreement")).setChecked(true);
        // Each row is account, password and expected toast: a two-character name, a name with an
        // underscore, a five-character password and a 21-character password.
        String[][] cases = {{"ab", "secret1", "账号为6-20位字母或数字"}, {"player_1", "secret1", "账号为6-20位字母或数字"},
                {"player02", "12345", "密码为6-20位字符"}, {"player02", "123456789012345678901", "密码为6-20位字符"}};
        for (String[] c : cases) {
            type(register, "eltator_register_et_account", c[0]);
            type(register, "eltator_register_et_password", c[1]);
            click(register, "eltator_register_btn_register");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // Posting this LoginEvent on the default bus switches the dialog to the reset password
        // page.
        de.greenrobot.event.EventBus.getDefault().post(new com.eltator.gamesdk.eventbus.event.LoginEvent("123456", 18));
        shadowOf(Looper.getMainLooper()).idle();
        View reset = shown();
        assertTrue(reset instanceof ResetPasswordView);
        type(reset, "eltator_reset_password_et_password", "secret1");
        type(reset, "eltator_reset_password_et_confirm", "secret2");
        click(reset, "eltator_reset_password_btn_confirm");
        // Different password and confirm values are rejected locally with a toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
