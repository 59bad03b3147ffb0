/*
 * Shows a dialog driven by the serialized tips argument. The message is always shown, and each
 * button label comes from the tips' button texts when present, otherwise from the layout. Bind
 * closes the dialog and asks TwConnectSDK to open the bind-phone view with the hosting activity;
 * back only closes it.
 */
package com.eltator.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The server's tip to bind a phone (argument "check_bind_phone"): its message, a bind button that opens
 * the bind-phone page and a back button.
 */
public class BindPhoneTipsController extends AbsDialogFragmentViewController<ViewContract> {

    @Override
    protected ViewContract provide() {
        return new ViewContract(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phone_tips";
    }

    @Override
    public void initView(View view) {
        // Precondition: the caller puts a CheckBindPhoneBean.Data.DataTips under this key, because
        // tips is used without a null check.
        CheckBindPhoneBean.Data.DataTips tips = (CheckBindPhoneBean.Data.DataTips) getArguments().getSerializable("check_bind_phone");
        ((TextView) view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_bind_phone_tips"))).setText(tips.getMsge());
        TextView bind = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_bind_phone"));
        TextView back = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_bind_phone_back"));
        // A label is replaced only when the button object exists and its text is non-empty. For
        // example, a blank bind text keeps the layout's bind label.
        if (tips.getButton() != null && !TextUtils.isEmpty(tips.getButton().getBindPhone())) {
            bind.setText(tips.getButton().getBindPhone());
        }
        if (tips.getButton() != null && !TextUtils.isEmpty(tips.getButton().getUserBack())) {
            back.setText(tips.getButton().getUserBack());
        }
        // Captured here, before any click, so the bind action still has the activity after
        // dismiss.
        final Activity activity = getActivity();
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                TwConnectSDK.getInstance().showBindPhoneView(activity);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
