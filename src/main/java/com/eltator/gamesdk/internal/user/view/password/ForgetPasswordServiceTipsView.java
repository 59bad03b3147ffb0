package com.eltator.gamesdk.internal.user.view.password;

import android.content.Context;
import android.view.View;

import com.eltator.gamesdk.internal.user.view.login.LoginFrameLayout;

/**
 * 忘记密码 tips: a password is found again through the bound phone (16) or customer service (the title bar's
 * menu).
 */
public class ForgetPasswordServiceTipsView extends LoginFrameLayout implements View.OnClickListener {

    public ForgetPasswordServiceTipsView(Context context) {
        super(context);
        inflateLayout("eltator_view_forget_password_tips");
        // This one button is the only clickable view, so every click posts 16 with an empty
        // message.
        clickable(this, find("eltator_forget_password_btn_phone"));
    }

    @Override
    public void onClick(View v) {
        post("", 16);
    }
}
