/*
 * Acts as one shared facade between the game and the channel and platform layers. It forwards
 * agreement, init, login, logout, payment, exit, role reporting and lifecycle calls to TWSDK,
 * SDKPlugin, EltatorUser, EltatorPay or ConnectViewModel, according to isEltator() and the login
 * and pay platforms chosen by the server. showAgreement must run first to build the view model and
 * install listeners. initSDK then stores the activity and the game callback and, for non-advance
 * channels, reaches initConfig through initOaid. Channel results return through mSDKListener,
 * which maps numeric codes onto the game's TwSDKCallBack. State is shared through TwBaseInfo and
 * Constants statics and the unlocked fields here.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hardy.boom.Boom;
import com.eltator.core.ActionReporter;
import com.eltator.core.ConnectViewModel;
import com.eltator.core.TwWorker;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAccountHandleListener;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.game.sdk.TwExtraEventListener;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.plugin.AbstractThirdLoginHelper;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorAgreement;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TWRSAUtils;
import com.google.gson.Gson;
import com.u2020.sdk.env.Tattoo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.renreria.crash.CrashConfig;
import org.renreria.crash.HandleExceptionCallback;
import org.renreria.crash.ZDCrash;

/**
 * The static isEltator() check decides, in most entry points below, whether the platform's own UI
 * in SDKPlugin handles a request or the channel SDK behind EltatorUser does.
 */
public class TwConnectSDK {


    /**
     * Filled only by requestInitBeforeSuccess. Until then getAgreement, getAgreementSwitch and
     * getPolicyPermissionSwitch fall back to an empty string or 0.
     */
    private InitBeforeBean mInitBeforeBean;
    private final int mMaxPrice = 10000;//最大价格
    private Activity mAcivity;
    private Bundle mSavedInstanceState;
    private static TwConnectSDK mInstance;
    /**
     * Static and only ever set to true, by sdkLogin, even when that call is rejected. This lets a
     * login tapped before init finished be replayed from the init result or from loginTypeResult.
     */
    private static boolean clickFromLogin;
    /**
     * Compared against mLoginPlatformFlag: "0" selects the channel's own logout and exit paths.
     */
    private final String THIRDPLATFORM = "0";
    /**
     * Compared against mLoginPlatformFlag by isEltatorLoginPlatform: "1" routes a non-eltator
     * channel's login to the platform login.
     */
    private final String TWPLATFORM = "1";
    /**
     * Empty until loginTypeResult stores the server's choice. While it is empty, sdkLogin refuses
     * to log in and the init-success replay is skipped.
     */
    private String mLoginPlatformFlag = "";
    /**
     * Starts at 1 and is overwritten from the pay switch response on each accepted order. getOrder
     * and setOrderInfo read it to pick the user id and the pay UI.
     */
    private int mPayPlatformFlag = 1;//1 平台支付 0 三方支付
    /**
     * Guards against placing a second order while one is being requested. onPaySwitch sets it, and
     * setOrderInfo, getOrderFail and getOrderLimit clear it.
     */
    private boolean isGetOrder = false;
    /**
     * Static. Set once the channel reports init code 1, so that loginTypeResult can replay a
     * pending login for channels that are not eltator.
     */
    private static boolean mIsChannelInitSuccess;
    /**
     * Read from the TWSDK SDK params in showAgreement. It switches agreement, init order, account
     * deletion and init reporting to the channel's own handling.
     */
    private boolean mIsAdvanceInitChannel;
    /**
     * Holds the last submitted role data as JSON. setUserInfoNull resets it to an empty string on
     * logout.
     */
    private String mUserExtraDataString;
    /**
     * Static and assigned in initSDK. mSDKListener calls it without a null check, so initSDK must
     * have run before any channel result arrives.
     */
    private static TwSDKCallBack mSDKCallBack; //回调给游戏应用
    /*实人认证*/
    private AuthenticationCallBack authenticationCallBack;

    /*手机号码绑定*/
    private OnBindPhoneListener mOnBindPhoneListener;
    /**
     * Created in showAgreement. initSDK aborts with a toast while it is still null, which is how
     * the required call order is enforced.
     */
    private ConnectViewModel mConnectSDKViewModel;
    /**
     * Created lazily by getTwWorker and started by initDb.
     */
    private TwWorker mTwWorker;

