/*
 * Receives the result of the saved-account login that LoginPopupListener.autoLogin starts. On
 * failure it closes the loading dialog, switches auto-login off and toasts the message with the
 * request id. On success it stores the login info in the session and passes control to
 * LoginManager.onLoginSuccess2, using the popup listener's activity and extra info.
 */
package com.eltator.ui;

import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

public class AutoLoginCallback implements Contract.LoginCallback {
    public final LoginPopupListener loginPopupListener;
    public final String account;

    public AutoLoginCallback(LoginPopupListener loginPopupListener, String account) {
        this.loginPopupListener = loginPopupListener;
        this.account = account;
    }

    @Override
    public void onLoginFail(int code, String msg, String details, String ext, String requestId) {
        LoadingDialogHelper.dismiss();
        // With isautologin false, the next LoginManager.login call shows the login dialog instead
        // of the auto-login popup.
        SPUtils.put(loginPopupListener.activity, "isautologin", false);
        ToastUtils.toastShow(loginPopupListener.activity, msg + "[requestId=" + requestId + "]");
    }

    @Override
    public void onLoginSuccess(LoginInfoBean loginInfoBean) {
        TwBaseInfo.gSessionObj.setInfoBean(loginPopupListener.activity, loginInfoBean);
        // The password handed on comes from the server's login data, not from local storage, and
        // the login is recorded with isAutoLogin true and login way "account".
        loginPopupListener.loginManager.onLoginSuccess2(loginPopupListener.activity, account, loginInfoBean.getData().getPwd(), true, "account",loginPopupListener.extraInfo,loginInfoBean.getData().getCancelResetLogin(),loginInfoBean.getData().getCancelResetMsg(),loginInfoBean.getData().isFcm());
    }
}
