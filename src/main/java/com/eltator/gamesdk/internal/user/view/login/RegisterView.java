/*
 * An account registration screen. The register button checks the account and then the password,
 * asks for the agreement if its box is unchecked, and then calls register. On success the
 * registration is reported and LoginManager.loginByAccount2 logs in with the same account and
 * password. On failure the error code is reported and the message is toasted with its request id.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.ui.LoginManager;

/**
 * 账号注册: a new account (6-20 letters or digits) and password, registered and then logged in.
 */
public class RegisterView extends LoginFrameLayout implements View.OnClickListener {
    private final EditText accountEdit;
    private final EditText passwordEdit;
    private final CheckBox agreementBox;

    public RegisterView(Context context) {
        super(context);
        inflateLayout("eltator_view_login_register");
        accountEdit = find("eltator_register_et_account");
        passwordEdit = find("eltator_register_et_password");
        agreementBox = find("eltator_cb_accept_agreement");
        clickable(this, find("eltator_register_btn_register"));
    }

    @Override
    public void onClick(View v) {
        final String account = text(accountEdit);
        final String password = text(passwordEdit);
        // The whole trimmed account must be 6 to 20 ASCII letters or digits, so "abc12" (5
        // characters) or "abc_123" fail and only a toast follows; the password is checked only
        // after the account passes.
        if (!account.matches("[A-Za-z0-9]{6,20}")) {
            toast("账号为6-20位字母或数字");
        } else if (passwordOk(password)) {
            // Runs register at once if the agreement box is checked; otherwise it runs only after
            // the player agrees in the dialog, which also checks the box.
            withAgreement(agreementBox, new Runnable() {
                @Override
                public void run() {
                    register(account, password);
                }
            });
        }
    }

    private void register(final String account, final String password) {
        AccessRepository.provide().register(account, password, new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean registerBean) {
                LogReportUtils.getDefault().onRegisterReport(account, "account");
                LoginManager.getInstance().loginByAccount2(getActivityReference(), account, password, true, "");
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                LogReportUtils.getDefault().onRegisterErrorReport(code, account);
                toast(message + "[requestId=" + requestId + "]");
            }
        });
    }
}
