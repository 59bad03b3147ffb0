/*
 * Static pass-throughs to TwLoadingDialog. The four show methods call showDialogForLoading with an
 * Activity or Context, and two of them also pass a message and a cancelable flag. Only
 * showLoadingDialog hands back the resulting Dialog. The four hide methods all make the same
 * cancelDialogForLoading call, so the hide names are interchangeable.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/**
 * The screens' names for the SDK's single loading dialog (TwLoadingDialog).
 */
public class LoadingDialogHelper {

    public static void show(Activity activity) {
        TwLoadingDialog.showDialogForLoading(activity);
    }

    public static void showLoading(Context context) {
        TwLoadingDialog.showDialogForLoading(context);
    }

    public static void showLoading(Context context, String msg, boolean cancelable) {
        TwLoadingDialog.showDialogForLoading(context, msg, cancelable);
    }

    public static Dialog showLoadingDialog(Activity activity, String msg, boolean cancelable) {
        return TwLoadingDialog.showDialogForLoading(activity, msg, cancelable);
    }

    public static void hide() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    public static void hideLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    public static void dismiss() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    public static void dismissLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }
}
