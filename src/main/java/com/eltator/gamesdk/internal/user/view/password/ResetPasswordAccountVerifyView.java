/*
 * First step of a password reset, where the player gives the account, prefilled from the
 * constructor. On next, the code checks that the account has a bound phone, then asks the server
 * to send a reset code. Only after both succeed does it post event 17 with the account and the
 * phone in a JSON string for the next step. A failure at either request only toasts the server's
 * message.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.LoginFrameLayout;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;

import org.json.JSONObject;

/**
 * Reset step 1: the account whose password is lost; an SMS code goes to its bound phone, then step 2 (17).
 */
public class ResetPasswordAccountVerifyView extends LoginFrameLayout implements View.OnClickListener {
    private final EditText accountEdit;

    public ResetPasswordAccountVerifyView(Context context, String account) {
        super(context);
        inflateLayout("eltator_view_reset_account_verify");
        accountEdit = find("eltator_reset_account_et_account");
        accountEdit.setText(account);
        clickable(this, find("eltator_reset_account_btn_next"));
    }

    @Override
    public void onClick(View v) {
        final String account = text(accountEdit);
        if (account.isEmpty()) {
            toast("请输入账号");
            return;
        }
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(final CheckAccountHasPhoneBean bean) {
                // The send runs inside the check's success callback, so it never starts for an
                // account the check refused.
                AccessRepository.provide().resetSendCode(account, new Contract.OnCommonCallback() {
                    @Override
                    public void onRequestSuccess(BaseDataV2 baseDataV2) {
                        try {
                            // The JSON text, with keys "account" and "phone", becomes the event's
                            // message. An exception from building it is only printed, and then no
                            // event is posted.
                            post(new JSONObject().put("account", account).put("phone", bean.getData().getPhone()).toString(), 17);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int code, String message, String requestId) {
                        toast(message);
                    }
                });
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                toast(message);
            }
        });
    }
}
