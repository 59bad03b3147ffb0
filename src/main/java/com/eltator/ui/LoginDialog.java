/*
 * Runs the SDK login dialog. Several login, registration and password-reset views share one
 * content area, and only one is shown at a time. Each shown view is pushed onto a ViewStack under
 * its simple class name, and that stack drives back navigation and the title-bar close button.
 * Screen changes are driven mostly by LoginEvent codes delivered through EventBus, plus the back
 * and customer-service buttons. initView must run first: it binds the views, creates the stack and
 * reads the cached init config (one-click availability, login mode, customer-service URL). After
 * that, loadAccountList merges the saved accounts and picks the first screen.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.internal.user.view.login.WeChatLoginView;
import com.eltator.gamesdk.internal.user.view.password.ForgetPasswordServiceTipsView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialog extends AbsDialogFragmentViewController<LoginPresenter> implements View.OnClickListener {
    private ImageView backButton;
    private ImageView menuButton;
    public TitleBar titleBar;
    public LinearLayout loginControl;
    public RelativeLayout loginContainer;
    private ProgressBar loadingBar;
    public ViewStack viewStack;
    private final String title = "手机登录";
    private boolean hideRegister = false;
    /**
     * Login mode taken from the init config's only-account-password setting: 1 opens account
     * login, 2 opens phone login, and anything else lets loadAccountList choose from the saved
     * accounts.
     */
    public int loginMode = 0;
    private boolean oneLoginEnabled = false;
    private String customerServiceUrl;
    private int loginType = -1;
    private String initData;
    /**
     * Saved accounts offered to the account and fast-login views. loadAccountList rebuilds this
     * list on each call.
     */
    public List<LoginInfo> loginInfos = new ArrayList<>();
    /**
     * Monitor taken by goBack so that pops and redisplays on the stack do not interleave.
     */
    public final Object lock = new Object();

    /**
     * Looks up an entry by simple class name. If one is found, it sets the stack index to that
     * entry and pops it, and the caller reuses that view instance and pushes it again through
     * switchView. Returns null when no entry has that name, and the caller then builds a new view.
     */
    private ViewStack.Entry<FrameLayout> takeExistingView(ViewStack stack, String simpleName) {
        final int indexOf = ViewStackUtils.indexOf(stack, simpleName);
        if (indexOf != -1) {
            stack.setIndex(indexOf);
            return stack.pop();
        }
        return null;
    }

    private void attachActivity(Activity activity) {
    }

    /**
     * Redisplays a view that is already on the stack, as goBack does. Unlike switchView, it pushes
     * nothing in the normal case.
     */
    private void showLoginView(View view, String name) {
        titleBar.setBackEnabled(true).setTipEnabled(false);
        //改变 一键登录、手机快速登录  环境
        loginControl.removeAllViews();
        // A phone or one-click screen at index 0 with no saved accounts is re-registered. The
        // index is reset to -1 and the view is pushed again as a fresh entry, so the stack holds
        // just that screen.
        if ((view instanceof PhoneLoginView || view instanceof PhoneOnceLoginView) && viewStack.getIndex() == 0) {
            if (loginInfos == null || loginInfos.size() == 0) {
                if(viewStack.getIndex() > -1) {
                    viewStack.setIndex(-1);
                    final String simpleName = view.getClass().getSimpleName();
                    final ViewStack.Entry entry = new ViewStack.Entry<>(simpleName, view);
                    entry.setName(view.getClass().getSimpleName());
                    viewStack.push(entry);
                }
            }
        }
        loginControl.addView(view, createFullWidthParams());
        // The menu button is the customer-service entry, and it shows only on the account, phone
        // and WeChat login screens.
        if (name.equals(AccountLoginView.class.getSimpleName()) || name.equals(PhoneLoginView.class.getSimpleName()) || name.equals(WeChatLoginView.class.getSimpleName())) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the accounts stored on external storage and sends them to the view model as a JSON
     * array such as [{"uname":"u1","pwd":""}]. The password is always sent empty, and an empty
     * list yields "[]".
     */
    private void pushSavedAccounts() {
        final List<LoginInfo> loginInfoFormSDCard = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < loginInfoFormSDCard.size(); i++) {
                final JSONObject json = new JSONObject();
                json.put("uname", loginInfoFormSDCard.get(i).getU());
                json.put("pwd", "");
                array.put(json);
            }
            // Any failure while building or pushing the JSON is printed and ignored, so the dialog
            // still opens without the account list.
            viewModel.pushAccounts(array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout.LayoutParams createFullWidthParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // which truncates to 28.
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Discards the current screen and shows the entry now on top. If the stack is empty before or
     * after the pop, nothing is redisplayed.
     */
    public void goBack() {
        synchronized (lock) {
            if (!viewStack.isEmpty()) {
                viewStack.pop();

                if (!viewStack.isEmpty()) {
                    final ViewStack.Entry<FrameLayout> top = viewStack.top();

                    showLoginView(top.getView(), top.getName());
                    // Once the index falls to 0 or below, the first screen is showing, so the
                    // close button is hidden.
                    if (!(viewStack.getIndex() > 0)) {
                        titleBar.setCloseEnabled(false);
                    }
                }
            }
        }
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Entry point used by every show method. It replaces the visible content, records the view
     * under its simple class name so takeExistingView can find it later, and enables close only
     * when the index after the push is above 0.
     */
    public void switchView(View view) {
        loginControl.removeAllViews();
        loginControl.addView(view, 0, createFullWidthParams());
        final String simpleName = view.getClass().getSimpleName();
        final ViewStack.Entry entry = new ViewStack.Entry<>(simpleName, view);
        entry.setName(view.getClass().getSimpleName());
        viewStack.push(entry);
        titleBar.setCloseEnabled(viewStack.getIndex() > 0);
    }

    /**
     * Maps event codes to screens. For example, 1 closes the dialog, 15 opens SMS-code entry with
     * the message as the phone number, and 19 goes back. Unknown codes are only logged.
     */
    public void handleLoginEvent(LoginEvent event) {
        TwLogUtils.i(event.getMsg() + "," + event.getCode());
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            // Code 2 means automatic phone login could not proceed, so the user is told to check
            // the SIM card and SMS permission and is sent to manual phone login.
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            showPhoneLogin();
        } else if (event.getCode() == 11) {
            showOneClickOrPhoneLogin();
        } else if (event.getCode() == 15) {
            titleBar.setBackEnabled(false).setTipEnabled(true).setTipText("请填写手机短信验证码");
            showPhoneCodeLogin(event.getMsg());
        } else if (event.getCode() == 12) {
            showAccountLogin();
        } else if (event.getCode() == 13) {
            showRegister();
        } else if (event.getCode() == 22) {
            showWeChatLogin();
        } else if (event.getCode() == 16) {
            showResetAccountVerify(event.getMsg());
        } else if (event.getCode() == 17) {
            // The code-17 message must be JSON carrying "account" and "phone". optString gives ""
            // for a missing key, and malformed JSON is caught, leaving the current screen in
            // place.
            try {
                final JSONObject json = new JSONObject(event.getMsg());
                final String account = json.optString("account");
                final String phone = json.optString("phone");
                showResetPasswordPhoneVerify(account, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getCode() == 18) {
            // Code 18 clears the content only when an SMS code is present. With an empty message,
            // showResetPassword returns early and the current screen stays.
            if (!TextUtils.isEmpty(event.getMsg())) {
                loginControl.removeAllViews();
            }
            showResetPassword(event.getMsg());
        } else if (event.getCode() == 19) {
            goBack();
        } else if (event.getCode() == 20) {
            showForgetPassword();
        } else if (event.getCode() == 21) {
            // Resetting the index to -1 first means the one-click or phone screen starts from an
            // empty position rather than stacking on the current one.
            viewStack.setIndex(-1);
            showOneClickOrPhoneLogin();
        } else {
            TwLogUtils.i(event.getMsg() + "," + event.getCode());
        }

        // This runs after the branch above, so it overrides visibility set inside a show method.
        // For example, code 2 ends with the menu hidden even though showPhoneLogin makes it
        // visible.
        if (event.getCode() == 12 || event.getCode() == 11 || event.getCode() == 22) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    public void showPhoneCodeLogin(String phone) {
        final PhoneLoginCodeView view = new PhoneLoginCodeView(mContext, phone);
        switchView(view);
    }

    public void showResetPasswordPhoneVerify(String account, String phone) {
        final ResetPasswordPhoneVerifyView view = new ResetPasswordPhoneVerifyView(mContext, account, phone);
        switchView(view);
    }

    //展示 一键登录、手机快速登录、账号登录、手机号登录 等
    public void loadAccountList(List<LoginInfo> loginInfos) {
        // Merges two account sources and picks the first screen. Internal accounts are taken
        // newest-first with duplicates dropped by equals. External-storage accounts are added only
        // when the caller's list is non-null, contains them and they have a non-empty password.
        // For example, internal [A,B] plus external [C,D], where only D qualifies, gives [B,A,D].
        loadingBar.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);
        this.loginInfos = new ArrayList<>();
        final List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        for (int i = innerLoginInfo.size() - 1; i > -1; i--) {
            if (!this.loginInfos.contains(innerLoginInfo.get(i))) {
                this.loginInfos.add(innerLoginInfo.get(i));
            }
        }
        if (null != loginInfos) {
            final List<LoginInfo> loginInfoFormSDCard = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = loginInfoFormSDCard.size() - 1; i > -1; i--) {
                if (!this.loginInfos.contains(loginInfoFormSDCard.get(i)) && loginInfos.contains(loginInfoFormSDCard.get(i)) && !TextUtils.isEmpty(loginInfoFormSDCard.get(i).getP())) {
                    this.loginInfos.add(loginInfoFormSDCard.get(i));
                }
            }
        }
        if (loginMode == 1) {
            showAccountLogin();
        } else if (loginMode == 2) {
            showPhoneLogin();
        } else {
            // With no fixed mode, any remembered account leads to fast login. Otherwise one-click
            // or phone login is offered.
            if (this.loginInfos.size() > 0) {
                showFastLogin();
            } else {
                showOneClickOrPhoneLogin();
            }
        }
    }


    public void showResetAccountVerify(String account) {
        final ResetPasswordAccountVerifyView view = new ResetPasswordAccountVerifyView(mContext, account);
        switchView(view);
    }

    public void showResetPassword(String smsCode) {
        // An empty SMS code shows nothing, so the previous screen remains visible.
        if (TextUtils.isEmpty(smsCode)) {
            return;
        }
        final ResetPasswordView view = new ResetPasswordView(mContext, smsCode);
        switchView(view);
    }

    /**
     * One-click login is offered only when the config enables it and the device is a real phone or
     * of unknown type. If a one-click view is already on the stack, phone login is shown instead.
     */
    public void showOneClickOrPhoneLogin() {
        if (oneLoginEnabled && (   TwBaseInfo.gRuntimeEnvironment.equals(TwBaseInfo.DeviceType.actual_phone) || TwBaseInfo.gRuntimeEnvironment.equals(TwBaseInfo.DeviceType.unknown))) {
            if (ViewStackUtils.indexOf(viewStack, PhoneOnceLoginView.class.getSimpleName()) == -1) {

                // The listener is registered before preGetToken is called, so the asynchronous
                // result can switch to one-click or phone login and hide the loading dialog.
                // onDestroyView clears it again.
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new OneLoginListener() {
                    @Override
                    public void onPreGetTokenFail(int code, String msg) {
                        super.onPreGetTokenFail(code, msg);
                        LoginDialog.this.showPhoneLogin();
                        LoadingDialogHelper.hide();
                    }

                    @Override
                    public void onPreGetTokenSuccess(String accessCode, boolean canLoginOne) {
                        super.onPreGetTokenSuccess(accessCode, canLoginOne);

                        LoginDialog.this.showPhoneOnceLogin();
                        LoadingDialogHelper.hide();
                    }
                });

                // A token fetched earlier is reused, and the one-click screen opens at once
                // without the loading dialog.
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    showPhoneOnceLogin();
                } else {
                    LoadingDialogHelper.show(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
            } else {
                showPhoneLogin();
            }
        } else {
            showPhoneLogin();
        }
    }

    @Override
    public void dismiss() {
        // Dismisses without requiring saved-state checks, so closing from an event after the host
        // has saved its state does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public LoginPresenter provide() {
        return new LoginPresenter(this);
    }

    /**
     * ========================================账号登录=============================================================
     */
    public void showAccountLogin() {
        // Reports an interval event, then reuses the account view from the stack if present. A
        // reused view keeps the account list it was built with, not the current loginInfos.
        LogReportUtils.getDefault().onIntervalReport("95");
        AccountLoginView view;
        final ViewStack.Entry<FrameLayout> top = takeExistingView(viewStack, AccountLoginView.class.getSimpleName());

        if (top != null) {
            view = (AccountLoginView) top.getView();
        } else {
            view = new AccountLoginView(mContext, loginInfos);
        }
        addViewInflateFinishReport(view, new String[]{"30"});
        switchView(view);
    }

    /**
     * Always builds a new view, so the fast-login screen reflects the current loginInfos.
     */
    public void showFastLogin() {
        FastLoginView view = new FastLoginView(mContext, loginInfos);
        switchView(view);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    /**
     * ========================================一键登录=============================================================
     */
    public void showPhoneOnceLogin() {
        // The flag is true when the stack index is above -1 before this view is pushed.
        PhoneOnceLoginView view = new PhoneOnceLoginView(getActivity(), viewStack.getIndex() > -1);
        switchView(view);
    }

    /**
     * ========================================手机登录=============================================================
     */
    public void showPhoneLogin() {
        // Reuses an existing phone view from the stack so its state survives. A new view receives
        // the current loginMode.
        LogReportUtils.getDefault().onIntervalReport("70");
        PhoneLoginView view;
        final ViewStack.Entry<FrameLayout> top = takeExistingView(viewStack, PhoneLoginView.class.getSimpleName());

        if (top != null) {
            view = (PhoneLoginView) top.getView();
        } else {
            view = new PhoneLoginView(getActivity(), loginMode);
        }
        menuButton.setVisibility(View.VISIBLE);
        switchView(view);
    }

    /**
     * Dialog setup. The window is not cancelled by outside touches, and the animation style is
     * applied only when its resource resolves to a positive id. Failures here are printed and
     * setup continues.
     */
    @Override
    public void initView(View root) {
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                int style = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");

                if (style > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = style;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration pairs with unregister in onDestroyView. Without it, onEventMainThread would
        // never receive LoginEvent.
        EventBus.getDefault().register(this);
        loginContainer = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
        loadingBar = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
        titleBar = new TitleBar(root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
        loginControl = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));
        backButton = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        menuButton = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_meun"));
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        menuButton.setImageResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_server"));

        // The stack must exist before any show method runs, because switchView pushes onto it.
        viewStack = new ViewStack(15);

        // The cached init config is optional. When it is empty, one-click stays disabled and
        // loginMode stays 0.
        initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(initData)) {
                final InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
                if (initBean != null && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    hideRegister = true;
                }

                // One-click login needs status 1 in the init config and also a non-empty
                // ELTATOR_ONELOGIN_APPID in the app metadata.
                if (initBean != null && initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1 && TWSDK.getInstance().getMetaData() != null) {
                    if (!TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))){
                        oneLoginEnabled = true;
                    }
                }

                // Any non-zero mode also hides registration. An exception anywhere in this block
                // skips the remaining settings but keeps their defaults.
                loginMode = initBean.getData().getUiConfig().getOnlyAccountPwdLogin();

                if (loginMode != 0) {
                    hideRegister = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TwLogUtils.w("xieyi = " + BaseService.XIEYIHTML);

        // The metadata flag can only turn auto-login on. Nothing in this method clears it.
        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            SPUtils.put(getActivity(), "isautologin", Boolean.TRUE);
        }
        pushSavedAccounts();
        try {

            // The config is parsed a second time for the customer-service URL. If parsing fails,
            // the URL stays null and the menu opens the web page with a null extra.
            final String initJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            LogUtil.e("init json = "+initJson);
            final InitBean initBean = JsonUtils.fromJson(initJson, InitBean.class);
            if (initBean != null) {
                customerServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRegister() {
        final RegisterView view = new RegisterView(mContext);
        addViewInflateFinishReport(view, new String[]{"20"});
        switchView(view);
    }

    public void showForgetPassword() {
        switchView(new ForgetPasswordServiceTipsView(mContext));
        // The help screen hides the back and close buttons. Its tip text is the only way out: it
        // restores those buttons and goes back.
        titleBar.setMenuEnabled(true).setCloseEnabled(false).setBackEnabled(false).setTipEnabled(true).setTipText("温馨提示").setTipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.this.titleBar.setMenuEnabled(false).setCloseEnabled(true).setBackEnabled(true).setTipEnabled(false);
                LoginDialog.this.goBack();
            }
        });
    }

    public void showWeChatLogin() {
        LogUtil.e("eltator", "showWeChatLogin");

        WeChatLoginView view;
        final ViewStack.Entry<FrameLayout> top = takeExistingView(viewStack, WeChatLoginView.class.getSimpleName());

        if (top != null) {
            view = (WeChatLoginView) top.getView();
        } else {
            // The WeChat view is built with the activity rather than mContext, like the phone and
            // one-click views.
            view = new WeChatLoginView(getActivity());
        }
        switchView(view);
    }

    @Override
    public void onClick(View v) {
        // Back goes through goBack, which uses the same stack logic as the code-19 event.
        if (v == backButton) {
            goBack();
        }
        else if (v == menuButton) {
            // 客服
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            // Opens the customer-service URL read in initView inside the SDK's web activity.
            intent.putExtra("url", customerServiceUrl);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Teardown that mirrors initView. The one-login listener is cleared so a late token callback
     * cannot try to show views on a destroyed dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (null != loginControl) {
                loginControl.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:"+e.getMessage());
        }

        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        EventBus.getDefault().unregister(this);

        // Dropping the stack releases its references to the login views.
        viewStack = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * EventBus calls methods with this name on the main thread, which lets handleLoginEvent touch
     * views directly.
     */
    public void onEventMainThread(LoginEvent event) {
        handleLoginEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
