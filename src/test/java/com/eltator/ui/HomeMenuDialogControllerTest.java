/*
 * Logs a phone account in through the repository, then opens the home menu straight on its
 * bind-phone page and drives the SMS-code flow. A wrong code must leave the menu open with an
 * error toast. The right code must report one success to the bind-phone listener, hit
 * /v2/account/bindPhone once, mark the SDK as bound and close the menu.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Accounts;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuDialogControllerTest {

    private static final String PHONE = "13800000002";
    /**
     * Built in the field initializer, so each test method gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private Backend backend;
    /**
     * Receives "code message" strings from the bind-phone listener; it is also handed to
     * Backend.until while waiting.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Waits through Backend.until until the condition holds.
     */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        Backend.until(done, told);
    }

    /** A phone account logged in at the stand-in, its session kept as the login keeps it. */
    private void login(Accounts accounts) throws InterruptedException {
        // Login must use the new-style common parameters (false in Backend.params).
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> Backend.params(false));
        AccessRepository.provide().loginByPhone(PHONE, accounts.smsCode(PHONE), new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                // Storing the bean gives gSessionObj a session id, which is what login waits for
                // below.
                TwBaseInfo.gSessionObj.setInfoBean(activity, bean);
            }

            @Override
            public void onLoginFail(int code, String msg, String extra, String exception, String requestId) {
            }
        });
        // A failed login adds nothing, so this wait only ends if the session id is set.
        await(() -> !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid()));
    }

    @After
    public void tearDown() {
        TwBaseInfo.gSessionObj.setInfoBean(activity, null);
        backend.stop();
    }

    @Test
    public void bindPhoneWithTheSmsCode() throws Exception {
        backend = Backend.of(activity);
        login(backend.accounts);
        TwConnectSDK.getInstance().setBindPhoneListener((code, message) -> told.add(code + " " + message));

        HomeMenuDialogController menu = new HomeMenuDialogController();
        Bundle args = new Bundle();
        // child_jump selects the page the menu opens on; bind_phone skips straight to the phone
        // binding form.
        args.putString("child_jump", "bind_phone");
        menu.setArguments(args);
        menu.show(activity, "HomeMenuDialogFragment");
        // Runs the commit now so getView returns the built page.
        activity.getFragmentManager().executePendingTransactions();
        View page = menu.getView();
        EditText codeInput = page.findViewById(TwUtils.addRInfo(activity, "id", "eltator_et_verify_code"));
        View getCode = page.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_get_code"));
        View ok = page.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_ok"));

        getCode.performClick();
        // The code button turns disabled once the code request is handled; waiting for it makes
        // sure a code exists before typing one.
        await(() -> !getCode.isEnabled());
        codeInput.setText("000000");
        ok.performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
        // A rejected code keeps the menu on screen.
        assertTrue(menu.isAdded());

        // The backend's accounts object hands out the code it sent for this number, so the second
        // attempt matches.
        codeInput.setText(backend.accounts.smsCode(PHONE));
        ok.performClick();
        await(() -> !told.isEmpty());
        // Exactly one listener call is expected; the wrong code must not have reported anything.
        assertEquals("[1 绑定成功]", told.toString());
        assertEquals(1, backend.server.hits("/v2/account/bindPhone"));
        assertTrue(TwConnectSDK.getInstance().isBindPhone());
        assertFalse(menu.isAdded());
    }
}
