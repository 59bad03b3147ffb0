package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.logreport.LogReportUtils;

/**
 * Reports a finished account login to the log-report modules.
 */
public class LoginStatistics {

    /**
     * Called once an account login has finished. The report gets the user name and uid.
     */
    public static void onAccountLogin(Activity activity, String account, String password, String uname, String uid) {
        LogReportUtils.getDefault().onLoginResult(uname, uid);
    }
}
