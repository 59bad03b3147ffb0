/*
 * Connects the login popup to a LoginManager and an activity. onRetryLogin resets login state,
 * turns auto-login off and runs login again, which then shows the login dialog. autoLogin reads
 * the saved account and password and sends them with an AutoLoginCallback that relies on this
 * object's public fields.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class LoginPopupListener implements PopupCallback {
    public final LoginManager loginManager;
    public final Activity activity;
    public final String extraInfo;

    public LoginPopupListener(LoginManager loginManager, Activity activity, String extraInfo) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.extraInfo = extraInfo;
    }

    @Override
    public void onRetryLogin() {
        LoginStateManager.getInstance().reset();
        // With isautologin false, the following login call shows the dialog instead of reopening
        // this popup.
        SPUtils.put(activity.getApplication(),"isautologin", false);

        loginManager.login(activity, extraInfo);
    }

    @Override
    public void autoLogin() {
        final String un = TwUtils.getStringKeyForValue(activity, "eltator_account");
        final String psd = LoginInfoUtils.getSavedPassword(activity);

        AccessRepository.provide().loginByAccount(un, psd, new AutoLoginCallback(this, un));
    }
}
