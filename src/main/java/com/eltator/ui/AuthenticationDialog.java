/*
 * Collects a real name and an ID number, checks only that both are non-empty, and sends them
 * through AccessRepository.accountFcm behind a loading indicator. Settings travel as fragment
 * arguments written by newInstance and read in initView, so the dialog has to be created through
 * newInstance. On success the dialog closes and the plugin result listener receives the verified
 * age. On failure the server's message is shown as a toast and the form stays open for another
 * try.
 */
package com.eltator.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The real-name form: the name and id number go to the access repository, and a verified answer
 * reaches the SDK through the plugin result listener (the authentication bean and the game's
 * authentication callback). A non-empty tips text replaces the default one; isShowOneTextView
 * leaves only the submit button, so the form can't be put off.
 */
public class AuthenticationDialog extends BaseDialogFragment {

    /**
     * Normal mode: the dialog can be cancelled and shows its cancel button.
     */
    public static AuthenticationDialog newInstance(String tips) {
        return newInstance(tips, false);
    }

    public static AuthenticationDialog newInstance(String tips, boolean isShowOneTextView) {
        AuthenticationDialog dialog = new AuthenticationDialog();
        Bundle args = new Bundle();
        args.putString("tips", tips);
        args.putBoolean("isShowOneTextView", isShowOneTextView);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        // getArguments() is used without a null check; newInstance always supplies it.
        final boolean isShowOneTextView = getArguments().getBoolean("isShowOneTextView");
        // Forced mode also blocks back presses and outside touches, which matches the hidden
        // cancel button.
        setCancelable(!isShowOneTextView);
        TextView tvTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_auth_tips"));
        final EditText etName = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_auth_name"));
        final EditText etIdCard = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_auth_idcard"));
        View btnCancel = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_auth_cancel"));
        View btnSubmit = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_auth_submit"));
        String tips = getArguments().getString("tips");
        // A null or empty tips value keeps the layout's default text.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setText(tips);
        }
        btnCancel.setVisibility(isShowOneTextView ? View.GONE : View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so a name made only of spaces counts as empty. The ID
                // number's format is not checked here.
                String name = etName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                // The name is checked first, so when both fields are empty only the name toast
                // appears.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.toastShow(getActivity(), "请输入真实姓名");
                } else if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.toastShow(getActivity(), "请输入身份证号码");
                } else {
                    submit(name, idCard);
                }
            }
        });
    }

    private void submit(String name, String idCard) {
        LoadingDialogHelper.showLoading(getActivity());
        AccessRepository.provide().accountFcm(idCard, name, new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean fcmBean) {
                // The loading indicator is hidden on both outcomes before any other step.
                LoadingDialogHelper.hideLoading();
                ToastUtils.toastShow(getActivity(), "认证成功");
                // This variant of dismiss tolerates state loss, because the answer arrives
                // asynchronously and may come after the activity has saved its state.
                dismissAllowingStateLoss();
                // Reports status 1 and the age from the response's data. This relies on
                // fcmBean.getData() being non-null on success.
                SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, fcmBean.getData().getAge());
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                LoadingDialogHelper.hideLoading();
                ToastUtils.toastShow(getActivity(), errorMsg);
            }
        });
    }
}
