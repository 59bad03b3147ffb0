/*
 * Sets up the common dialog as an exit confirmation in its constructor. The left button has no
 * listener, so orDismiss makes it just close the dialog; the right button closes the dialog and
 * then calls the listener.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.view.View;

import com.eltator.gamesdk.dialog.TwCommomDialog;

/**
 * The exit confirm: "取消" closes it, "退出" closes it and reports exitSuccess(1).
 */
public class TwExitDiglogFragment extends TwCommomDialog {

    public interface TwExitListener {
        void exitSuccess(int result);
    }

    public TwExitDiglogFragment(final TwExitListener listener) {
        setTitle("退出游戏").setContent("确定要退出游戏吗？").setLeftBtnText("取消").setRightBtnText("退出")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Dismiss runs first, so the dialog is already closed when the listener is
                        // told.
                        listener.exitSuccess(1);
                    }
                });
    }
}
