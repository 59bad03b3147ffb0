package com.eltator.ui;

import android.content.Context;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * Keeps the logged-in session: its id under "sessionid", where LoginManager.loginByAccount2 reads it,
 * and whether the login was by account.
 */
public class SessionHelper {

    /**
     * Static and kept in memory only, so it is false again after the process restarts.
     */
    public static boolean isAccountLogin = false;

    public static void init(Context context) {
        // gSessionObj must have been set by a finished login before this is called.
        SPUtils.put(context, "sessionid", TwBaseInfo.gSessionObj.getSessionid());
    }
}
