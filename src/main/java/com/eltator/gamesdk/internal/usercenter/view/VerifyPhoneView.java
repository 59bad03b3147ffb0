/*
 * Inflates a phone-verification form, fills the phone field with the masked session phone and
 * locks it, and passes code requests and code checks to a VerifyPhonePresenter built with this
 * view. The presenter reports back through notifyVerifyCodeSent, showError and onSendCodeFailed.
 * Each of these first dismisses the loading dialog that the get-code click opens. The verifyType
 * stored by setType is sent with both requests, so it should be set before any click. A 60-second
 * timer drives the disabled get-code label and is cancelled on detach.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.LoadingDialogHelper;
import com.eltator.ui.VerifyPhonePresenter;

public class VerifyPhoneView extends RelativeLayout implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeView;
    private Button okButton;
    private TextView serviceView;
    private VerifyPhonePresenter presenter;
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on the next tick: onTick prints the value and then decrements it, so the first
     * tick reads "60 s", and onFinish puts back 60 for the next run.
     */
    private int secondsLeft = 60;
    private String verifyType;
    private String serviceUrl;
    private OnVerifyCodeListener verifyCodeListener;

    public VerifyPhoneView(Context context) {
        this(context, null);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Layout and view ids are resolved by name through TwUtils.addRInfo rather than R
        // constants. Each id must exist in the inflated layout, or the setOnClickListener calls
        // below hit a null view.
        LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_view_verify_phone"), this);
        phoneInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_phone"));
        codeInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_verify_code"));
        codeView = findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_get_code"));
        okButton = findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_ok"));
        serviceView = findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_service"));
        codeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        presenter = new VerifyPhonePresenter(this);
        // With a session phone, the field shows the masked number and cannot take focus, so it
        // cannot be edited. Without one, only a toast is shown and the field stays editable.
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getPhone())) {
            phoneInput.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
            phoneInput.setFocusable(false);
            phoneInput.setFocusableInTouchMode(false);
        } else {
            ToastUtils.toastShow(getContext(), "手机号码信息获取异常");
        }
        // The support link comes from the cached init JSON stored under INITLOGINDATA. If that is
        // empty or parses to null, serviceUrl stays null and the service click shows a toast
        // instead.
        String initdata = (String) SPUtils.get(getContext(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initdata)) {
            InitBean jsonData = JsonUtils.fromJson(initdata, InitBean.class);
            if (jsonData != null && jsonData.getData() != null) {
                serviceUrl = jsonData.getData().getCustomer().getOnkf();
            }
        }
        // Cooldown timer of 60000 ms in 1000 ms steps. It is started only in onSendCodeFailed, and
        // onFinish makes the get-code view clickable and enabled again.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeView.setText(secondsLeft-- + " s");
            }

            @Override
            public void onFinish() {
                secondsLeft = 60;
                codeView.setText("获取验证码");
                codeView.setClickable(true);
                codeView.setEnabled(true);
            }
        };
    }


    /**
     * Called once a code has been sent: closes the loading dialog and tells the host listener, if
     * one is set. It does not start the cooldown.
     */
    public void notifyVerifyCodeSent() {
        LoadingDialogHelper.dismiss();
        if (verifyCodeListener != null) {
            verifyCodeListener.onVerifyCodeRequest();
        }
    }

    /**
     * Puts the error code, the message and the request id together in a single toast.
     */
    public void showError(int errorCode, String errorMessage, String requestId) {
        LoadingDialogHelper.dismiss();
        ToastUtils.toastShow(getContext(), "错误码：" + errorCode + "  " + errorMessage + "[requestId=" + requestId + "]");
    }

    /**
     * On a failed send, shows the server message and starts the cooldown, which keeps the get-code
     * view disabled until onFinish.
     */
    public void onSendCodeFailed(BaseDataV2 dataV2) {
        LoadingDialogHelper.dismiss();
        ToastUtils.toastShow(getContext(), dataV2.getErrorMessage());
        if (countDownTimer != null) {
            countDownTimer.start();
            codeView.setClickable(false);
            codeView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Get-code click: reports event 840, requests a code for the session user name and
        // verifyType, then shows the loading dialog. The cast throws if the view's context is not
        // an Activity.
        if (v == codeView) {
            LogReportUtils.getDefault().onIntervalReport("840");
            presenter.requestVerifyCode(TwBaseInfo.gSessionObj.getUname(), verifyType);
            LoadingDialogHelper.show((Activity) getContext());
        } else if (v == okButton) {
            // An empty code is rejected here, before any presenter call.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
                return;
            } else {
                presenter.verifyCode(codeInput.getText().toString(), verifyType);
            }
        } else if (v == serviceView) {
            // Reports event 850, then opens serviceUrl in TwCommonWebActivity through the "url"
            // extra, started from the view's context.
            LogReportUtils.getDefault().onIntervalReport("850");
            if (TextUtils.isEmpty(serviceUrl)) {
                ToastUtils.toastShow(getContext(), "没配置客服信息");
            } else {
                Intent intent = new Intent(getContext(), TwCommonWebActivity.class);
                intent.putExtra("url", serviceUrl);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks so they no longer update views after the view leaves the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    public void setOnVerifyCodeListener(OnVerifyCodeListener listener) {
        this.verifyCodeListener = listener;
    }

    /**
     * The stored type is sent with both requestVerifyCode and verifyCode; it stays null until set.
     */
    public void setType(String type) {
        this.verifyType = type;
    }


    /**
     * Host callback, fired from notifyVerifyCodeSent after a successful code request.
     */
    public interface OnVerifyCodeListener {
        void onVerifyCodeRequest();
    }
}
