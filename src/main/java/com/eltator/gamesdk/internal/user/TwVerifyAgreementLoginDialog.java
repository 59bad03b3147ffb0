/*
 * Shows a prompt built from a title and a list of agreement names, and reports agreement to a
 * listener. setText must be called before the view is built, because initView reads both fields
 * and throws on a null title or a null names array.
 */
package com.eltator.gamesdk.internal.user;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Asked when a login or register is tried with the agreement box unchecked: "同意" tells the listener,
 * "不同意" only closes.
 */
public class TwVerifyAgreementLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface OnButtonResultListener {
        void onAgree();
    }

    private String title;
    private String[] names;
    private OnButtonResultListener listener;
    private View agreeButton;

    public void setText(String title, String[] names) {
        this.title = title;
        this.names = names;
    }

    public void setOnButtonResultListener(OnButtonResultListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verify_agreement_login";
    }

    @Override
    public void initView(View root) {
        // Each name is wrapped in 《》 after the title. For example, the title "请同意" with names
        // {"A","B"} gives "请同意《A》《B》".
        StringBuilder text = new StringBuilder(title);
        for (String name : names) {
            text.append("《").append(name).append("》");
        }
        ((TextView) root.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_verify_agreement_content"))).setText(text);
        agreeButton = root.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_verify_agreement_agree"));
        agreeButton.setOnClickListener(this);
        root.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_verify_agreement_disagree")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a listener set, agreeing only calls onAgree and does not dismiss here. Without a
        // listener, agreeing just closes the dialog, the same as disagreeing.
        if (v == agreeButton && listener != null) {
            listener.onAgree();
        } else {
            dismiss();
        }
    }
}
