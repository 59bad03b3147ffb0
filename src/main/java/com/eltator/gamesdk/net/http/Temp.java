package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/**
 * The loading dialog a request shows while it runs and its callbacks close: the SDK's one
 * TwLoadingDialog.
 */
public class Temp {

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // With no activity or a finishing one, no dialog is shown.
        if (activity != null && !activity.isFinishing()) {
            TwLoadingDialog.showDialogForLoading(activity, msg, cancelable);
        }
    }

    public static void cancelDialogForLoading() {
        // The close is posted to the main thread, so this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(TwLoadingDialog::cancelDialogForLoading);
    }
}
