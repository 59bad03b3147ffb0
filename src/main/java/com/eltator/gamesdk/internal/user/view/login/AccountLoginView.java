/*
 * Account and password login form built on LoginFrameLayout helpers. The constructor inflates the
 * layout, looks up its views and registers this class as the click handler for the login button
 * and three links. A click on login validates the fields before calling
 * LoginManager.loginByAccount2, while each link posts a LoginEvent with its code.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.ui.LoginManager;

import java.util.List;

/**
 * 账号登录: account and password, on to LoginManager.loginByAccount2; links to register (13), forget password
 * (20) and phone login (11).
 */
public class AccountLoginView extends LoginFrameLayout implements View.OnClickListener {
    private final EditText accountEdit;
    private final EditText passwordEdit;
    private final CheckBox agreementBox;
    private final View loginButton;
    private final View registerText;
    private final View forgetText;

    public AccountLoginView(Context context, List<LoginInfo> loginInfos) {
        super(context);
        inflateLayout("eltator_view_login_account");
        accountEdit = find("eltator_account_login_et_account");
        passwordEdit = find("eltator_account_login_et_password");
        agreementBox = find("eltator_cb_accept_agreement");
        loginButton = find("eltator_account_login_btn_login");
        registerText = find("eltator_account_login_tv_register");
        forgetText = find("eltator_account_login_tv_forget");
        clickable(this, loginButton, registerText, forgetText, find("eltator_account_login_tv_phone"));
        // A null or empty saved list leaves the account box blank; otherwise the box takes getU of
        // the first entry.
        if (loginInfos != null && !loginInfos.isEmpty()) {
            accountEdit.setText(loginInfos.get(0).getU());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            final String account = text(accountEdit);
            final String password = text(passwordEdit);
            // The account is checked before the password, so when both are empty only "请输入账号" is
            // shown.
            if (account.isEmpty()) {
                toast("请输入账号");
            } else if (password.isEmpty()) {
                toast("请输入密码");
            } else {
                // The login call is wrapped in a Runnable and handed to withAgreement together
                // with the agreement box, rather than being run directly here.
                withAgreement(agreementBox, new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().loginByAccount2(getActivityReference(), account, password, true, "");
                    }
                });
            }
        } else if (v == registerText) {
            post("register", 13);
        } else if (v == forgetText) {
            post("forget password", 20);
        } else {
            // Reached by the one remaining registered view, the phone login link.
            post("phone login", 11);
        }
    }
}
