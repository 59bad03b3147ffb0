/*
 * A phone-code login screen built on LoginFrameLayout's helpers. Constructing it inflates the
 * layout, shows the masked number and at once requests a login code for that phone, so each new
 * instance sends one request. The login button reads the typed code and calls loginByPhone.
 * Success passes the returned bean to onLoggedIn with login way "phone". Failure toasts the
 * message with its request id and leaves the view as it is.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 短信验证码登录: opening it asks the server to send the phone a login code; the code logs it in; a refused
 * code is shown and the view stays.
 */
public class PhoneLoginCodeView extends LoginFrameLayout implements View.OnClickListener {
    private final String phone;
    private final EditText codeEdit;

    public PhoneLoginCodeView(Context context, String phone) {
        super(context);
        this.phone = phone;
        inflateLayout("eltator_view_login_phone_code");
        ((TextView) find("eltator_phone_code_tv_phone")).setText("验证码已发送至 " + TwUtils.hideNumberForPhone(phone));
        codeEdit = find("eltator_phone_code_et_code");
        clickable(this, find("eltator_phone_code_btn_login"));
        // Only a failed send is acted on, by toasting its message; a successful send needs no
        // change to the screen.
        AccessRepository.provide().loginErrorSendVerifyCode(phone, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                toast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String code = text(codeEdit);
        // text() trims, so a code of only spaces counts as empty and no request is sent.
        if (code.isEmpty()) {
            toast("请输入验证码");
            return;
        }
        AccessRepository.provide().loginByPhone(phone, code, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                onLoggedIn(bean, "phone");
            }

            @Override
            public void onLoginFail(int code, String msg, String extra, String exception, String requestId) {
                toast(msg + "[requestId=" + requestId + "]");
            }
        });
    }
}
