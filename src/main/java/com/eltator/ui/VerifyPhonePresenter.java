/*
 * Wraps the SMS-code requests for the personal centre's phone checks around AccessRepository and
 * the current session in TwBaseInfo.gSessionObj. The view calls requestVerifyCode and then
 * verifyCode, which chains a second request once the code is accepted. Every request failure goes
 * through showError. Every call to the view is guarded by isActive, so replies that arrive after
 * the view is gone are dropped.
 */
package com.eltator.ui;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Verifies the account's phone with an SMS code for the personal centre's pages. requestVerifyCode has
 * a code sent to the account's phone (the view then starts its 60 s countdown); verifyCode checks it and
 * then does what the page is for: "bind_phone" binds the phone to the account and tells the game,
 * "delete_account" deletes the account. The view's listener hears when that is done.
 */
public class VerifyPhonePresenter extends AbsViewModel<VerifyPhoneView> {

    public static final String TYPE_BIND_PHONE = "bind_phone";
    public static final String TYPE_DELETE_ACCOUNT = "delete_account";

    public VerifyPhonePresenter(VerifyPhoneView view) {
        super(view);
    }

    /**
     * Only the user name is sent; the purpose of the code is decided later by the type given to
     * verifyCode.
     */
    public void requestVerifyCode(String userName, String type) {
        AccessRepository.provide().resetSendCode(userName, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().onSendCodeFailed(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                showError(code, msg, requestId);
            }
        });
    }

    public void verifyCode(String code, final String type) {
        // The code is checked against the current session id, so a session must exist before this
        // is called.
        AccessRepository.provide().resetVerifyCode(code, TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                // Only "delete_account" deletes the account; any other type, not just
                // "bind_phone", goes on to bind the session's phone to its user name.
                if (TYPE_DELETE_ACCOUNT.equals(type)) {
                    AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Done());
                } else {
                    AccessRepository.provide().bindPhone(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getPhone(), new Contract.OnBindPhoneCallback() {
                        @Override
                        public void onBindPhoneSuccess(BaseDataV2 data) {
                            // The session is marked as bound and the game is told before the view
                            // check, so this happens even if the view is already gone.
                            TwBaseInfo.gSessionObj.setBindPhone(1);
                            TwConnectSDK.getInstance().setBindPhoneResult(1, "绑定成功");
                            if (isActive()) {
                                view.get().notifyVerifyCodeSent();
                            }
                        }

                        @Override
                        public void onDataNotAvailable(int code, String msg, String requestId) {
                            showError(code, msg, requestId);
                        }
                    });
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                showError(code, msg, requestId);
            }
        });
    }

    /**
     * Shared by the failures of all three requests; the error is dropped when the view is no
     * longer active.
     */
    private void showError(int code, String msg, String requestId) {
        if (isActive()) {
            view.get().showError(code, msg, requestId);
        }
    }

    /**
     * Success callback of the delete request; on success the view gets the same notification as
     * after a bind.
     */
    private class Done implements Contract.OnCommonCallback {
        @Override
        public void onRequestSuccess(BaseDataV2 data) {
            if (isActive()) {
                view.get().notifyVerifyCodeSent();
            }
        }

        @Override
        public void onDataNotAvailable(int code, String msg, String requestId) {
            showError(code, msg, requestId);
        }
    }
}