    /**
     * Registered with TWSDK in initSDK. It turns channel login and numeric result codes into calls
     * on the game's TwSDKCallBack.
     */
    private final TWSDKListener mSDKListener = new TWSDKListener() {
        @Override
        public void onAuthResult(TwUser twUser, boolean isSucc) {
            // The Boom event is ended for every auth result, including a null user, before any
            // branching.
            Boom.endEvent("onAuthResult", true, new Gson().toJson(twUser));
            if (twUser != null) {
                if (isSucc) {
                    // A non-null user with isSucc false reaches no game callback at all. Only the
                    // eltator login event below may still fire.
                    mSDKCallBack.onLoginResult(twUser);
                }

                // This is reported only for the eltator channel, and only when the user object
                // itself is marked successful.
                if (isEltator() && twUser.isSuc())
                    ActionReporter.getInstance().onLoginEvent(mAcivity, 1);
            } else {
                // A null user is only reported, with code 101. The game receives no login callback
                // for it.
                LogReportUtils.getDefault().onLoginErrorReport(101, 0, "onAuthResult(final TWUToken authResult) get Token fail !", "", "");
            }
        }


        @Override
        public void onResult(int code, String msg) {
            LogUtil.i("code : " + code + ",message : " + msg);
            // When the eltator channel has already delivered the current order's pay result, duplicate
            // pay codes (10, 11, 33) are dropped here. In that case nothing reaches the game and no
            // Boom event is ended.
            if (isEltatorPayCallBack(code)) {
                LogUtil.e("pay not callback,return");
                return;
            }
            Boom.endEvent("onResult", true, code + "--" + msg);
            switch (code) {

                case 1://初始化结果
                    // Init success is reported to the game before the flag is set, so the game's
                    // callback still sees mIsChannelInitSuccess as it was.
                    LogReportUtils.getDefault().onIntervalReport("1150");
                    mSDKCallBack.onInitResult(code);
                    mIsChannelInitSuccess = true;
                    LogUtil.e("clickFromLogin = " + clickFromLogin);
                    //只有在调用初始化成功之后才能调用登录

                    if (clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
                        sdkLogin(getActivity());
                    }

                    break;
                case 2: //初始化结果
                    // Code 2 is passed to the game unchanged, and mIsChannelInitSuccess stays
                    // false.
                    mSDKCallBack.onInitResult(code);
                    break;
                case 8://登出
                    // Auto-login is disabled and the float view and local user state are cleared
                    // before the game hears of the logout.
                    SPUtils.put(TWSDK.getInstance().getApplication(), "isautologin", false);
                    SDKPlugin.getInstance().destroyFloatView(getActivity());
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    LogReportUtils.getDefault().onLogoutResult();
                    break;
                case 10://支付结果
                case 11:
                case 33:
                    // This flag is set before dispatching to the UI thread, so isEltatorPayCallBack
                    // suppresses later duplicates straight away.
                    Constants.ISPAYCALLBACK = true;
                    try {

                        // The game's pay callback and the bind-phone dialog run on the stored
                        // activity's UI thread. If mAcivity is null, the resulting exception is
                        // caught and the game receives no pay result.
                        mAcivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSDKCallBack.onPayResult(code);
                                // Only code 10 triggers the bind-phone prompt, and only on the
                                // eltator channel.
                                if (code == 10) {
                                    if (TwConnectSDK.isEltator()) {
                                        SDKPlugin.getInstance().showBindPhoneDialog(mAcivity);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 34:
                    try {
                        // An exception thrown by the game's exit handler is caught and logged
                        // rather than propagated to the channel.
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("退出异常");
                    }
                    break;
                case 36:
                    // Wraps the channel message together with the current channel id for the game.
                    mSDKCallBack.onExtension(new ExtensionBean(TwBaseInfo.gChannelId, msg));
                    break;
                case 37:
                    // Unlike code 8, this forwards a logout without clearing preferences, the
                    // float view or local user state.
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 38:
                    mSDKCallBack.onDeleteAccountResult(true);
                    break;


            }
        }
    };

    /**
     * Installed on SDKPlugin in showAgreement. It routes plugin UI events back into TWSDK, the
     * view model, the worker and this facade.
     */
    private class PluginResultAdapter implements PluginResultListener {
        @Override
        public void onLoginSuccess(String result, String channelId) {
            // The login result goes to TWSDK with its channel id rather than straight to the game.
            TWSDK.getInstance().onLoginResult(result, channelId);
        }

        @Override
        public void onUpdateLoginInfo() {
            // Reloads login info using the session id currently held in TwBaseInfo.gSessionObj.
            mConnectSDKViewModel.loadLoginInfo(getActivity(), TwBaseInfo.gSessionObj.getSessionid());
        }

        @Override
        public void onLogout() {
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
        }

        @Override
        public void deleteDatabaseOrder(TWPayParams params) {
            getTwWorker().removeOrderInfo(params);
        }

        @Override
        public void checkOrderResult(int whatOrder, String payInfo) {
            // Re-queues an order check on the worker after TwWorker.RETRY_DELAY_MS, keyed by the
            // given message type.
            getTwWorker().postDelayedMessage(whatOrder, payInfo, TwWorker.RETRY_DELAY_MS);
        }

        @Override
        public void onDeleteAccountSuccess() {
            // Reports code 38 through TWSDK, so mSDKListener tells the game, and then performs a
            // full logout.
            TWSDK.getInstance().onResult(38, "delete account success");
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
        }

        @Override
        public void onAgreementAndPermissionSuccess() {
            // The agreement callback may be null if showAgreement was given none. In that case
            // acceptance goes unreported.
            if (mTwSDKAgreementCallBack != null) {
                mTwSDKAgreementCallBack.onAccept();
            }
        }

        @Override
        public void onRealNameSuccess(int code, int age) {
            // The stored code is forced to 1 whatever code arrives, while the incoming code is
            // passed on to the game's real-name callback.
            getAuthenticationBean().setAge(age);
            getAuthenticationBean().setCode(1);
            setAuthenticationSucc(code, "认证成功");
            LogReportUtils.getDefault().onRealNameSuccess();

        }

        @Override
        public void onResult(int code, String msg) {
            TWSDK.getInstance().onResult(code, msg);
        }


    }

    private TwChannelAgreementListener mTwChannelAgreementListener;
    private TwSDKAgreementCallBack mTwSDKAgreementCallBack;
    /**
     * Final and created in the constructor, so getAuthenticationBean returns the same object for
     * the singleton's lifetime.
     */
    private final AuthenticationBean mAuthenticationBean;

    private TwConnectSDK() {
        mAuthenticationBean = new AuthenticationBean();
    }

    /**
     * Creates the singleton lazily, with a second null check inside the class lock so that racing
     * first callers build only one instance.
     */
    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            synchronized (TwConnectSDK.class) {
                if (mInstance == null) {
                    mInstance = new TwConnectSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needs a logged-in TWSDK user, which sdkPayV2 checks first. It sends the platform user id,
     * username and channel SDK user id together with the ratio.
     */
    public void getOrderByChannel(Activity activity, TWPayParams params) {
        // ELTATOR_RATIO is read from the metadata. An empty string is passed when it is absent.
        String ratio = TWSDK.getInstance().getMetaData().getString("ELTATOR_RATIO", "");
        mConnectSDKViewModel.loadOrderByChannel(activity, TWSDK.getInstance().getUser().getUserID() + "", TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getSdkUserID(), ratio, params);
    }

    public void getOrder(Activity activity, TWPayParams params) {
        // The platform user id is used when the pay platform is 1 or the channel is eltator.
        // Otherwise the channel's SDK user id is used.
        String userID = (mPayPlatformFlag == 1 || isEltator()) ? TWSDK.getInstance().getUser().getUserID() + "" : TWSDK.getInstance().getUser().getSdkUserID() + "";
        mConnectSDKViewModel.loadOrder(activity, userID, TWSDK.getInstance().getUser().getUsername(), params);
    }

    /**
     * Receives a created order and hands its data to setOrderInfo for routing to a pay UI.
     */
    public void getOrderSuccess(TWPayParams params, GetOrderResult dataJson) {
        // A new order: its pay result reaches the game, whatever the last order's did.
        Constants.ISPAYCALLBACK = false;
        setOrderInfo(getActivity(), params, dataJson.getData());
    }

    public void getOrderFail(int errorCode, String errMsg, String extension) {
        // Closes the pay Boom event as failed with the text "code,message", for example
        // "500,timeout".
        Boom.create("pay").status(false).message(errorCode + "," + errMsg).endEvent();
        // Clearing the guard lets the player retry the order immediately.
        isGetOrder = false;
        // The dialog text embeds the numeric error code and the server message on separate lines,
        // and the extension is passed on to the dialog.
        String msg = "亲爱的玩家，您好！下单异常，如有需要请联系客服\n错误码：" + errorCode + "\n" + errMsg;
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), msg, extension);
        ToastUtils.toastShow(getActivity(), "下单失败，" + errMsg);
        LogReportUtils.getDefault().doPayErrorReport("下单失败", "", errMsg);
        Constants.ISPAYCALLBACK = false;
    }

    public void getOrderLimit(AntiOauthContent antiOauthContent, String tips) {
        // An anti-addiction limit blocks the order. The tips dialog replaces any pay UI, and the
        // guard is released.
        SDKPlugin.getInstance().showAntiAddictionTips(getActivity(), antiOauthContent, tips);
        isGetOrder = false;
        Constants.ISPAYCALLBACK = false;
    }

    /**
     * This fills the params from the server order and routes payment. The order is routed to the
     * eltator pay UI when the channel is eltator, the server switch lySwitch is 1, or the pay
     * platform is 1. In every other case it goes to the channel's pay.
     */
    private void setOrderInfo(Activity activity, TWPayParams params, TWOrder order) {
        if (order != null) {
            // Copies the order id, extension and last payment method into the game's params before
            // either pay path reads them.
            params.setOrderID(order.getOrderId());
            params.setExtension(order.getExtension());
            params.setLastPayMethod(order.getLastPaymentMethod());
            if (isEltator() || order.getLySwitch() == 1 || mPayPlatformFlag == 1) {
                eltatorPay(activity, params, order);
            } else {
                // The lifecycle proxy is told about the purchase before the channel's pay UI is
                // invoked.
                FrameworkLifecycleProxy.of().onRequestPurchase(activity, Intention.of().setObj(params));
                EltatorPay.getInstance().pay(params);
            }
            // The guard is released as soon as the order is routed, so it covers the order
            // request, not the payment itself.
            isGetOrder = false;
        } else {
            // A null order only releases the guard. No message reaches the player or the game.
            isGetOrder = false;
        }
    }

    private void qudaoLogin(Activity activity) {
    }

    private void twTencentLogin(Activity activity, String channelID) {
    }


    private void eltatorPay(Activity activity, TWPayParams params, TWOrder twOrder) {
        SDKPlugin.getInstance().sdkPay(activity, params, twOrder);
        // Reports a pay action with type 2 after the platform pay UI has been opened.
        ActionReporter.getInstance().onPayEvent(activity, 2);
    }

    /**
     * Resets local login state: the session info bean, the TWSDK user, the authentication code and
     * age, and the stored role data.
     */
    private void setUserInfoNull() {
        TwBaseInfo.gSessionObj.setInfoBean(getActivity(), null);
        TWSDK.getInstance().setUser(null);
        if (getAuthenticationBean() != null) {
            getAuthenticationBean().setCode(0);
            getAuthenticationBean().setAge(0);
        }
        if (TWSDK.getInstance().getUser() != null) {
            TWSDK.getInstance().getUser().setExtension("");
            TWSDK.getInstance().getUser().setSdkUserID("");
            TWSDK.getInstance().getUser().setSdkUserName("");
            TWSDK.getInstance().getUser().setToken("");
            TWSDK.getInstance().getUser().setUserID(0);
            TWSDK.getInstance().getUser().setUsername("");
            TWSDK.getInstance().getUser().setSuc(false);
        }
        setUserExtraDataString("");
    }

    private void eltatorLogin(Activity activity, String channelID) {
        SDKPlugin.getInstance().sdkLogin(activity, channelID);
    }

    /**
     * Maps a metadata key, such as tw_third_login_wechat, to the helper instance loaded for it. It
     * is filled by initThirdSDK.
     */
    private HashMap<String, AbstractThirdLoginHelper> mThirdLoginHelperHaspMap;

    public void extraChanged(int type, String data, Bundle bundle) {
        TWSDK.getInstance().extraChanged(type, data, bundle);
    }

    /**
     * Runs the main init chain in this order: crash capture, agent cleanup, environment check,
     * channel init, create report, update check, environment fallback, init request, database and
     * worker, a synthetic permission result, then third-party login helpers. A null activity skips
     * all of it.
     */
    public void initConfig(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        //接入渠道时候，增加快速创建XCrash的sdk
        Bundle metaDataBundle = TWSDK.getInstance().getMetaData();
        // Crash capture is on by default, and the metadata flag ELTATOR_HIDE_XCRASH turns it off.
        // The channel id must parse as an int, and an empty id becomes 0.
        if (!metaDataBundle.getBoolean("ELTATOR_HIDE_XCRASH", false)) {
            // The crash config waits 3 seconds, uses platform 1 and takes the SDK version code,
            // app id and channel id. For example, channel "68" becomes 68.
            CrashConfig crashConfig = new CrashConfig.Builder()
                    .showLog(true)
                    .setExceptionCallback(new HandleExceptionCallback() {
                        @Override
                        public void onHandleException(Throwable tr) {

                        }
                    })
                    .setSleepSecond(3)
                    .setPlatform(1)
                    .setSdkVersion(TwVersion.getVersionCode() + "")
                    .setAppId(TwBaseInfo.gAppId)
                    .setChannel(!TextUtils.isEmpty(TwBaseInfo.gChannelId) ? Integer.parseInt(TwBaseInfo.gChannelId) : 0)
                    .build();
            // Uses the stored activity rather than the parameter. Both are the same object when
            // reached through initOaid.
            ZDCrash.getInstance().init(getActivity(), crashConfig);
            ZDCrash.getInstance().setOaid(TwBaseInfo.gOAId);
        }

        CommonFunctionUtils.cleanAgentIdAndSiteId();
        //运行环境检测初始化
        initSafeManager(activity);

        //初始化各个渠道
        if (!isEltator() && !mIsAdvanceInitChannel) {
            LogUtil.e("init thrid");
            TWSDK.getInstance().init(activity);
        }
        LogReportUtils.getDefault().onCreateReport(activity, savedInstanceState);


        mConnectSDKViewModel.loadUpdateData(activity);

        // If the asynchronous check has not filled gDes yet, the environment is read synchronously
        // so that the following init request carries an encrypted value.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            LogUtil.e("TwBaseInfo.gDes 为空，模糊赋值");
            try {
                String env = SafeLibUtil.env(activity).toString();
                LogUtil.e("当前运行环境 = " + env);
                TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(env);
                //启动盒子云手机判断
                judgeCloud(activity, env);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The init request is issued after the gDes fallback, so it is not sent before that
        // attempt has completed.
        mConnectSDKViewModel.loadInit(activity);
        initDb(activity);

        // Delivers request code 1 with three results of 0, which is
        // PackageManager.PERMISSION_GRANTED, to the lifecycle proxy, TWSDK and the log report, as
        // if permissions had been granted.
        onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{0, 0, 0});

        // Third-party helpers are created last, so each helper's init receives the stored
        // activity.
        initThirdSDK();

    }

    /**
     * Opening the writable database forces it to be created. The worker is started only if it is
     * not already running, so repeated initConfig calls do not restart it.
     */
    private void initDb(Activity activity) {
        MyDatabaseHelper.getInstance(activity).getWritableDatabase();
        if (!getInstance().getTwWorker().isRunning()) {
            getInstance().getTwWorker().start();
        }

    }

    private void initSafeManager(final Context context) {

        // A dynamic proxy stands in for the environment callback interface. Only an onComplete
        // call with arguments is acted on, and every call returns null.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("onComplete") && args != null) {
                    try {

                        // The first argument's text is the environment JSON. It is RSA-encrypted
                        // into gDes, reported as simulator data and then classified by judgeCloud.
                        String result = args[0].toString();
                        TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(result);
                        mConnectSDKViewModel.reportSimulator(context);

                        //启动盒子云手机判断
                        judgeCloud(context, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };

        SafeLibUtil.env(context, handler, getClass().getClassLoader());
    }

    /**
     * Classifies the device from the environment JSON into TwBaseInfo.gRuntimeEnvironment. A
     * missing or zero "virtual" reads as 0 and gives simulator. For example, {"virtual":1} without
     * "device" gives cloud_machine.
     */
    private void judgeCloud(Context context, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("virtual") != 0) {
                String type = jsonObject.optString("device");
                if (TextUtils.isEmpty(type)) {
                    TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.cloud_machine;
                } else {

                    // With a device value present, a stored cloud result of "cloud" decides the
                    // outcome. Otherwise a camera flash makes it actual_phone, and no flash makes
                    // it cloud_machine.
                    String cloud_result = TwBaseInfo.mExtraConstantHashMap.get(TwBaseInfo.KEY_HEZI_CLOUD_RESULT);
                    if ("cloud".equals(cloud_result)) {
                        TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.cloud_machine;
                    } else {
                        // 有闪光灯视为真实手机，否则视为云手机
                        boolean hasCameraLight = MobileInfoUtil.isHasCameraLight(context);
                        if (hasCameraLight) {
                            //真实手机
                            TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.actual_phone;
                        } else {
                            //云手机
                            TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.cloud_machine;
                        }
                    }

                }

            } else {
                TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.simulator;
            }

        } catch (Exception e) {
            // Unparseable JSON leaves gRuntimeEnvironment as it was.
            e.printStackTrace();
        }
    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        TWSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("sdk onConfigurationChanged");
        TWSDK.getInstance().onConfigurationChanged(newConfig);
        // The lifecycle proxy hears of configuration changes only on the eltator channel, while
        // TWSDK always does.
        if (isEltator()) FrameworkLifecycleProxy.of().onConfigurationChanged(getActivity());
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onDestroy() {
        LogUtil.i("sdk onDestroy");
        // TWSDK is torn down before the lifecycle proxy, and the report is sent last.
        TWSDK.getInstance().onDestroy();
        FrameworkLifecycleProxy.of().onDestroy(getActivity());
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("sdk onNewIntent");
        TWSDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onPause() {
        LogUtil.i("sdk onPause");
        // On pause the proxy is told before TWSDK, the reverse of onStop's order.
        FrameworkLifecycleProxy.of().onPause(getActivity());
        TWSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("sdk onRequestPermissionsResult");
        // Receives both real permission results and the synthetic grant sent from initConfig.
        FrameworkLifecycleProxy.of().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        LogUtil.i("sdk onRestart");
        TWSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }

    public void onResume() {
        LogUtil.i("sdk onResume");
        TWSDK.getInstance().onResume();
        // The lifecycle proxy resumes only while a TWSDK user is set, so it is skipped before
        // login and after logout.
        if (TWSDK.getInstance().getUser() != null) {
            FrameworkLifecycleProxy.of().onResume(getActivity());
        }
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("sdk onSaveInstanceState");
        TWSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onStart() {
        LogUtil.i("sdk onStart");
        // Unlike most lifecycle forwards here, onStart sends no log report.
        FrameworkLifecycleProxy.of().onStart(getActivity());
        TWSDK.getInstance().onStart();
    }

    public void onStop() {
        LogUtil.i("sdk onStop");
        TWSDK.getInstance().onStop();
        FrameworkLifecycleProxy.of().onStop(getActivity());
        LogReportUtils.getDefault().onStopReport();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("sdk onWindowFocusChanged");
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FrameworkLifecycleProxy.of().onActivityResult(getActivity(), requestCode, resultCode, data);
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        LogReportUtils.getDefault().onActivityResultReport(requestCode, resultCode, data);
    }

    public TwSDKAgreementCallBack getTwSDKAgreementCallBack() {
        return mTwSDKAgreementCallBack;
    }

    /**
     * Requires showAgreement to have run first, since that is where the view model is created. It
     * stores the activity, saved state and game callback that the rest of init reads.
     */
    public void initSDK(Activity activity, Bundle bundle, TwSDKCallBack twSDKCallBack) {
        LogUtil.e("initSDK");
        LogReportUtils.getDefault().onIntervalReport("1140");

        if (mConnectSDKViewModel == null) {
            Log.e("eltator", "协议接口没先调用");
            Boom.endEvent("initSDK", false, "协议接口没先调用");
            ToastUtils.toastShow(activity, "协议接口没先调用");
            return;
        }
        this.mAcivity = activity;
        TwBaseInfo.gContext = mAcivity;
        this.mSavedInstanceState = bundle;
        this.mSDKCallBack = twSDKCallBack;
        // The listener is registered before any channel init below, so init results have somewhere
        // to go.
        TWSDK.getInstance().setSDKListener(mSDKListener);
        FrameworkLifecycleProxy.of().onCreate();

        // Old login info is moved to its new path before any login can read it.
        LoginInfoUtils.moveOldLoginInfoToNewPath(activity);

        // Advance-init channels start the channel SDK here, and this method does not go on to
        // initOaid for them. Other channels continue to initOaid.
        if (mIsAdvanceInitChannel) {
            if (!isEltator()) {
                LogUtil.e("init thrid");
                TWSDK.getInstance().init(activity);
            }
        } else {
            initOaid();
        }

    }

    /**
     * Gets the OAID before running initConfig. Below Android 8 (API 26) it skips the lookup.
     * Otherwise it waits for Tattoo's callback and hops to the UI thread. Any Throwable from the
     * lookup falls back to running initConfig straight away.
     */
    public void initOaid() {
        LogUtil.e("eltator", "initOaid");
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0
                initConfig(mAcivity, mSavedInstanceState);
            } else {
                Tattoo.DEBUG = true;
                Tattoo.o(mAcivity, new Tattoo.O() {
                    @Override
                    public void valid(String oaid) {
                        // The OAID is stored before initConfig runs, so the crash config and init
                        // requests can read TwBaseInfo.gOAId.
                        TwBaseInfo.gOAId = oaid;
                        mAcivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initConfig(mAcivity, mSavedInstanceState);
                            }
                        });
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.e("oaid 异常 = " + t.getMessage());
            initConfig(mAcivity, mSavedInstanceState);
        }
    }

    /**
     * After the domain data is available, advance-init channels start the channel's agreement
     * flow, which forwards acceptance to the game. Other channels request the init-before data
     * instead.
     */
    public void requestDomainSuccess() {
        if (mIsAdvanceInitChannel) {
            //初始化渠道免登陆sdk
            mTwChannelAgreementListener = new TwChannelAgreementListener() {
                @Override
                public void onChannelAgreementAccept() {
                    if (mTwSDKAgreementCallBack != null) {
                        mTwSDKAgreementCallBack.onAccept();
                    }
                }
            };
            EltatorAgreement.getInstance().init(getActivity(), mTwChannelAgreementListener);
        } else {
            requestInitBefore();
        }
    }


    /**
     * Advance-init channels return the once-only agreement detail as JSON, but only when its
     * winSwitch is 1. Otherwise, or on a serialisation error, they return an empty string. Other
     * channels ask EltatorUser.
     */
    public String getAgreement() {
        if (mIsAdvanceInitChannel) {
            if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null && mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
                try {
                    return JsonUtils.toJson(mInitBeforeBean.getData().getUserOnceDetail());
                } catch (Exception e) {
                    LogUtil.e("getAgreementText Exception = " + e.toString());
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return EltatorUser.getInstance().getAgreementText();
        }
    }

    /**
     * Returns the once-only detail's winSwitch, or 0 while the init-before data or any part of its
     * path is missing.
     */
    public int getAgreementSwitch() {
        if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
            return mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch();
        } else {
            return 0;
        }
    }

    /**
     * Only stores the mapped sensor orientation in TwBaseInfo.screenOrientation. Values other than
     * portrait and landscape map to SCREEN_ORIENTATION_SENSOR. Nothing is applied to an activity
     * here.
     */
    public void setScreenOrientation(int orientation) {
        int screenOrientation;
        switch (orientation) {
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT://竖屏
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE://横屏
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        TwBaseInfo.screenOrientation = screenOrientation;
    }

    private void initThirdSDK() {
        // A new map replaces any earlier one, so helpers loaded by a previous initConfig are
        // dropped.
        mThirdLoginHelperHaspMap = new HashMap<>();
        addThirdLoginSDK("tw_third_login_wechat");
        addThirdLoginSDK("tw_third_login_douyin");
        addThirdLoginSDK("tw_third_login_taptap");
    }

    /**
     * The metadata value under the key names a helper class. Its static getInstance is invoked
     * reflectively, the result is initialised with the stored activity, and it is kept under the
     * key. A missing class, a missing method or a failed cast leaves the key absent.
     */
    private void addThirdLoginSDK(String clazzName) {
        try {
            if (mThirdLoginHelperHaspMap == null) {
                mThirdLoginHelperHaspMap = new HashMap<>();
            }
            Bundle metaDataBundle = TWSDK.getInstance().getMetaData();
            if (metaDataBundle.containsKey(clazzName)) {
                String helperClassName = metaDataBundle.getString(clazzName);
                Class<?> clazz = Class.forName(helperClassName);
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                AbstractThirdLoginHelper helper = (AbstractThirdLoginHelper) getInstance.invoke(clazz);
                if (helper != null) {
                    helper.init(getActivity());
                    mThirdLoginHelperHaspMap.put(clazzName, helper);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns null for a key whose helper was not loaded. A no-op helper is returned only if the
     * lookup itself throws, for example before initThirdSDK has created the map.
     */
    public AbstractThirdLoginHelper getThirdLoginHelper(String key) {
        try {
            return mThirdLoginHelperHaspMap.get(key);
        } catch (Exception e) {
            return new AbstractThirdLoginHelper() {
                @Override
                public void init(Context context) {

                }

                @Override
                public void login(Context context) {

                }
            };
        }
    }

    /**
     * 第三方登录
     */
    private boolean isHasThirdLogin() {
        // False until initThirdSDK has run and at least one helper loaded.
        if (mThirdLoginHelperHaspMap == null) {
            return false;
        } else {
            return !mThirdLoginHelperHaspMap.isEmpty();
        }
    }

    /**
     * Without a user name the announcement is requested anonymously. Otherwise it is requested
     * with the current user name and session id.
     */
    public void startAnnouncementDia() {
        if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            mConnectSDKViewModel.loadAnnouncementDialog("", "");
        } else {
            mConnectSDKViewModel.loadAnnouncementDialogAfterLogin(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
        }

    }

    /**
     * On eltator this is always false. Other channels ask the channel SDK whether it supports
     * exit.
     */
    private boolean isSupportExit() {
        if (!isEltator()) {
            return EltatorUser.getInstance().isSupport("exit");
        } else {
            return false;
        }

    }

    /**
     * 联运 登录SDK
     */
    public void sdkLogin(final Activity activity) {
        LogUtil.e("sdkLogin");
        // Set before the checks below, so a tap rejected while init is pending is still remembered
        // for replay.
        clickFromLogin = true;
        //未init成功不允许登录
        if (TextUtils.isEmpty(mLoginPlatformFlag)) {
            ToastUtils.toastShow(activity, "正在初始化，请稍后");
            return;
        }

        /*防止登录过程中连续点击触发多次登录回调的问题*/
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }


        LogUtil.e("TwBaseInfo.gEltatorLogo:" + TwBaseInfo.gEltatorLogo);
        //根据登录方式切换对应的SDK
        if (isEltator()) {
            eltatorLogin(activity, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
        } else {
            if (isEltatorLoginPlatform()) {
                eltatorLogin(activity, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
            } else {
                EltatorUser.getInstance().login();
            }
        }
    }

    /**
     * 联运 登出SDK
     */
    public void sdkLogout(Activity activity) {
        LogUtil.i("logout");
        // Auto-login and the stored login type are cleared before either path, so they stay
        // cleared even when the server logout fails.
        SPUtils.put(activity.getApplicationContext(), "isautologin", false);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", "");
        LogReportUtils.getDefault().onIntervalReport("370");
        // Only channels that are not eltator and use the third-party login platform "0" log out
        // through the channel. All other cases log out through the platform server and clear local
        // state only on success.
        if (!isEltator() && mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            EltatorUser.getInstance().logout();
        } else {
            LogUtil.i("logout game inner");
            TwLoadingDialog.showDialogForLoading(activity);
            // Logs out on the server with the current session id. On failure only a toast appears,
            // and local user state and the game are left untouched.
            AccessRepository.provide().sdkLogout(TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {

                @Override
                public void onDataNotAvailable(int errorCode, String errorMsg, String param) {
                    TwLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(activity, errorMsg);
                }

                @Override
                public void onRequestSuccess(BaseDataV2 data) {
                    TwLoadingDialog.cancelDialogForLoading();
                    // Local state is cleared before code 8 is reported, so mSDKListener's own
                    // clearing repeats it harmlessly.
                    setUserInfoNull();
                    TWSDK.getInstance().onResult(8, "logout success");
                    //游戏中控制登出,可能会出现界面没消失的情况
                    DialogFragment dialogFragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                }
            });
        }
    }

    public void sdkDeleteAccount(Activity activity) {
        // Advance-init channels delete the account through the channel. On success they take the
        // same path as the plugin's delete success: code 38 and then logout.
        if (mIsAdvanceInitChannel) {
            EltatorUser.getInstance().deleteAccount(new TwChannelAccountHandleListener() {
                @Override
                public void onAccountDeleteSuccess(Activity channelActivity) {
                    SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
                }
            });
        } else {
            // Other channels hand the current user and the init-before data to the platform's
            // delete-account UI.
            SDKPlugin.getInstance().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), getInitBeforeBean());
        }
    }

    /**
     * 联运支付SDK
     */

    /*获取支付订单*/
    public void sdkPayV2(final Activity activity, TWPayParams payParams) {
        // A null params object is ignored silently, with no toast and no callback.
        if (payParams == null) return;

        // A user with no token or a user id of 0 counts as logged out.
        if (TWSDK.getInstance().getUser() == null
                || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())
                || TWSDK.getInstance().getUser().getUserID() == 0) {
            ToastUtils.toastShow(activity, "用户未登录");
            return;
        }

        // The ids are compared as strings. For example, user id 1024 passes only if
        // params.getUserId() returns "1024".
        if (!String.valueOf(TWSDK.getInstance().getUser().getUserID()).equals(payParams.getUserId())) {
            ToastUtils.toastShow(activity, "账户信息异常，请重新登录");
            return;
        }
        // 支付防误触
        if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        TwLoadingDialog.showDialogForLoading(mAcivity);
        // The pay switch request comes first, and its platform value decides how the order is
        // placed.
        OrderRepository.provide().loadPaySwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(mAcivity), TWSDK.getInstance().getUser().getUsername(), new com.eltator.gamesdk.data.source.order.Contract.loadPaySwitchCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String param) {
                TwLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(activity, "获取支付开关失败");
            }

            @Override
            public void onPaySwitch(SwitchPlatformBean switchPlatformBean) {
                TwLoadingDialog.cancelDialogForLoading();
                //支付订单防重
                if (!isGetOrder) {
                    isGetOrder = true;
                    // Stored before routing because getOrder and setOrderInfo read it later for
                    // this order.
                    mPayPlatformFlag = switchPlatformBean.getData().getPlatform();
                    // Channels that are not eltator with a platform value other than 1 place the
                    // order through the channel with the ratio. Otherwise the order goes through
                    // the platform.
                    if (!isEltator() && switchPlatformBean.getData().getPlatform() != 1) {
                        getOrderByChannel(activity, payParams);
                    } else {
                        getOrder(activity, payParams);
                    }
                } else {
                    ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");

                }
            }
        });
    }

    public void sdkExit(Activity activity) {
        LogUtil.i("exit");
        // The channel exit is used only for the third-party login platform, unless the channel is
        // eltator without exit support. Every other case shows the optional confirm dialog or
        // reports code 34 directly.
        if (!(isEltator() && !isSupportExit()) && mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("isSupportExit");
            EltatorUser.getInstance().exit();
        } else {
            LogUtil.i("onResultExit");
            // The confirm dialog appears only when the ELTATOR_SHOW_EXIT_DIALOG metadata is true.
            // Either way the game learns of the exit through code 34, routed via TWSDK and
            // mSDKListener.
            if (TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_SHOW_EXIT_DIALOG")) {
                LogReportUtils.getDefault().onIntervalReport("630");
                TwExitDiglogFragment exitDialog = new TwExitDiglogFragment(new TwExitDiglogFragment.TwExitListener() {
                    @Override
                    public void exitSuccess(int result) {
                        TWSDK.getInstance().onResult(34, "exit success");
                    }
                });
                exitDialog.show(activity.getFragmentManager(), "退出确认");
            } else {
                TWSDK.getInstance().onResult(34, "exit success");
            }

        }

    }

    /**
     * Returns the first permission entry's dialog winSwitch. An empty list gives 0, and any
     * exception while reading, such as a null list or dialog, also yields 0.
     */
    public int getPolicyPermissionSwitch() {
        int winSwitch = 0;
        try {
            if (mInitBeforeBean != null && mInitBeforeBean.getData() != null) {
                List<InitBeforeBean.DataDTO.Permissions> permissions = mInitBeforeBean.getData().getPermissions();
                if (permissions.size() > 0) {
                    winSwitch = permissions.get(0).getDialog().getWinSwitch();
                }
            }
        } catch (Exception e) {

        }

        return winSwitch;
    }

    /**
     * 打开用户中心
     */
    public void startGameCenter() {
        LogUtil.i("startGameCenter");
        // Channels that are not eltator open the channel's own game center with the channel id.
        if (!isEltator()) {
            EltatorUser.getInstance().startGameCenter(TwBaseInfo.gChannelId);
        } else {
            // On eltator, a missing user, a user id of 0 or an empty token starts a login instead
            // of opening the user center.
            if (TWSDK.getInstance().getUser() == null || TWSDK.getInstance().getUser().getUserID() == 0 || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
                TwAPI.getInstance().login(mAcivity);
            } else {
                SDKPlugin.getInstance().showUserCenterDialog(getActivity());
            }

        }

    }

    /**
     * 显示在线客服
     */
    public void showOnlineService(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        SDKPlugin.getInstance().showOnlineService(activity);

    }

    /**
     * 显示个人中心
     */
    public void showPersonalCenter(Activity activity) {
        // Shown only on eltator with a live session: session object, info bean and session id all
        // present. Otherwise nothing happens.
        if (isEltator() && TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getInfoBean() != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            SDKPlugin.getInstance().showPersonalCenter(activity);
        }
    }

    /**
     * 显示绑定手机号码 - 直接点击
     */
    public void showBindPhoneView(Activity activity) {
        // The same eltator and live-session conditions apply as for the personal center. Otherwise
        // nothing happens.
        if (isEltator() && TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getInfoBean() != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            SDKPlugin.getInstance().showBindPhoneView(activity);
        }
    }

    /**
     * First required entry point. Each call creates a fresh view model and re-installs the plugin
     * and business-error listeners. It reads the advance-init flag and fills TwBaseInfo through
     * setAppInfo.
     */
    public void showAgreement(Activity activity, TwSDKAgreementCallBack twSDKAgreementCallBack) {
        mTwSDKAgreementCallBack = twSDKAgreementCallBack;

        mConnectSDKViewModel = new ConnectViewModel(this);
        this.mAcivity = activity;
        mIsAdvanceInitChannel = TWSDK.getInstance().getSDKParams().getBoolean("isAdvanceInitChannel", false);
        setAppInfo(activity);
        SDKPlugin.getInstance().init();
        SDKPlugin.getInstance().setPluginResultListener(new PluginResultAdapter());
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(new BusinessErrorCodeHandler());

        int gAppId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID");
        String gAppKey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY");
        // A missing game id (read as 0) or an empty app key shows a dialog that cannot be
        // cancelled, whose only button finishes the activity. Initialisation below still
        // continues.
        if (gAppId == 0 || TextUtils.isEmpty(gAppKey)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + gAppId + "\nappkey : " + gAppKey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
            builder.show();
        } else {
            LogUtil.i("appid : " + gAppId + "\n" + "appkey : " + gAppKey);
        }
        // Starts loading domain data, which every path reaches regardless of the parameter check.
        initBackupDomain();

    }

    public void showAgreementDialog() {
        // Advance-init channels show the channel's agreement dialog. Others show the platform
        // dialog built from the init-before data, which is null if not yet loaded.
        if (mIsAdvanceInitChannel) {
            EltatorUser.getInstance().showAgreementDialog();
        } else {
            SDKPlugin.getInstance().showAgreement(getActivity(), getInitBeforeBean());
        }
    }


    public void requestInitBefore() {
        mConnectSDKViewModel.loadInitBefore();
    }


    public void requestInitBeforeSuccess(InitBeforeBean initBeforeBean) {
        // The bean is kept in memory for the getters and also saved as JSON in preferences before
        // the plugin reacts to it.
        mInitBeforeBean = initBeforeBean;
        SPUtils.put(getActivity(), "initbeforebean数据", JsonUtils.toJson(initBeforeBean));
        SDKPlugin.getInstance().initBeforeEvent(getActivity(), initBeforeBean);
    }

    public void showInitFailTipsDialog(Activity activity, int code, String msg, String requestId, boolean needRetry) {
        SDKPlugin.getInstance().showInitFailDialog(activity, code, msg, requestId, needRetry);
    }


    /**
     * 上报角色数据
     */
    public void submitExtendData(Activity activity, final TWUserExtraData data) {
        try {
            if (!isEltator()) {
                EltatorUser.getInstance().submitExtraData(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().submitExtendData(activity, data);
        // Valid data types are 0 to 6 inclusive. For example, type 7 is only logged and goes no
        // further.
        if (data.getDataType() < 0 || data.getDataType() > 6) {
            Log.e("eltator", "error datatype:" + data.getDataType() + "!上报数据datatype不能大于6也不能小于0");
            return;
        }
        String userID = data.getUserID() + "";
        // A role user id of 0 is replaced by the logged-in user's id when one exists.
        if (userID.equals("0")) {
            if (TWSDK.getInstance().getUser() != null) {
                userID = TWSDK.getInstance().getUser().getUserID() + "";
            }
        }
        // Without a logged-in user the name "nologin" is reported.
        String userName = TWSDK.getInstance().getUser() == null ? "nologin" : (TWSDK.getInstance().getUser().getUsername() + "");
        mConnectSDKViewModel.reportRoleData(userID, userName, data);
        setUserExtraDataString(JsonUtils.toJson(data));
        // For role creation, only the first bad field, checked in the order role id, role name,
        // server id, server name, user id, is shown. For example, a role id of "0" hides a bad
        // role name.
        if (data.getDataType() == TWUserExtraData.TYPE_CREATE_ROLE) {

            //做空值判断，防止用户漏传
            String msg = "";
            if (TextUtils.isEmpty(data.getRoleID()) || "0".equals(data.getRoleID())) {
                msg = "创角事件roleId不正确";
            } else if (TextUtils.isEmpty(data.getRoleName()) || "0".equals(data.getRoleName())) {
                msg = "创角事件roleName不正确";
            } else if (TextUtils.isEmpty(data.getServerID()) || "0".equals(data.getServerID())) {
                msg = "创角事件ServerId不正确";
            } else if (TextUtils.isEmpty(data.getServerName()) || "0".equals(data.getServerName())) {
                msg = "创角事件ServerName不正确";
            } else if (TextUtils.isEmpty(userID) || "0".equals(userID)) {
                msg = "创角事件userId不正确";
            }
            if (!TextUtils.isEmpty(msg)) {
                SDKPlugin.getInstance().showErrorDialogTips(getActivity(), msg, "");
            }

        }
    }


    public void showAnnouncementDialog(AnnouncementBean announcementBean) {
        // When the announcement carries an online-service value, it is written into the cached
        // INITLOGINDATA customer entry. The announcement is shown in every case, including a null
        // bean.
        if (announcementBean != null && announcementBean.getData() != null && !TextUtils.isEmpty(announcementBean.getData().getOnKf())) {
            String data = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "INITLOGINDATA", "");
            InitBean initBean = JsonUtils.fromJson(data, InitBean.class);
            if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
                initBean.getData().getCustomer().setOnkf(announcementBean.getData().getOnKf());
                SPUtils.put(TwConnectSDK.getInstance().getActivity(), "INITLOGINDATA", JsonUtils.toJson(initBean));
            }
        }
        SDKPlugin.getInstance().showAnnouncement(getActivity(), announcementBean);
    }

    /**
     * 渠道登录 回调给 sdk API
     */
    public void loginTypeResult(String flag) {
        // Stores the server's login platform, which unblocks sdkLogin and selects the logout and
        // exit paths.
        mLoginPlatformFlag = flag;
        startAnnouncementDia();
        LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
        // Eltator and advance-init channels report init success here. Other channels wait for their
        // own SDK's init result and only replay a pending login.
        if (isEltator() || mIsAdvanceInitChannel) {
            TWSDK.getInstance().onResult(1, "init success");
            LogUtil.i("mLoginPlatformFlag is TW_PLATFORM");
        } else {
            // For the remaining channels a pending login is replayed only if their init has
            // already succeeded. Otherwise the init-success result replays it.
            if (mIsChannelInitSuccess && clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
                sdkLogin(getActivity());
            }
        }
    }

    /**
     * Copies app id, key, channel id, QQ and WeChat ids and the logo from metadata into
     * TwBaseInfo. A missing or 0 channel id becomes 67.
     */
    private void setAppInfo(Activity activity) {
        TwAppInfo twAppInfo = new TwAppInfo();
        twAppInfo.setCtx(activity);
        twAppInfo.setAppId(TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID") + "");
        twAppInfo.setAppKey(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY"));
        int channelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID");
        twAppInfo.setChannelId((channelId == 0 ? 67 : channelId) + "");
        twAppInfo.setQqAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_QQAPPID"));
        twAppInfo.setWxAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_WXAPPID"));
        TwBaseInfo.gAppId = twAppInfo.getAppId();
        TwBaseInfo.gAppKey = twAppInfo.getAppKey();
        TwBaseInfo.gWXAppId = twAppInfo.getWxAppId();
        TwBaseInfo.gQQAppId = twAppInfo.getQqAppId();
        TwBaseInfo.gChannelId = twAppInfo.getChannelId();
        TwBaseInfo.gContext = activity;
        long time = System.currentTimeMillis();
        // requestrole is the MD5 of the app key, the current millisecond time and a random number
        // from 0 to 65534 concatenated as text.
        TwBaseInfo.requestrole = MD5.getMD5String(twAppInfo.getAppKey() + time + new Random().nextInt(65535));
        twAppInfo.setEltatorLogo(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_LOGO"));
        TwBaseInfo.gEltatorLogo = twAppInfo.getEltatorLogo();
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    public void showErrorAuthResult(int code, String message, String requestId) {
        // The message places the code and the server message in square brackets, for example
        // [500:timeout]. The request id is passed to the dialog.
        String msg = "亲爱的玩家，您好！登录异常[" + code
                + ":" + message
                + "]，请尽快联系客服协助解决。";
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), msg, requestId);
    }

    /**
     * 实人认证回调
     */
    public void setAuthenticationSucc(int code, String message) {

        // The call is dropped when the game has not set an authentication callback.
        if (authenticationCallBack != null)
            authenticationCallBack.realNameAuthenticatSucc(code, message);
    }

    public void setUserExtraDataString(String userExtraData) {
        mUserExtraDataString = userExtraData;

    }

    public void setExtraEventListener(TwExtraEventListener extraEventListener) {
        TWSDK.getInstance().setExtraEventListener(extraEventListener);
    }

    public String getUserExtraDataString() {
        return mUserExtraDataString;
    }


    public InitBeforeBean getInitBeforeBean() {
        return mInitBeforeBean;
    }

    public AuthenticationBean getAuthenticationBean() {
        return mAuthenticationBean;
    }

    public Activity getActivity() {
        return mAcivity;
    }

    /*升级*/
    public boolean isCheck() {

        // Reads the cached INITLOGINDATA JSON. An empty cache or a failed parse gives false, and
        // otherwise the UI config check value must be 1.
        String data = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(data)) {
            InitBean parseBean = JsonUtils.fromJson(data, InitBean.class);
            return parseBean != null
                    && parseBean.getData().getUiConfig().getCheck() == 1;
        } else {
            return false;
        }
    }

    /*实名认证*/
    public boolean isNeedVerification() {
        // Same cache as isCheck, but true only when the passport check value is 1.
        String data = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(data)) {
            InitBean parseBean = JsonUtils.fromJson(data, InitBean.class);
            return parseBean != null
                    && parseBean.getData().getUiConfig().getPassportCheck() == 1;
        } else {
            return false;
        }
    }

    /*手机号码绑定*/
    public boolean isBindPhone() {
        // True only with a live session (session object, info bean and session id present) whose
        // bindPhone value is 1.
        if (TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getInfoBean() != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * 设置手机号码绑定回调
     */
    public void setBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.mOnBindPhoneListener = onBindPhoneListener;
    }

    public void setBindPhoneResult(int code, String message) {
        // The result is dropped when the game has not set a bind-phone listener.
        if (mOnBindPhoneListener != null) {
            mOnBindPhoneListener.bindPhone(code, message);
        }
    }


    public boolean isUseXGameSDK() {
        // Read from the TWSDK SDK params, defaulting to false when the key is absent.
        return TWSDK.getInstance().getSDKParams().getBoolean("isUseXGameSDK", false);
    }

    public boolean isEltatorLoginPlatform() {
        return TWPLATFORM.equals(mLoginPlatformFlag);
    }

    public TwWorker getTwWorker() {
        // Created on first use without locking. initDb starts the thread, and callers such as the
        // plugin adapter may create it before that.
        if (mTwWorker == null) {
            mTwWorker = new TwWorker("TwWorker");
        }
        return mTwWorker;
    }

    /**
     * This is true only on the eltator channel, for pay codes 10, 11 or 33, after a pay result has
     * already been delivered.
     */
    private boolean isEltatorPayCallBack(int type) {
        return isEltator() && (type == 10 || type == 33 || type == 11) && Constants.ISPAYCALLBACK;
    }


    /**
     * This also lazily fills gChannelId, defaulting to 67. An AGENT_TYPE_ID that is present and
     * neither empty nor "1" forces false. Otherwise channel ids 1, 67 and 68, or a configured
     * channel value of 1, count as eltator.
     */
    public static boolean isEltator() {
        //初始化内存数据
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            //渠道ID
            int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            TwBaseInfo.gChannelId = (channelId == 0 ? 67 : channelId) + "";
        }
        LogUtil.i("----isEltator");

        //如果meta中包含该数据
        if (FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID") != null) {
            String agentTypeID = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID") + "";
            LogUtil.i("agentTypeID=" + agentTypeID);
            /*为空或为1时按渠道ID判断*/
            if (TextUtils.isEmpty(agentTypeID) || agentTypeID.equals("1")) {
                return TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("67") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1;
            } else {
                return false;
            }
        }

        return TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("67") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1;
    }

    /**
     * Starts the domain data request through the view model, so showAgreement must have created it
     * first.
     */
    public void initBackupDomain() {
        /*新增域名解析机制*/
        mConnectSDKViewModel.loadDomainData(mAcivity);
    }



    /**
     * Installed on TwHttpUtils in showAgreement. It reacts to HTTP business error codes.
     */
    private class BusinessErrorCodeHandler implements TwHttpUtils.OnBusinessErrorCodeListener {

        @Override
        public void onErrorCodeNotice(int code, String message) {
            switch (code) {
                case 30060009: // 游戏令牌过期
                    // The expired-login flow starts only while a TWSDK user is set. All other
                    // error codes are ignored here.
                    if (TWSDK.getInstance().getUser() != null) {
                        SDKPlugin.getInstance().loginOverdue(getActivity());
                    }
                    break;
            }

        }
    }
}
