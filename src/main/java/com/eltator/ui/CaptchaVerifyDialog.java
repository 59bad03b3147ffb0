package com.eltator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The human check asked for before an SMS code is sent when the init data requires it: the player confirms,
 * or cancels, and the listener hears which.
 */
public class CaptchaVerifyDialog {

    public interface CaptchaVerifyListener {
        void onVerifySuccess();

        void onVerifyFail();
    }

    private final Activity activity;
    private final CaptchaVerifyListener listener;

    /**
     * activity must still be running when startVerify is called, because the builder shows a
     * window on it.
     */
    public CaptchaVerifyDialog(Activity activity, CaptchaVerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startVerify() {
        // Not cancelable, so back press and outside touches are ignored and the listener always
        // hears exactly one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("安全验证")
                .setMessage("请点击“验证”完成安全验证")
                .setCancelable(false)
                .setPositiveButton("验证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onVerifySuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onVerifyFail();
                    }
                })
                .show();
    }
}
