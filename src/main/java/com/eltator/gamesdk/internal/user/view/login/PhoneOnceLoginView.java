/*
 * Drives one-tap phone login inside the login dialog. Each time the view becomes visible,
 * startOneLogin reads whether registration is hidden from cached init data, installs a listener on
 * the TwOneLoginManager helper and requests a token, passing regHidden and canGoBack. While the
 * helper's authorization Activity is up, the dialog tagged "logindialog" is shrunk to 0.7 of its
 * size; the listener restores it before a token login or most forwarded actions. A received token
 * goes to OneLoginPresenter.login, and onLoginSucceeded and onLoginFailed are the public result
 * entry points. savedWidth and savedHeight are shared by the shrink and restore animations.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;
import com.eltator.ui.LoginManager;
import com.eltator.ui.OneLoginPresenter;
import com.eltator.ui.LoadingDialogHelper;

import java.lang.ref.WeakReference;

/**
 *   一键登录
 */

public class PhoneOnceLoginView extends FrameLayout {
    private OneLoginPresenter loginPresenter;
    private WeakReference<Activity> activityRef;
    private FragmentManager fragmentManager;
    /**
     * The dialog window's original size, captured on the first shrink and zero until then. Both
     * animations scale from these values.
     */
    private int savedHeight;
    private int savedWidth;
    /**
     * Set in startOneLogin when the cached config has regHidden 1; nothing in this view resets it
     * to false.
     */
    private boolean regHidden = false;
    private boolean canGoBack = false;
    private boolean pendingFlag = false;
    public PhoneOnceLoginView(@NonNull Activity context, boolean canGoBack) {
        super(context);
        this.canGoBack = canGoBack;
        activityRef = new WeakReference<>(context);
        // Taken once at construction and later used to find the "logindialog" fragment.
        fragmentManager = activityRef.get().getFragmentManager();
        inflate(context, TwUtils.addRInfo("layout", "eltator_view_phone_one_login"), this);
        loginPresenter = new OneLoginPresenter(this);
    }

