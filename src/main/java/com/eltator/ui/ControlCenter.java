/*
 * Facade reached through a lazily created shared instance. It returns the session account name,
 * shows the pay dialog and forwards account logins to LoginManager. It also reacts to deep links
 * by scheduling a floating link view. A Handler drives the float with two message codes: 0 creates
 * it and 1 destroys it.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.status.TwBaseInfo;

public class ControlCenter  {

    private static final String TAG = "TwControlCenter";
    private static ControlCenter instance = null;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, i.e. thirty minutes before the float is destroyed.
     */
    private final int hideDelayMillis = 30 * 60 * 1000;
    private boolean enabled = true;

    /**
     * Message 0 casts TwBaseInfo.gContext to Activity, so that context must be an Activity when
     * the message runs.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
                    break;
                case 1:
                    TwDeeplinkFloat.getInstance().destroyLinkFloat();
                    break;
            }
        }
    };

    public static ControlCenter getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public String getAccount(Context context) {
        String account = "";
        try {
            // Returns an empty string when there is no session object or reading the name throws.
            if (null != TwBaseInfo.gSessionObj) {
                account = TwBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }
        return account;
    }

    public void showPayDialog(Context context, TWPayParams twPayParams) {
        PayDialog payDialog;
        try {
            // A class name from SdkConfig lets a PayDialog subclass be used; an empty name, a
            // reflection failure or a failed cast all fall back to the plain PayDialog. The named
            // class needs a public no-argument constructor.
            String paydialogClazz = SdkConfig.getInstance().getPayDialogClass();
            if (!TextUtils.isEmpty(paydialogClazz)) {
                payDialog = (PayDialog) Class.forName(paydialogClazz).newInstance();
            } else {
                payDialog = new PayDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            payDialog = new PayDialog();
        }
        Bundle bundle = new Bundle();
        // The pay parameters travel in the fragment arguments under the key "TWPayParams".
        bundle.putSerializable("TWPayParams",twPayParams);
        payDialog.setArguments(bundle);
        // context must be an Activity; the dialog is added under the tag "twPayDialog" when it is
        // not yet attached, otherwise it is shown.
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {

            ((Activity)context).getFragmentManager().beginTransaction().add(payDialog, "twPayDialog").commitAllowingStateLoss();
        } else {
            ((Activity)context).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
    }


    public ControlCenter() {
    }

    /**
     * 直接根据账号和密码登陆
     *
     * @param context
     * @param account
     * @param password
     * @param isSavePsd
     * @param gameOrderId
     */
    public void loginByAccount(Context context, String account, String password, boolean isSavePsd, String gameOrderId) {
        LoginManager.getInstance().loginByAccount2(context, account, password, isSavePsd, gameOrderId);
    }

    public void handleDeeplink(Intent intent) {
        Uri uri = intent.getData();
        if (null != uri) {
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                String os = uri.getQueryParameter("os");
                String type = uri.getQueryParameter("type");
                // Integer.valueOf throws on a missing or non-numeric parameter; the catch below
                // turns that into a log line, so a malformed link does nothing.
                int intOs = Integer.valueOf(os);
                int intType = Integer.valueOf(type);
                Log.i("twDeeplink", "dispatchUribuffer:" + intOs + "type:" + intType);
                // 显示悬浮窗, 到时后自动销毁
                if (intOs == 1 && intType == 1) {
                    // For os=1&type=1 the float appears after 1 s. Any pending destroy message is
                    // removed and a new one is scheduled 30 minutes out, so each matching link
                    // restarts the countdown.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, hideDelayMillis);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    /**
     * 设置启动状态开关
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // Stored here and read back through isEnabled.
        this.enabled = enabled;
    }

    public String getVersionCode() {
        // Converts the numeric version code to a string by concatenation.
        return TwVersion.getVersionCode() + "";
    }


    public void retryLoginByAccount(Context context, String account, String password, boolean isSavePsd, String gameOrderId) {
        // Behaves exactly like loginByAccount.
        loginByAccount(context, account, password, isSavePsd, gameOrderId);
    }

    public boolean isEnabled() {
        return enabled;
    }


}
