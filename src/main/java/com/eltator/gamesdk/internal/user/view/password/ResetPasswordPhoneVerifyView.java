/*
 * Second step of a password reset. It shows which account's code went to which masked phone, and
 * on next verifies the typed code with the server. Only after verification does it post event 18
 * carrying the code, which the third step uses to set the new password. A refused code is toasted
 * and the view stays.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.LoginFrameLayout;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Reset step 2: the SMS code sent to the account's phone is verified, then step 3 with that code (18).
 */
public class ResetPasswordPhoneVerifyView extends LoginFrameLayout implements View.OnClickListener {
    private final EditText codeEdit;

    public ResetPasswordPhoneVerifyView(Context context, String account, String phone) {
        super(context);
        inflateLayout("eltator_view_reset_phone_verify");
        ((TextView) find("eltator_reset_phone_tv_phone")).setText(account + " 的验证码已发送至 " + TwUtils.hideNumberForPhone(phone));
        codeEdit = find("eltator_reset_phone_et_code");
        clickable(this, find("eltator_reset_phone_btn_next"));
    }

    @Override
    public void onClick(View v) {
        final String code = text(codeEdit);
        if (code.isEmpty()) {
            toast("请输入验证码");
            return;
        }
        AccessRepository.provide().resetVerifyCode(code, "", new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                // The event's message is the code, not the server's answer, so the next step gets
                // exactly what the player typed, trimmed.
                post(code, 18);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message, String requestId) {
                toast(message);
            }
        });
    }
}