    /**
     * Runs on every change of aggregated visibility. Each change to visible calls startOneLogin
     * again, which reinstalls the listener and requests another token.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:"+isVisible);
        if (isVisible){
            startOneLogin();
        }
    }

    private void startOneLogin() {
        try {
            // A null data or uiConfig throws a NullPointerException here, which is caught and
            // leaves regHidden unchanged.
            String content = (String) SPUtils.get(activityRef.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(content)){
                InitBean initBean = JsonUtils.fromJson(content, InitBean.class);
                if (null != initBean && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    regHidden = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set before requestToken so its callbacks are in place when the helper
        // reports back.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {

            @Override
            public void onPreGetTokenSuccess(String operatorType, boolean shouldRequest) {
                LogUtil.e("预取号成功 = " + operatorType + " 是否需要拉起授权 = " + shouldRequest);
                // When the pre-fetch asks for it, the token request is repeated with the same
                // arguments.
                if (shouldRequest) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML, regHidden, canGoBack);
                }
            }

            @Override
            public void onRequestTokenSuccess(String operatorType, String token, String timestamp) {
                LogReportUtils.getDefault().onIntervalReport("740");
                // The dialog is restored before login starts, so it is back at full size behind
                // the loading indicator.
                restoreDialog();
                loginWithToken(operatorType, token, timestamp);
            }

            @Override
            public void onPreGetTokenFail(int code, String msg) {
                LogUtil.e("预取号失败");
            }

            @Override
            public void onRequestTokenFail(int code, String msg) {
                super.onRequestTokenFail(code, msg);
                // Reports the same interval code as a success and leaves the dialog size
                // unchanged.
                LogReportUtils.getDefault().onIntervalReport("740");
            }

            @Override
            public void onOperationEvent(int eventType) {
                Log.i("ONEONE", "onOperationEvent = " + eventType);
                // Types 1, 2, 3, 7 and 4 restore the dialog and then post a LoginEvent. Type 5
                // posts a dismiss event with code 1 without restoring. Any other type is ignored.
                if (eventType == 1) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if (eventType == 2) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if (eventType == 3) {
                    LogReportUtils.getDefault().onIntervalReport("750");
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if (eventType == 7) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("wechat login", 22));
                } else if (eventType == 4) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if (eventType == 5) {
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));
                }
            }

            @Override
            public void onAuthActivityCreate() {
                LogReportUtils.getDefault().onIntervalReport("730");
                // The dialog is shrunk only if a fragment tagged "logindialog" is currently in the
                // manager.
                BaseDialogFragment loginDialog = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (loginDialog != null) {
                    shrinkDialog(loginDialog);
                }
            }
        });
        TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML, regHidden, canGoBack);
    }

    private void shrinkDialog(BaseDialogFragment fragment) {  //使用动画
        WindowManager.LayoutParams windowLayoutParams = fragment.getDialog().getWindow().getAttributes();
        // The size is recorded only while either saved value is 0, so a later shrink does not save
        // the already shrunken size as the original. For example, a 1000x600 window ends at
        // 700x420.
        if (savedHeight == 0 || savedWidth == 0) {
            savedWidth = windowLayoutParams.width;
            savedHeight = windowLayoutParams.height;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.7f);
        animateDialog(fragment, valueAnimator);
    }

    private void animateDialog(final BaseDialogFragment dialog, ValueAnimator valueAnimator) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields a Float; it is turned into a string and parsed back to get the
                // scale.
                Float scale = Float.valueOf(animation.getAnimatedValue() + "");
                // Guards against the dialog or its window going away while the animation runs.
                if (dialog != null && dialog.getDialog() != null && dialog.getDialog().getWindow() != null) {
                    dialog.getDialog().getWindow().setLayout((int) (savedWidth * scale), (int) (savedHeight * scale));
                }
            }
        });
        valueAnimator.setTarget(dialog);
        // With a duration of 10 ms, the resize is effectively instant.
        valueAnimator.setDuration(10);
        valueAnimator.start();

    }
    /**
     * 使用本机登录的token
     *
     * @param token
     */
    private void loginWithToken(String type, String token, String timestamp) {
        // Loading is shown before the presenter call, and both onLoginSucceeded and onLoginFailed
        // dismiss it.
        LoadingDialogHelper.showLoading(TWSDK.getInstance().getContext(), "登录中...", true);
        loginPresenter.login(type, token, timestamp);
    }

    /**
     * Hides the loading indicator and saves the name and password through LoginInfoUtils. It then
     * sets the isautologin and savepsd flags and stores the session info before handing off to
     * LoginManager with source "onelogin". TwBaseInfo.gContext is cast to Activity, so it must
     * hold an Activity here.
     */
    public void onLoginSucceeded(LoginInfoBean data) {
        LoadingDialogHelper.dismissLoading();
        LoginInfoUtils.addLoginInfoToSDCard(getContext(), data.getData().getUname(), data.getData().getPwd(), true);
        //保存一键登录的状态
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), data);
        LoginManager.getInstance().onLoginSuccess2((Activity) TwBaseInfo.gContext,  data.getData().getUname(),  data.getData().getPwd(), true, "onelogin", "1", data.getData().getCancelResetLogin(), data.getData().getCancelResetMsg(), data.getData().isFcm());
    }

    /**
     * Hides the loading indicator and posts a dismiss event with code 1. It then shows the server
     * message and reports the error along with the operator type and token.
     */
    public void onLoginFailed(int code, String msg, String operatorType, String token) {
        LoadingDialogHelper.dismissLoading();
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(), msg);
        LogReportUtils.getDefault().onLoginErrorReport(1, code, msg, operatorType, token);
    }

    /**
     * 恢复Dialog
     */
    public void restoreDialog() {
        // Animates the scale from 0.7 back to 1, so the window ends at the width and height that
        // shrinkDialog recorded. It does nothing if no "logindialog" fragment is found.
        BaseDialogFragment loginDialog = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if (loginDialog != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 1f);
            animateDialog(loginDialog, valueAnimator);
        }
    }
}
