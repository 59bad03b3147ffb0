/*
 * Last step of a password reset. It takes the new password twice and sets it with the SMS code
 * verified in the previous step. On success it toasts that the reset worked and posts event 12 to
 * return to account login; on failure it toasts the server's message.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.LoginFrameLayout;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * Reset step 3: the new password, twice, set under the verified SMS code; then back to account login (12).
 */
public class ResetPasswordView extends LoginFrameLayout implements View.OnClickListener {
    private final String smsCode;
    private final EditText passwordEdit;
    private final EditText confirmEdit;

    public ResetPasswordView(Context context, String smsCode) {
        super(context);
        this.smsCode = smsCode;
        inflateLayout("eltator_view_reset_password");
        passwordEdit = find("eltator_reset_password_et_password");
        confirmEdit = find("eltator_reset_password_et_confirm");
        clickable(this, find("eltator_reset_password_btn_confirm"));
    }

    @Override
    public void onClick(View v) {
        String password = text(passwordEdit);
        // Length is checked before the match, so a password that is too short or too long shows
        // the length rule, not the mismatch.
        if (!passwordOk(password)) {
            return;
        }
        // Both entries are trimmed before comparing, so "abc123 " and "abc123" count as the same.
        if (!password.equals(text(confirmEdit))) {
            toast("两次输入的密码不一致");
            return;
        }
        AccessRepository.provide().resetPassword(smsCode, password, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                toast("密码重置成功，请重新登录");
                post("account login", 12);
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                toast(message);
            }
        });
    }
}
