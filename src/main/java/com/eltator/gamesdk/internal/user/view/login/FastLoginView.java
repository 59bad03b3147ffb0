/*
 * One-tap login with the first saved LoginInfo. Its getU is displayed and, when the login button
 * is tapped, sent with getP to LoginManager.loginByAccount2. The other registered view, the switch
 * link, posts code 12.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.ui.LoginManager;

import java.util.List;

/**
 * 快速登录: the last saved account in one tap; "切换账号" goes to account login (12).
 */
public class FastLoginView extends LoginFrameLayout implements View.OnClickListener {
    private final LoginInfo account;
    private final View loginButton;

    public FastLoginView(Context context, List<LoginInfo> loginInfos) {
        super(context);
        inflateLayout("eltator_view_login_fast");
        // Requires a non-null, non-empty list; with an empty list this throws, because there is no
        // saved account to show.
        account = loginInfos.get(0);
        ((TextView) find("eltator_fast_login_tv_account")).setText(account.getU());
        loginButton = find("eltator_fast_login_btn_login");
        clickable(this, loginButton, find("eltator_fast_login_tv_switch"));
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            LoginManager.getInstance().loginByAccount2(getActivityReference(), account.getU(), account.getP(), true, "");
        } else {
            post("account login", 12);
        }
    }
}
