/*
 * Shows a small popup at the top centre, naming the saved account, and after a fixed delay
 * dismisses itself and asks the PopupCallback for an automatic login. Pressing the switch button
 * removes that pending step and asks the callback for a retry instead. The delayed step and the
 * button share one main-thread Handler, and setCallback must come before showPopup because both
 * paths call the callback without a check.
 */
package com.eltator.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The auto-login popup: shows the saved account for a moment, then asks its callback to log it in;
 * "切换账号" stops that and asks for the login dialog instead (a retry).
 */
public class LoginPopupWindow extends PopupWindow {

    /**
     * Milliseconds between showing the popup and the automatic login, i.e. two seconds.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupCallback callback;

    /**
     * Posted by showPopup; it dismisses before calling back, so the popup is gone by the time the
     * login starts.
     */
    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            dismiss();
            callback.autoLogin();
        }
    };

    public LoginPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_popup_auto_login"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        getContentView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_auto_login_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the queued runnable first keeps autoLogin from also firing after the
                // user chose to switch accounts.
                handler.removeCallbacks(autoLogin);
                dismiss();
                callback.onRetryLogin();
            }
        });
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    public void showPopup() {
        TextView account = getContentView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_auto_login_account"));
        account.setText(TwUtils.getStringKeyForValue(activity, "eltator_account") + " 正在登录...");
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The Handler is on the main looper, so autoLogin runs on the UI thread, like the click
        // handler.
        handler.postDelayed(autoLogin, AUTO_LOGIN_DELAY);
    }
}
