/*
 * Sends the carrier type, one-click token and auth code to the server through AccessRepository,
 * then passes the outcome back to the phone one-click login view.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Has the server verify the carrier's one-click token and log its phone in.
 */
public class OneLoginPresenter extends AbsViewModel<PhoneOnceLoginView> {

    public OneLoginPresenter(PhoneOnceLoginView view) {
        super(view);
    }

    public void login(final String operatorType, final String token, String authCode) {
        // The view hears either outcome only while isActive holds, so a reply that arrives after
        // the view is gone is dropped.
        AccessRepository.provide().loginByOnceLogin(operatorType, token, authCode, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                if (isActive()) {
                    view.get().onLoginSucceeded(bean);
                }
            }

            @Override
            public void onLoginFail(int code, String msg, String extra, String exception, String requestId) {
                if (isActive()) {
                    // The failure hands back the operator type and token this call was made with,
                    // next to the server's code and message; the extra, exception and request id
                    // are not passed on.
                    view.get().onLoginFailed(code, msg, operatorType, token);
                }
            }
        });
    }
}
