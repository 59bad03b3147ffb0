/*
 * Builds the phone-number login screen by inflating a layout whose ids are looked up by name at
 * runtime, wiring click handlers, and adjusting the register and WeChat entries from cached init
 * data stored under "INITLOGINDATA". All clicks go through onClick. The next button checks the
 * number's format, then requires agreement acceptance through the checkbox or a non-cancelable
 * dialog, and then calls submitLogin. submitLogin either runs a captcha through showVerification
 * or posts a LoginEvent with code 15 directly. Other controls post LoginEvents with their own
 * codes to the default EventBus, so the screen that follows is chosen by whatever subscribes to
 * those events.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import de.greenrobot.event.EventBus;
import com.eltator.ui.CaptchaVerifyDialog;
import com.eltator.ui.PhoneLoginPresenter;

import java.lang.ref.WeakReference;

/**
 *
 * 手机号登录
 */

public class PhoneLoginView extends LoginFrameLayout implements View.OnClickListener {
    private TextView agreementText;
    private EditText phoneEditText;
    private Button nextButton;
    private LinearLayout wechatLayout;
    private LinearLayout accountLoginLayout;
    private LinearLayout registerLayout;
    /**
     * Held weakly so this view does not keep the Activity alive; get() returns null once the
     * Activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Only compared with 2 in initViews, where 2 hides the option row.
     */
    private int loginType;
    private RelativeLayout agreementLayout;
    private CheckBox agreementCheckBox;
    private View dividerLine;
    private View wechatLine;
    private PhoneLoginPresenter loginHelper;
    private View rootView;

    /**
     * loginType is stored before initViews runs because initViews reads it to decide the option
     * row's visibility.
     */
    public PhoneLoginView(@NonNull Activity context, int loginType ) {
        super(context);
        this.loginType = loginType;
        activityRef = new WeakReference<>(context);
        initViews(activityRef.get());
    }

