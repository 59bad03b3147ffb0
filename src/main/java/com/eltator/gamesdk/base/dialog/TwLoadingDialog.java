package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The SDK's loading dialog: a spinner with a line of text. The last one shown is kept, and
 * cancelDialogForLoading() cancels it.
 */
public class TwLoadingDialog {

    /**
     * One static slot: the last dialog shown, or null once cancelled.
     */
    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Context context) {
        return showDialogForLoading(context, "", true);
    }

    public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
        // Cancelled before the null check, so even a null context clears the old dialog; callers
        // then get null.
        cancelDialogForLoading();
        if (context == null) {
            // TWSDK.onLoginResult passes TWSDK.getContext(), which only a channel build's TWSDK.init sets
            return null;
        }
        View view = View.inflate(context, TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
        TextView tvMsg = view.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_loading_msg"));
        // A null or empty msg shows the default text.
        tvMsg.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        // cancelable covers only the back key; a touch outside never cancels.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        mLoadingDialog = dialog;
        return dialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            // Cleared, so a second cancel does nothing.
            mLoadingDialog = null;
        }
    }
}
