/*
 * Builds a tip that can't be cancelled from an AntiOauthContent and a message passed in through
 * showTips. showTips sets the fields directly on the new fragment before calling show, and
 * initView reads them. One helper wires all five buttons: it hides a button whose server text is
 * empty, and otherwise closes the tip before running that button's action.
 */
package com.eltator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The anti-addiction tip the server sends with an order limit: its message and the buttons it names
 * (a button shows only when the server gives it a text). Quit game exits, switch role and switch account
 * log out, real name opens the real-name dialog, back closes the tip.
 */
public class AntiAddictionTips extends BaseDialogFragment {

    /**
     * Both fields are set only by showTips, before show; initView handles a null content.
     */
    private AntiOauthContent content;
    private String message;

    public static void showTips(Activity activity, AntiOauthContent content, String message) {
        AntiAddictionTips tips = new AntiAddictionTips();
        tips.content = content;
        tips.message = message;
        tips.show(activity, "AntiAddictionTips");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_anti_addiction";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_anti_addiction_msg"))).setText(message);
        // A null content is replaced by a fresh AntiOauthContent so that the getters below can be
        // called.
        AntiOauthContent c = content == null ? new AntiOauthContent() : content;
        final Activity activity = getActivity();
        button(view, "eltator_btn_anti_app_logout", c.getAppLogout(), new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });
        // Switch role and switch account share this one action, so both buttons end in sdkLogout.
        Runnable logout = new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        };
        button(view, "eltator_btn_anti_role_logout", c.getGameRoleLogout(), logout);
        button(view, "eltator_btn_anti_user_logout", c.getUserLogout(), logout);
        button(view, "eltator_btn_anti_name_fcm", c.getNameFcm(), new Runnable() {
            @Override
            public void run() {
                SDKPlugin.getInstance().showAuthenticationDialog(activity, false);
            }
        });
        // Back has no action, so clicking it only closes the tip.
        button(view, "eltator_btn_anti_user_back", c.getUserBack(), null);
    }

    private void button(View root, String id, String text, final Runnable action) {
        TextView button = root.findViewById(TwUtils.addRInfo(mContext, "id", id));
        // A null or empty text hides the button and leaves it with no listener.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip closes before the action runs. For example, quit game first dismisses,
                // then calls sdkExit with the activity captured in initView.
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