    /**
     * Each id is resolved from its string name through TwUtils.addRInfo, so these names must match
     * the layout XML exactly. findViewById returns null for a missing view, and only wechatLayout,
     * dividerLine, wechatLine and optionView are null-checked; the other views are used directly
     * and must exist.
     */
    private void initViews(Context context) {
        loginHelper = new PhoneLoginPresenter(this);
        // 初始化View
        int layoutId = TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone");
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // view itself.
        rootView = inflate(context, layoutId, this);
        int phoneNumberInputId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ev_phone");
        phoneEditText = rootView.findViewById(phoneNumberInputId);
        phoneEditText.setOnClickListener(this);
        int agreementCheckboxId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement");
        agreementCheckBox = rootView.findViewById(agreementCheckboxId);
        agreementCheckBox.setOnClickListener(this);
        int nextButtonId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn_next");
        nextButton = rootView.findViewById(nextButtonId);
        nextButton.setOnClickListener(this);
        int accountLoginButtonId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_ll_account_login");
        accountLoginLayout = rootView.findViewById(accountLoginButtonId);
        accountLoginLayout.setOnClickListener(this);
        int registerButtonId = TwUtils.addRInfo(context.getApplicationContext(), "id", "tanwna_ll_register");
        registerLayout = rootView.findViewById(registerButtonId);
        registerLayout.setOnClickListener(this);
        int wechatButtonId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_ll_wechat_login");
        wechatLayout = rootView.findViewById(wechatButtonId);
        // The WeChat entry may be absent from the layout, so it gets a listener only if it was
        // found.
        if (wechatLayout != null) {
            wechatLayout.setOnClickListener(this);
        }
        int dividerLineId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_view_divider_line");
        dividerLine = rootView.findViewById(dividerLineId);
        int wechatLineId = TwUtils.addRInfo(context.getApplicationContext(), "id", "view_line_wechat");
        wechatLine = rootView.findViewById(wechatLineId);
        int agreementLayoutId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement");
        agreementLayout = rootView.findViewById(agreementLayoutId);
        agreementLayout.setOnClickListener(this);
        int agreementTextId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text");
        agreementText = rootView.findViewById(agreementTextId);
        int checkBoxId = TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement");
        this.agreementCheckBox = this.rootView.findViewById(checkBoxId);
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), this.agreementText);
        View optionView = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ll_option"));
        // INVISIBLE rather than GONE, so the hidden option row still takes up its space.
        if (optionView != null && loginType == 2) {
            optionView.setVisibility(View.INVISIBLE);
        }
        // If nothing is stored, or parsing yields null, every visibility keeps its XML default.
        String content = (String) SPUtils.get(context, "INITLOGINDATA", "");
        InitBean initBean = JsonUtils.fromJson(content, InitBean.class);
        if (null != initBean) {
            if (null != initBean.getData() && null != initBean.getData().getUiConfig()) {
                // With regHidden 1, the register entry and its divider use GONE, so they take no
                // space.
                if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                    registerLayout.setVisibility(GONE);
                    if (dividerLine != null){
                        dividerLine.setVisibility(GONE);
                    }
                }
                // WeChat is shown only when a helper is registered under "tw_third_login_wechat"
                // and switchWxLogin is 1. Otherwise both WeChat views keep their XML visibility.
                if (null != TwConnectSDK.getInstance().getThirdLoginHelper("tw_third_login_wechat") &&
                        initBean.getData().getUiConfig().getSwitchWxLogin() == 1) {
                    if (wechatLayout != null){
                        wechatLayout.setVisibility(View.VISIBLE);
                    }
                    if (wechatLine != null){
                        wechatLine.setVisibility(VISIBLE);
                    }
                }
            }
        }

        // Reports interval event "15" once for each view constructed.
        LogReportUtils.getDefault().onIntervalReport("15");
    }

    /**
     * 根据是否需要人机验证提交登录
     */
    private void submitLogin() {
        // The SDK decides whether a captcha is required. Without one, the same event is posted as
        // after a successful captcha.
        if (TwConnectSDK.getInstance().isNeedVerification()) {
            showVerification();
        } else {
            // The phone text is read when the event is posted, not when the button was clicked.
            EventBus.getDefault().post(new LoginEvent(phoneEditText.getText().toString(), 15));
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == nextButton) {
            String phoneNumberStr = phoneEditText.getText().toString();
            // The format check runs first, so an invalid number only shows a toast and never opens
            // the agreement dialog.
            if (!TwUtils.isMobileNumber(phoneNumberStr)) {
                ToastUtils.toastShow(getContext(), "请输入正确手机号码");
                return;
            }
            if (!agreementCheckBox.isChecked()) {
                // Not cancelable, so back or an outside touch cannot dismiss it. onAgree ticks the
                // checkbox so that the next click skips the dialog.
                final TwVerifyAgreementLoginDialog dialog = new TwVerifyAgreementLoginDialog();
                dialog.setText(agreementTitles, agreementNames);
                dialog.setCancelable(false);
                dialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                    @Override
                    public void onAgree() {
                        dialog.dismiss();
                        agreementCheckBox.setChecked(true);
                        submitLogin();
                    }
                });
                dialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
            } else {
                submitLogin();
            }
        } else if (v == accountLoginLayout) {
            LogReportUtils.getDefault().onIntervalReport("90");
            EventBus.getDefault().post(new LoginEvent("account login", 12));
        } else if (v == registerLayout) {
            LogReportUtils.getDefault().onIntervalReport("60");
            EventBus.getDefault().post(new LoginEvent("register", 13));
        } else if (v == agreementLayout) {
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        } else if (v == wechatLayout) {
            EventBus.getDefault().post(new LoginEvent("wechat", 22));
        }
    }

    /**
     * On success it reports "80" and posts the same LoginEvent as submitLogin's direct path. On
     * failure nothing happens, so the user stays on this screen.
     */
    private void showVerification() {
        CaptchaVerifyDialog captchaVerifyDialog = new CaptchaVerifyDialog(activityRef.get(), new CaptchaVerifyDialog.CaptchaVerifyListener() {
            @Override
            public void onVerifySuccess() {
                LogReportUtils.getDefault().onIntervalReport("80");
                EventBus.getDefault().post(new LoginEvent(phoneEditText.getText().toString(), 15));
            }

            @Override
            public void onVerifyFail() {

            }
        });
        captchaVerifyDialog.startVerify();
    }

}
