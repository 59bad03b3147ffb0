/*
 * Shows the privacy agreement as a dialog that can't be cancelled. The caller sets the init-before
 * bean and the agree action on the instance before showing it, because initView and the click
 * handlers read those fields. The content text is filled through UserGuidanceUtils only when the
 * bean carries data.
 */
package com.eltator.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The privacy agreement: the user agreement and privacy policy of the init-before data as links, with
 * refuse and agree. Agree runs the agree action, if one is set; both close the dialog.
 */
public class AgreementDialog extends BaseDialogFragment {

    /**
     * Read in initView, so it has to be set before the dialog's view is created.
     */
    private InitBeforeBean bean;
    private Runnable onAgree;

    public void setBean(InitBeforeBean bean) {
        this.bean = bean;
    }

    public void setOnAgree(Runnable onAgree) {
        this.onAgree = onAgree;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches can't close the dialog, so the user must pick one of
        // the two buttons.
        setCancelable(false);
    }

    @Override
    public void initView(View view) {
        TextView content = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_agreement_content"));
        // Without a bean or its data, the content view keeps whatever text the layout gives it.
        if (bean != null && bean.getData() != null) {
            UserGuidanceUtils.handlerAgreementOnUserGuidance(getActivity(), content);
        }
        view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_agreement_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuse only closes the dialog; no callback tells the caller that the user
                // refused.
                dismiss();
            }
        });
        view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_agreement_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first and the action then runs once per click. A null action
                // makes agree behave the same as refuse.
                dismiss();
                if (onAgree != null) {
                    onAgree.run();
                }
            }
        });
    }
}
