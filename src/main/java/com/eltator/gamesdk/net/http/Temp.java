package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The loading dialog a request shows while it runs and its callbacks close.
 */
public class Temp {

    private static Dialog loadingDialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = ProgressDialog.show(activity, null, msg, true, cancelable);
    }

    public static void cancelDialogForLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });
    }
}
