/*
 * Runs the SDK login flow through a lazily created shared instance. login takes the auto-login
 * popup when the auto-login flag, saved account and saved password all exist; otherwise it shows a
 * login dialog, created or reused under the "logindialog" tag. loginByAccount2 logs in directly
 * with an account, and both it and the popup's callback end in onLoginSuccess2. onLoginSuccess2
 * updates authentication data, closes the loading and login dialogs, saves the credentials, shows
 * a welcome toast and passes a JSON session payload to the plugin's result listener.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.DialogDataTipsBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

public class LoginManager {

    /**
     * Created on the first showLoginPopup with that call's activity and reused on later calls.
     */
    private LoginPopupWindow loginPopup;
    private static LoginManager instance;

    public static LoginManager getInstance() {

        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager() {
    }


    /**
     * 获取账号登录的dialog
     * @param fragmentManager
     * @return
     */
    private BaseDialogFragment createLoginDialog(FragmentManager fragmentManager,Activity activity) {
        // An existing dialog under the tag is reused as is; only a newly created one gets its
        // cancelable flag set below.
        BaseDialogFragment dialog = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if (dialog == null) {
            // Picks the XGame or the regular dialog type, each optionally a subclass named in
            // SdkConfig. A reflection failure or a failed cast falls back to the default class.
            if (TwConnectSDK.getInstance().isUseXGameSDK()){
                String clazz = SdkConfig.getInstance().getXGameLoginDialogClass();
                LogUtil.e("小游戏clazz = " + clazz);
                if (!TextUtils.isEmpty(clazz))
                {
                    try {
                        dialog = (XGameLoginDialog) Class.forName(clazz).newInstance();
                    } catch (Exception e) {
                        dialog = new XGameLoginDialog();
                    }
                }
                else {
                    dialog = new XGameLoginDialog();
                }
            }else {
                String clazz = SdkConfig.getInstance().getLoginDialogClass();
                if (!TextUtils.isEmpty(clazz)) {
                    try {
                        dialog = (LoginDialog) Class.forName(clazz).newInstance();
                    } catch (Exception e) {
                        dialog = new LoginDialog();
                    }
                } else {
                    dialog = new LoginDialog();
                }
            }

            // When the ELTATOR_LOGIN_UNCANCELABLE flag reads true, the dialog cannot be dismissed
            // by Back or an outside touch.
            dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(activity,"ELTATOR_LOGIN_UNCANCELABLE"));
        }
        LogUtil.e("login 类 = " + dialog.getClass().getName());
        return dialog;

    }

    /**
     * 显示dialog,自动隐藏上一个dialog
     *
     * @param fragmentManager
     * @param dialog
     */
    private void showFragment(FragmentManager fragmentManager, BaseDialogFragment dialog) {
        // Skips a dialog that is already added, visible or being removed, so a reused dialog is
        // not added twice.
        if (dialog != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            // From API 24 commitNow runs synchronously; older versions commit and then call
            // executePendingTransactions, so either way the dialog is attached when this returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentManager.beginTransaction().add(dialog, "logindialog").commitNowAllowingStateLoss();
            }else {
                fragmentManager.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    private void showLoginPopup(Activity activity, String gameOrderId) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (null == loginPopup) {
            loginPopup = new LoginPopupWindow(activity);
        }

        // While the popup is showing, a new call neither re-shows it nor replaces its callback.
        if (loginPopup.isShowing()) return;

        // 设置回调
        loginPopup.setCallback(new LoginPopupListener(this,activity,gameOrderId));

        loginPopup.setOutsideTouchable(false);
        loginPopup.showPopup();
    }

    /**
     * 显示只有一个按钮的提示对话框
     *
     * @param activity
     * @param bean
     */
    public void showTipsDialog(Activity activity, DialogDataTipsBean bean) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setShowOneBtn(true);
        dialog.setDisplayType(1);
        dialog.setContentTextSize(12);
        dialog.setContent(bean.getMsge());
        dialog.setLeftBtnText(bean.getButton().getUser_back());
        dialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getFragmentManager(), "loginCommonDialog");
    }

    /**
     * 登录成功后的处理, 调用登录回调
     */
    public void onLoginSuccess2(Activity activity, final String un, final String psd, boolean isAutoLogin, final String loginWay, final String gameOrderId,int statute,String message,  boolean isFcm) {

        if (null == activity || activity.isFinishing()) {
            return;
        }

        // isDestroyed exists from API 17; this check runs only on API 18 and above.
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed()) {
            return;
        }

        if (null != TwBaseInfo.gSessionObj) {
            // An empty fcm value maps to code 0; a non-empty value is parsed as an int and throws
            // if it is not numeric.
            TwConnectSDK.getInstance().getAuthenticationBean().setCode(TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getFcm()));
            TwConnectSDK.getInstance().getAuthenticationBean().setAge(TwBaseInfo.gSessionObj.getAge());
        }

        final String mAgentId = CommonFunctionUtils.getAgentId(activity);

        final String mSiteId = CommonFunctionUtils.getSiteId(activity);
        SessionHelper.init(activity);
        LogUtil.i("mAgentId = " + mAgentId);
        LogUtil.i("mSiteId = " + mSiteId);
        final String uuid = Util.getDeviceParams(activity);

        LoadingDialogHelper.dismiss();

        // Closes the login dialog by its tag if one is attached, whichever path led here.
        BaseDialogFragment loginDialog = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
        if (null != loginDialog) {
            loginDialog.dismissAllowingStateLoss();
        }
        // Credentials are saved only when both account and password are non-empty.
        if (!TextUtils.isEmpty(un) && !TextUtils.isEmpty(psd)) {
            LoginInfoUtils.addLoginInfoToSDCard(activity, un, psd, loginWay, isAutoLogin);
        }

        // Welcome toast built from a custom layout and shown at the top of the screen.
        String welcome = "亲爱的" + un + ",欢迎回来";
        View layout = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_swiaccountloading"), null);
        TextView textView = layout.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"));

        textView.setText(welcome);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        // 调用登录回调
        String source = buildLoginJson(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), uuid, mAgentId, mSiteId);
        // The game order id is passed to the plugin listener unchanged.
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(source, gameOrderId);

        // When isFcm is false, an authentication dialog follows the successful login.
        if (!isFcm) {
            AuthenticationDialog.newInstance("").show(activity.getFragmentManager(), "authenticationDialog");
        }
    }

    /**
     * Produces a flat JSON object, e.g.
     * {"openid":"u1","sessionid":"s1","uuid":…,"agent_id":…,"site_id":…,"platflag":"1"}. A put
     * failure is only printed, so whatever keys were added are still returned.
     */
    private String buildLoginJson(String un, String sessionId, String uuid, String agentId, String siteId) {
        JSONObject data = new JSONObject();
        try {
            data.put("openid", un);
            data.put("sessionid", sessionId);
            data.put("uuid", uuid);
            data.put("agent_id", agentId);
            data.put("site_id", siteId);
            data.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();

    }


    /**
     * 登录回调
     *
     * @param lr
     */
    public void onLoginResult(Activity activity, String un, String psd, boolean isRegister, String loginWay, LoginReturn lr) {

    }


    /**
     * 登陆
     *
     * @param activity
     * @param gameOrderId
     */
    public void login(Activity activity, String gameOrderId) {
        LogUtil.e("twlogincontrol  login");
        // Login state is reset before choosing a path, on both branches.
        LoginStateManager.getInstance().reset();
        boolean isAutoLogin = (boolean) SPUtils.get(activity,"isautologin",false);
        String un = TwUtils.getStringKeyForValue(activity,"eltator_account");
        String psd = LoginInfoUtils.getSavedPassword(activity);
        // E.g. flag true, account "abc" and a saved password take the popup path; if any of the
        // three is missing or empty, the dialog is shown instead.
        if (isAutoLogin && !TextUtils.isEmpty(un) && !TextUtils.isEmpty(psd)){
            LogUtil.e("twlogincontrol 自动login");
            showLoginPopup(activity, gameOrderId);
        }else {
            LogUtil.e("twlogincontrol 显示弹窗");
            // Clears login_type in the preferences of the SDK's activity, which can differ from
            // the activity passed in.
            SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", "");
            FragmentManager fragmentManager = activity.getFragmentManager();
            BaseDialogFragment loginDialog = createLoginDialog(fragmentManager,activity);
            showFragment(fragmentManager, loginDialog);
        }


    }

    /**
     * 直接使用账号密码登陆
     *
     * @param activity
     * @param un
     * @param psd
     * @param isLoginFa
     * @param gameOrderId
     */
    public void loginByAccount2(final Context activity, final String un, final String psd, final boolean isLoginFa, final String gameOrderId) {
        String tokenId = SPUtils.get(TwBaseInfo.gContext, "sessionid", "") + "";
        try {
            AccessRepository.provide().loginByAccount(un, psd, new Contract.LoginCallback() {
                @Override
                public void onLoginFail(int code, String msg, String details, String ext, String requestId ) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, msg + "[requestId=" + requestId + "]");

                }

                @Override
                public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                    // Success is acted on only when isLoginFa is true; otherwise the result is
                    // dropped.
                    if(isLoginFa){
                        // Setting these flags lets the next login call take the auto-login popup
                        // path, provided a password was saved.
                        SPUtils.put(activity,"isautologin",true);
                        SPUtils.put(activity,"savepsd",true);
                        SessionHelper.isAccountLogin = true;
                        TwBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
                        // Casts the Context to Activity, so callers must pass an Activity.
                        onLoginSuccess2((Activity) activity, un, psd, true, "account", gameOrderId,loginInfoBean.getData().getCancelResetLogin(),loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
                        LoginStatistics.onAccountLogin((Activity) activity,un,psd,loginInfoBean.getData().getUname(),""+loginInfoBean.getData().getUid());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only printed.
            e.printStackTrace();
        }
    }


}
