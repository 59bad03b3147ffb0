/*
 * Acts as the single entry point that ties the host Application and main Activity to the SDK.
 * onAppAttachBaseContext loads the developer config and meta-data and builds the proxy application
 * listeners; onAppCreate then keeps the Application and registers the two common-parameter
 * providers with TwHttpUtils. Activity lifecycle calls are forwarded to each registered
 * TWActivityCallback. A login result enters through onLoginResult, is checked by the channel path
 * or the session path, and ends in onLoginResultSuccess and onAuthResult, which keep the user and
 * notify listeners. The mIsLogin flag, the cached user and the custom parameter map are state
 * shared by these paths.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hardy.boom.Boom;
import com.hardy.boomextension.BoomAdapter;
import com.hardy.boomextension.SDKParam;
import com.eltator.core.SdkCoreCallback;
import com.eltator.core.TwWorker;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWEncryptUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 游戏入口管理类
 */
public class TWSDK {
    /**
     * 默认的包名，默认的多代理application的类地址为com.a.b.c.a
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";

    /**
     * 多代理application的key名称
     */
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";

    /**
     * Created on the first getInstance call; because the constructor is private, every caller
     * shares this one object and all of its listener lists.
     */
    private static TWSDK instance = null;
    /**
     * sdk的参数配置
     */
    public TWSDKParams developInfo;
    /**
     * 当前登录用户的SDK用户ID
     */
    private String sdkUserID = null;
    /**
     * sdk内部保留的application
     */
    public Application application;
    /**
     * 注册的sdk事件回调监听
     */
    private final List<TWSDKListener> listeners;
    /**
     * 注册的多代理的生命周期回调
     */
    private final List<TWApplicationListener> applicationListeners;
    /**
     * 注册主Activity相关的生命周期回调
     */
    private final List<TWActivityCallback> activityCallbacks;

    /**
     * 主Activity的实例对象
     */
    private Activity context;
    /**
     * 用户当前登陆信息
     */
    private TwUser user = null;
    /**
     * Guards the lazy restore of user in getUser and the write of a non-null user in setUser, so
     * both paths see the same cached object.
     */
    private final Object lock = new Object();
    /**
     * 从application中取出的meta-data信息
     */
    private Bundle metaData;
    /**
     * Bound to the main looper at construction, so runOnMainThread can post work from any thread
     * even before init has supplied an Activity.
     */
    private final Handler mainThreadHandler;
    /**
     * Caller-supplied request parameters that both common-parameter providers copy in last, so a
     * key here replaces a built-in key of the same name. Being concurrent, it can be changed while
     * another thread is building a request map.
     */
    private ConcurrentHashMap<String, String> mSpecialCommonParams;
    /**
     * 扩展字段对象
     */
    private JSONObject extParamObject;

    /**
     * 额外事件监听
     */
    private TwExtraEventListener twExtraEventListener;
    /**
     * 登录认证结果的监听
     */
    private TokenResultCallBack getToketResultCallBack;
    /**
     * 额外事件回调
     */
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    /**
     * 登录结果的回调对象
     */
    private LoginForResultListern loginForResultListern;

    /**
     * Set when verification of a login result begins and cleared on every failure and on success,
     * so a second onLoginResult that arrives meanwhile is ignored instead of starting a parallel
     * verification.
     */
    private boolean mIsLogin;

    private TWSDK() {
        mSpecialCommonParams = new ConcurrentHashMap<>();
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
        mainThreadHandler = new Handler(Looper.getMainLooper());
        // extParamObject starts empty, so the exh_data parameter is sent as {} until
        // addExtParamToJsonObject adds a key.
        extParamObject = new JSONObject();
    }

    /**
     * 获取单例对象
     *
     * @return TWSDK的单例对象
     */
    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * 初始化公共参数，添加或者删除这儿即可
     *
     * @param context 上下文对象
     */
    private void initCommonRequestParamsListener(final Context context) {
        // The map is rebuilt on every call, so time, request_id, session and user fields reflect
        // the moment each request is made; the context used here is the one captured from
        // onAppCreate.
        TwHttpUtils.getInstance().setOnCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean isDeviceInfo) {
                String appId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                String pkgName = "";
                String agentType = "";
                // Without a context the package name and agent type stay empty, and an empty agent
                // type is then left out of the map entirely.
                if (context != null) {
                    pkgName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        // The meta-data object is turned into text by string concatenation, so a
                        // numeric AGENT_TYPE_ID of 12 is sent as "12".
                        agentType = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                    }
                }

                Map<String, String> commonParams = new HashMap<>();
                // Site and agent ids are sent in two forms, the configured ones and the assets
                // ones, all read through CommonFunctionUtils with the captured context.
                commonParams.put("placeid", CommonFunctionUtils.getSiteId(context));
                commonParams.put("agent_id", CommonFunctionUtils.getAgentId(context));
                commonParams.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                commonParams.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                commonParams.put("time", "" + time);
                commonParams.put("appid", appId);
                commonParams.put("os", "android");
                commonParams.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentType))
                    commonParams.put("agentTypeID", agentType);
                commonParams.put("json", "1");
                commonParams.put("sdk_version", TwVersion.getVersionName() + "");
                commonParams.put("sdk_version_code", TwVersion.getVersionCode() + "");
                commonParams.put("app_version", CommonFunctionUtils.getVersion(context));
                commonParams.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                commonParams.put("package_name", pkgName);
                commonParams.put("signature_md5", GetSingInfoUtils.signatureMD5(context));
                commonParams.put("signature_sha1", GetSingInfoUtils.signatureSHA1(context));
                commonParams.put("signature_sha256", GetSingInfoUtils.signatureSHA256(context));
                // request_id hashes the app key, the millisecond time and a random value from 0 to
                // 65534, so two requests made in the same millisecond still get different ids in
                // most cases.
                commonParams.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(0xFFFF)));
                commonParams.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                commonParams.put("operate_env", TwBaseInfo.gRuntimeEnvironment);
                // Device details are added only when the caller asks for them, which keeps
                // ordinary requests smaller; the hardware fields are added only for the eltator
                // connect mode.
                if (isDeviceInfo) {
                    if (TwConnectSDK.isEltator()) {
                        commonParams.put("mnos", SystemUtil.getNetwordType(context) + "");//网络类型
                        commonParams.put("memory", MobileInfoUtil.getRamTotalMemory());//手机内存总大小
                        commonParams.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));//手机可用内存大小
                        commonParams.put("cpu_name", MobileInfoUtil.getCpuHardWare());//cpu名称
                        commonParams.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());//cpu频率
                        commonParams.put("cpu_count", MobileInfoUtil.getCpuCores() + "");//cpu核数
                        commonParams.put("disk_size", MobileInfoUtil.getRomTotalMemory());//手机容量总大小
                        commonParams.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());//手机可用容量大小
                        commonParams.put("resolution", MobileInfoUtil.getScreenResolution(context));//像素
                        commonParams.put("mac", SafeLibUtil.getMacAddress(context));//手机MAC地址
                    }
                    // des_data is added only after gDes has been set, so before then the key is
                    // absent rather than sent empty.
                    if (TwBaseInfo.gDes != null) {
                        commonParams.put("des_data", TwBaseInfo.gDes);
                    }
                    // Device identifiers and OS details are part of the device-info branch here,
                    // whereas the older provider sends uuid, brand, model and system version on
                    // every request.
                    commonParams.put("uuid", Util.getDeviceParams(context));
                    commonParams.put("oaid", TwBaseInfo.gOAId);
                    commonParams.put("devicebrand", SystemUtil.getDeviceBrand());
                    commonParams.put("model", SystemUtil.getSystemModel());
                    commonParams.put("system_version", SystemUtil.getSystemVersion());
                    commonParams.put("system_version_code", SystemUtil.getSystemVersionCode() + "");
                    commonParams.put("sim_type", "");
                    commonParams.put("ipv4_v2", TwBaseInfo.IPV4);
                    commonParams.put("ipv6_v2", TwBaseInfo.IPV6);
                }
                // A session id is sent only once a login has stored one in gSessionObj, for
                // example from channelLoginVerify.
                if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid()))
                    commonParams.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
                // getUser can restore the user saved in preferences, so user_id and user_name may
                // be sent before any login has finished in this process.
                if (TWSDK.getInstance().getUser() != null) {
                    commonParams.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    commonParams.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                // media_site_id falls back to an empty string when nothing was saved, so the key
                // is present on every request.
                commonParams.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                commonParams.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                // exh_data is serialized from extParamObject on each call, so keys added later
                // show up on every request made after they were added.
                commonParams.put("exh_data", extParamObject.toString());

                // Custom parameters are merged in last, so a custom key that equals a built-in name
                // overrides it.
                Set<String> keys = mSpecialCommonParams.keySet();
                for (String key : keys) {
                    commonParams.put(key, mSpecialCommonParams.get(key));
                }
                return commonParams;
            }
        });
        // The older provider uses camelCase names such as sdkversion, appVersion and packageName,
        // adds a sign field, and reads its context from TwBaseInfo.gContext instead of the
        // Application captured above.
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean isDeviceInfo) {
                String appId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                String pkgName = "";
                String agentType = "";
                Context context = TwBaseInfo.gContext;
                if (context != null) {
                    pkgName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentType = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                    }
                }
                // sign is the MD5 of the app key followed by the same time value that is sent in
                // the time field; with key K and time 1700 it is MD5("K1700").
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
                Map<String, String> commonParams = new HashMap<>();
                commonParams.put("placeid", CommonFunctionUtils.getSiteId(context));
                commonParams.put("agent_id", CommonFunctionUtils.getAgentId(context));
                commonParams.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                commonParams.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                commonParams.put("sign", sign);
                commonParams.put("time", "" + time);
                commonParams.put("appid", appId);
                commonParams.put("os", "android");
                commonParams.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentType))
                    commonParams.put("agentTypeID", agentType);
                commonParams.put("uuid", Util.getDeviceParams(context));
                commonParams.put("oaid", TwBaseInfo.gOAId);
                commonParams.put("json", "1");
                commonParams.put("sdkversion", TwVersion.getVersionName() + "");
                commonParams.put("sdkVersionCode", TwVersion.getVersionCode() + "");
                commonParams.put("appVersion", CommonFunctionUtils.getVersion(context));
                commonParams.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                commonParams.put("packageName", pkgName);
                commonParams.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
                commonParams.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
                commonParams.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
                commonParams.put("devicebrand", SystemUtil.getDeviceBrand());
                commonParams.put("model", SystemUtil.getSystemModel());
                commonParams.put("systemversion", SystemUtil.getSystemVersion());
                commonParams.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(0xFFFF)));
                commonParams.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                commonParams.put("operate_env", TwBaseInfo.gRuntimeEnvironment);
                // Here the hardware fields depend only on the connect mode and not on
                // isDeviceInfo, and this provider sends no sessionid entry.
                if (TwConnectSDK.isEltator()) {
                    commonParams.put("mnos", SystemUtil.getNetwordType(context) + "");//网络类型
                    commonParams.put("memory", MobileInfoUtil.getRamTotalMemory());//手机内存总大小
                    commonParams.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));//手机可用内存大小
                    commonParams.put("cpu_name", MobileInfoUtil.getCpuHardWare());//cpu名称
                    commonParams.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());//cpu频率
                    commonParams.put("cpu_count", MobileInfoUtil.getCpuCores() + "");//cpu核数
                    commonParams.put("disk_size", MobileInfoUtil.getRomTotalMemory());//手机容量总大小
                    commonParams.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());//手机可用容量大小
                    commonParams.put("resolution", MobileInfoUtil.getScreenResolution(context));//像素
                    commonParams.put("mac", SafeLibUtil.getMacAddress(context));//手机MAC地址
                }
                if (TwBaseInfo.gDes != null) {
                    commonParams.put("des_data", TwBaseInfo.gDes);
                }
                if (TWSDK.getInstance().getUser() != null) {
                    commonParams.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    commonParams.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                commonParams.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                commonParams.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                commonParams.put("exh_data", extParamObject.toString());
                Set<String> keys = mSpecialCommonParams.keySet();
                for (String key : keys) {
                    commonParams.put(key, mSpecialCommonParams.get(key));
                }
                return commonParams;
            }
        });
    }

    /**
     * Starts two independent address lookups and stores each successful result in TwBaseInfo,
     * which the providers send as ipv4_v2 and ipv6_v2; a failure is ignored and leaves the
     * previous value in place.
     */
    private void loadIPV46() {
        BusinessRepository.provide().loadIPV4(new Contract.GetDataJsonCallBack() {
            @Override
            public void onSuccess(String result) {
                TwBaseInfo.IPV4 = result;
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {

            }
        });
        BusinessRepository.provide().loadIPV6(new Contract.GetDataJsonCallBack() {
            @Override
            public void onSuccess(String result) {
                TwBaseInfo.IPV6 = result;
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {

            }
        });
    }

    /**
     * @param className 类名
     * @return 创建一个监听对象
     */
    private TWApplicationListener newApplicationInstance(String className) {
        // Blank names yield null, which onAppAttachBaseContext skips without adding a listener.
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        // A name starting with a dot is resolved under DEFAULT_PKG_NAME, so ".MyApp" becomes
        // "com.a.b.c.a.MyApp".
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            Class<?> listenerClass = Class.forName(className);
            // Needs an accessible no-argument constructor; a missing class or a failed
            // construction is logged and null is returned, but a class that is not a
            // TWApplicationListener throws ClassCastException out of this method.
            return (TWApplicationListener) listenerClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Closes the loading dialog and, when a user is given, keeps it and restarts pending order
     * work; with a null user it still starts the announcement and tells listeners, so the same
     * path reports failure.
     */
    private void onAuthResult(TwUser user, String channelId, boolean isSsdkUser) {

        TwLoadingDialog.cancelDialogForLoading();

        boolean success;
        if (user == null) {
            success = false;
        } else {
            success = true;
            sdkUserID = user.getSdkUserID();
            // login_type in preferences holds a JSON string: if it carries a loginType, that value
            // is merged into the user's extension, otherwise the user's extension is saved as the
            // new login_type.
            String loginType = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "login_type", "");
            if (!TextUtils.isEmpty(loginType)) {
                try {
                    JSONObject loginTypeObj = new JSONObject(loginType);
                    int curLoginType = loginTypeObj.optInt("loginType", -1);
                    if (curLoginType != -1) {
                        // With stored {"loginType":2}, an empty extension takes the whole stored
                        // string, while an extension of {"a":1} becomes {"a":1,"loginType":2}.
                        if (TextUtils.isEmpty(user.getExtension())) {
                            user.setExtension(loginType);
                        } else {
                            JSONObject extObj = new JSONObject(user.getExtension());
                            extObj.put("loginType", curLoginType);
                            user.setExtension(extObj.toString());
                        }
                    } else {
                        // A stored value without a loginType field is replaced by the extension
                        // this login returned.
                        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", user.getExtension());
                    }
                } catch (Exception e) {

                }
            } else {
                SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", user.getExtension());
            }
            // The user is assigned directly rather than through setUser, so this login is not
            // written to the global_user preference here.
            this.user = user;
            this.user.setSuc(true);

            // Only the first order still marked as pay-failed is rescheduled, with its order id's
            // hash as message key and TwWorker.RETRY_DELAY_MS as the delay.
            Order orderInfo = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
            if (orderInfo != null) {
                LogUtil.e("有支付订单,发起查询");
                TwConnectSDK.getInstance().getTwWorker().postDelayedMessage(orderInfo.getOrderId().hashCode(), orderInfo.getPayParams(), TwWorker.RETRY_DELAY_MS);
            }

            TwConnectSDK.getInstance().getTwWorker().checkReportFailOrders();
        }

        // The announcement starts whether or not a user was returned.
        TwConnectSDK.getInstance().startAnnouncementDia();

        // The token callback receives true only for a non-null user; each TWSDKListener then gets
        // the user itself, which is null on failure.
        if (getToketResultCallBack != null) {
            getToketResultCallBack.onTokenResult(success);
        }
        for (TWSDKListener listener : listeners) {
            listener.onAuthResult(user, isSsdkUser);
        }
    }

    public void acceptAgree() {
        // Nothing happens when TwConnectSDK holds no agreement callback.
        if (TwConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            TwConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * 额外参数添加
     *
     * @param key   键名称
     * @param value 值
     */
    public void addExtParamToJsonObject(String key, String value) {
        // Any exception from put is swallowed, so a key that cannot be stored is dropped without
        // notice; stored values appear in exh_data on following requests.
        try {
            extParamObject.put(key, value);
        } catch (Exception e) {

        }
    }

    /**
     * 讲媒体上报失败的订单信息添加到数据库中
     *
     * @param payParams 支付参数
     */
    public void addMediaReportOrderInfoToDBForFail(TWPayParams payParams) {
        LogUtil.e("添加一个媒体失败订单");
        // An existing record for this order id, queried with flag 1, prevents a second insert; the
        // worker check below runs in both cases.
        Order orderInfo = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), payParams.getOrderID(), 1);
        if (orderInfo == null) {
            orderInfo = new Order();
            orderInfo.setOrderId(payParams.getOrderID());
            orderInfo.setIsReportFail(1);
            // The pay parameters are stored whole as JSON together with the report-failed mark.
            orderInfo.setPayParams(JsonUtils.toJson(payParams));
            OrderDbUtils.getDefault().saveOrderInfo(TwConnectSDK.getInstance().getActivity(), orderInfo);

            LogUtil.e("添加一个媒体失败订单,  添加成功");
        }
        TwConnectSDK.getInstance().getTwWorker().checkReportFailOrders();
    }


    /**
     * 添加自定义的上报参数，如果存在重复的参数那么会被覆盖
     *
     * @param key   键名称
     * @param value 值
     */
    public void addSpecialCommonParams(String key, String value) {
        // Replaces any earlier value for the key; ConcurrentHashMap throws NullPointerException
        // for a null key or value.
        mSpecialCommonParams.put(key, value);
    }

    /**
     * 检测channel账号的登录
     *
     * @param openID    用户唯一id
     * @param token     令牌
     * @param ext       扩展字段
     * @param channelID 渠道ID
     * @param isSsdkUser 登录结果回调中传递的标志
     */
    public void channelLoginVerify(String openID, String token, final String ext, final String channelID, final boolean isSsdkUser) {
        // Sends the channel openid and token together with the raw result; failure clears mIsLogin
        // and reports the error, success stores a session and continues in onLoginResultSuccess.
        AccessRepository.provide().loginChannelConfirm(openID, token, ext, new com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginFail(int code, String message, String method, String apiPath, String requestId) {
                // mIsLogin is cleared first so the player can start another login after this
                // failure.
                mIsLogin = false;
                TwLoadingDialog.cancelDialogForLoading();
                TwConnectSDK.getInstance().showErrorAuthResult(code, message, requestId);
                LogReportUtils.getDefault().onLoginErrorReport(1, code, message, method, apiPath);
                if (loginForResultListern != null) {
                    loginForResultListern.onError(code, message);
                }
            }

            @Override
            public void onLoginSuccess(GetTokenResult result) {
                // 保存渠道登录返回的会话信息
                LoginInfoBean infoBean = new LoginInfoBean();
                // The returned user id, name and cancel-reset fields are copied into the session
                // before onLoginResultSuccess runs, so later requests can carry the sessionid.
                LoginInfoBean.Data data  =new LoginInfoBean.Data();
                data.setUid(result.getData().getUserInfo().getUserID());
                data.setUname(result.getData().getUserInfo().getUsername());
                data.setCancelResetLogin(result.getData().getUserInfo().getCancel_reset_login());
                data.setCancelResetMsg(result.getData().getUserInfo().getCancel_reset_msg());
                infoBean.setData(data);
                infoBean.setSessionId(result.getSessionId());
                TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(),infoBean);

                onLoginResultSuccess(result, channelID, isSsdkUser);
            }
        });
    }

    /**
     * sdk的额外事件处理，服务于游戏方由SDK内部触发的情景
     */
    public void extraChanged(int code, String message, Bundle bundle) {
        // Events are dropped when no adapter has been set.
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(code, message, bundle);
        }
    }

    /**
     * 游戏中不需要调用，sdk内部保留的application
     *
     * @return application对象
     */
    public Application getApplication() {
        if (application == null) {
            // Before onAppCreate sets the field, this falls back to the context held by
            // ContextHolder, which onAppCreate fills with the Application.
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

    @Deprecated
    public Activity getContext() {
        // Returns the Activity passed to init, or null before init has run.
        return context;
    }

    /**
     * 获取主线程Handler
     *
     * @return Handler
     */
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取sdk配置文件对象
     *
     * @return 游戏SDK的信息
     */
    public TWSDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * 获取当前登陆用户的sdkID
     *
     * @return sdkID
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * 获取固有的用户信息
     *
     * @return 用户信息
     */
    public TwUser getUser() {
        synchronized (lock) {
            // When no user is in memory, the last user saved by setUser is restored from the
            // global_user preference, so a restarted process still sees the previous login.
            if (user == null && SPUtils.contains(application, "global_user")) {
                String json = String.valueOf(SPUtils.get(application, "global_user", ""));
                if (!TextUtils.isEmpty(json)) {
                    // Gson rebuilds the user from the JSON that setUser wrote through
                    // JsonUtils.toJson.
                    user = new Gson().fromJson(json, TwUser.class);
                }
            }
        }
        return user;
    }

    /**
     * 初始化用户和支付插件
     *
     * @param activity 主Activity对象
     */
    public void init(Activity activity) {
        // The activity is kept for loading dialogs, the pay-failed order lookup and
        // runOnMainThread; both plugins share one try, so a failure in the user plugin also skips
        // the pay plugin and is only logged.
        context = activity;
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            // Callbacks run in the order they were added through setActivityCallback; the other
            // lifecycle forwarders below follow the same pattern.
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 多代理Application会在attachBaseContext方法中包含多代理Application的集成执行
     * 该方法的执行顺序是在onCreate方法前
     *
     * @param application 被代理的application对象
     * @param context     上下文参数
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        // 清空数据
        applicationListeners.clear();
        // 加载开发配置参数
        developInfo = SDKParamsLoader.getInstance().loadDeveloperConfig(context);
        // developInfo and metaData are loaded here, before onAppCreate, because the proxy list
        // below reads metaData and the later login steps read developInfo.
        metaData = SDKParamsLoader.getInstance().getMetaData(context);

        // 加载生命周期回调
        try {
            // The observer class is looked up by name, so if it is absent only a stack trace is
            // printed and startup carries on.
            Class lifecycleClass = Class.forName("com.eltator.gamesdk.eventlistener.TwLifecycleListener");
            Lifecycle.registerObservers((FrameworkLifecycleObserver) lifecycleClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 将Application的类加入回调类中
        if (metaData.containsKey(APP_PROXY_NAME)) {
            final String proxys = metaData.getString(APP_PROXY_NAME);
            // The value is a comma-separated list and empty items are skipped, so ".A,,com.x.B"
            // yields two listeners.
            String[] proxyItemArr = proxys.split(",");
            for (String proxy : proxyItemArr) {
                if (TextUtils.isEmpty(proxy)) {
                    continue;
                }
                LogUtil.d("add a new application listener:" + proxy);
                TWApplicationListener listener = newApplicationInstance(proxy);
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }
        }
        // Listeners get attachBaseContext in list order, before the extended lifecycle proxy is
        // told.
        for (TWApplicationListener listener : applicationListeners) {
            listener.onTwProxyAttachBaseContext(context);
        }
        FrameworkLifecycleProxy.of().attachBaseContext(context);// 扩展生命周期
    }

    /**
     * 当配置参数发生变化时主动通知
     *
     * @param application 被代理的Application对象
     * @param configuration 将配置变化当做参数传入
     */
    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        for (TWApplicationListener listener : applicationListeners) {
            // Only application proxies hear this; activity callbacks get their own
            // onConfigurationChanged.
            listener.onTwProxyConfigurationChanged(configuration);
        }
    }

    /**
     * 多代理Application会在onCreate方法中包含多代理Application的集成执行
     *
     * @param application 被代理的application对象
     */
    public void onAppCreate(Application application) {
        this.application = application;
        // The Application and ContextHolder are set first because logging, the proxy listeners and
        // the parameter providers below rely on them.
        ContextHolder.init(application);

        LogUtil.init(application);
        for (TWApplicationListener listener : applicationListeners) {
            // Proxies built in onAppAttachBaseContext receive onTwProxyCreate before the SDK
            // installs its request setup.
            listener.onTwProxyCreate(application);
        }

        // 初始化公共参数请求监听
        initCommonRequestParamsListener(application);
        // 初始化IP地址
        loadIPV46();
        FrameworkLifecycleProxy.of().onApp(application);

        LogReportUtils.getDefault().initLogReport(application);

        // Game and channel ids are read from meta-data as integers and passed on as strings.
        Boom.init(application, new BoomAdapter( application, new SdkCoreCallback(), new SDKParam(String.valueOf(1),
                String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_GAME_ID")), CommonFunctionUtils.getAgentId(application),
                CommonFunctionUtils.getSiteId(application), String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_CHANNELID")), TwVersion.getVersionName())));
        Boom.debug();
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onBackPressed();
            }
        }
    }

    /**
     * 每次配置属性发生变化都会调用此函数。
     *
     * @param newConfig 修改后的配置，一般指的就是横竖屏转换
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * 在onCreate中将信息传给注册的回调
     *
     * @param savedInstanceState Activity 的上一次的状态数据
     */
    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * 当前activity被摧毁的时候，会调用一次此函数。
     */
    public void onDestroy() {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onDestroy();
            }
        }
    }

    /**
     * @param result 渠道用户登陆信息
     */
    public void onLoginResult(String result, String channelId) {
        // Defaults isSsdkUser to true.
        onLoginResult(result, channelId, true);
    }

    /**
     * @param result    渠道用户登陆信息
     * @param isSsdkUser 登录结果回调中传递的标志
     */
    public void onLoginResult(String result, String channelId, boolean isSsdkUser) {
        try {
            // A login already in verification turns this call into a no-op; the failure callbacks,
            // onLoginResultSuccess and the catch below each clear the flag again.
            if (mIsLogin) {
                return;
            }
            mIsLogin = true;
            if (TWConstants.ISUPDATA_ACCOUNT) {
                TWConstants.ISUPDATA_ACCOUNT = false;
            }
            // The decoded text is only used for the signature string; the undecoded result is what
            // is parsed and sent on the channel path.
            String extension = URLDecoder.decode(result, "utf-8");
            // An empty channel id falls back to the configured channel, which decides whether the
            // channel or the eltator verification path is taken below.
            if (TextUtils.isEmpty(channelId))
                channelId = TwBaseInfo.gChannelId;
            String md5EnString = TWEncryptUtils.md5("appID=" + TwBaseInfo.gAppId + "channelID=" + channelId + "extension=" + extension + TwBaseInfo.gAppKey).toLowerCase();

            TwLoadingDialog.showDialogForLoading(getContext());
            // Channel accounts are verified with the openid and access_token taken from the result
            // JSON; eltator accounts, or the eltator channel id, use the stored session instead.
            if (!TwConnectSDK.isEltator() && !TwConnectSDK.getInstance().isEltatorLoginPlatform() && !"eltator".equals(channelId)) {
                // Missing openid or access_token fields become empty strings through optString
                // rather than failing.
                JSONObject extObj = new JSONObject(result);
                channelLoginVerify(extObj.optString("openid"), extObj.optString("access_token"), result, channelId, isSsdkUser);
            } else {
                tawnanLoginVerify(channelId, isSsdkUser);
            }
        } catch (Throwable throwable) {
            // Any error, such as malformed JSON or a decoding failure, clears mIsLogin and the
            // dialog and is reported with code 1 and the exception message.
            throwable.printStackTrace();
            mIsLogin = false;
            TwLoadingDialog.cancelDialogForLoading();
            TwConnectSDK.getInstance().showErrorAuthResult(1, "" + throwable.getMessage(), "");
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "" + throwable.getMessage());
            }
        }
    }

    public void onLoginResultQudao(String data, boolean isSsdkUser) {
        // The empty channel id makes onLoginResult fall back to TwBaseInfo.gChannelId.
        onLoginResult(data, "", isSsdkUser);
    }

    /**
     * 该方法属于登陆结果第二次验证结果后的处理
     *
     * @param result    登陆信息
     * @param isSsdkUser 登录结果回调中传递的标志
     * @param channelId 渠道ID
     */
    public void onLoginResultSuccess(GetTokenResult result, String channelId, boolean isSsdkUser) {
        // mIsLogin and the dialog are cleared first, so both branches below leave login open for a
        // retry.
        mIsLogin = false;
        TwLoadingDialog.cancelDialogForLoading();
        // A login counts only when the user info has a non-empty token and a non-zero user id;
        // otherwise code 1 is reported and onAuthResult is not called.
        if (!TextUtils.isEmpty(result.getData().getUserInfo().getToken()) && result.getData().getUserInfo().getUserID() != 0) {
            if (loginForResultListern != null) {
                loginForResultListern.onSucceed(result);
            }
            onAuthResult(result.getData().getUserInfo(), channelId, isSsdkUser);
            // Outside the eltator connect mode, login and retention reports go out at once; in
            // that mode they are held back while the register-success dialog is visible, and the
            // float view is set up afterwards.
            if (!TwConnectSDK.isEltator()) {
                LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
            } else if ((result.getData() != null && (TwBaseInfo.gChannelId != null && TwConnectSDK.isEltator())) || ChannelControlManager.isEltator()) {
                Fragment fragment = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("twRegisterSuccessDialog");
                if (fragment != null) {
                    DialogFragment df = (DialogFragment) fragment;
                    if (!df.isVisible()) {
                        LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                        LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                    }
                } else {
                    LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                    LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                }
                SDKPlugin.getInstance().initFloatView(TwConnectSDK.getInstance().getActivity());
            }
            // Permissions are requested after login only when isAdvanceInitChannel is not set in
            // the developer config.
            if (!developInfo.getBoolean("isAdvanceInitChannel", false)) {
                SDKPlugin.getInstance().applyPermission(TwConnectSDK.getInstance().getActivity(), TwConnectSDK.getInstance().getInitBeforeBean());
            }

            LogUtil.e("二次认证成功");
        } else {
            // The response's request id is passed on so the error display can show it.
            TwConnectSDK.getInstance().showErrorAuthResult(1, "token或用户ID为空", result.getRequestId());
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "token或用户ID为空");
            }
            LogReportUtils.getDefault().onLoginErrorReport(1, 1, "uid或token为空", "", "");
        }


    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onPause();
            }
        }
    }

    /**
     * requestPermissions(String[], int)异步请求权限后的结果回调
     *
     * @param requestCode  requestPermissions(String[], int)传入的请求码
     * @param permissions  传入的permissions
     * @param grantResults 由于操作系统或设备策略拒绝或授予的值
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onRestart();
            }
        }
    }

    /**
     * @param state 错误代码
     * @param msg   错误信息
     */
    public void onResult(int state, String msg) {
        for (TWSDKListener listener : listeners) {
            listener.onResult(state, msg);
        }
    }

    /**
     * 仅适用于修改渠道库
     *
     * @param state 错误代码
     * @param msg   错误信息
     */
    public void onResultByChannel(int state, String msg) {
        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        // With isAdvanceInitChannel, a state of 1 starts OAID initialization instead of notifying
        // listeners; every other state, or any state without that flag, goes to each
        // TWSDKListener.
        if (state == 1 && isAdvanceInitChannel) {
            TwConnectSDK.getInstance().initOaid();
        } else {
            for (TWSDKListener listener : listeners) {
                listener.onResult(state, msg);
            }
        }
    }

    public void onResume() {
        // The Cocos2d-x resume helper runs with the Activity from init before the activity
        // callbacks.
        SafeLibUtil.resumeCocos2dx(getContext());
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onResume();
            }
        }
    }

    /**
     * 存储数据
     *
     * @param outState 数据包，用于存储
     */
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onStop();
            }
        }
    }
    /**
     * @param result 微信/QQ登录返回信息
     */
    public void onWXQQLoginResult(String result, String channelId) {
        // Shows the loading dialog on the Activity held in TwBaseInfo.gContext, then takes the
        // usual path with isSsdkUser set to true; the cast fails if that context is not an
        // Activity.
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")), true);
        onLoginResult(result, channelId);
    }


    /**
     * 窗口获取到/失去焦点
     *
     * @param hasFocus 当前Activity是否获取到焦点，
     *                 true代表当前Activity获取到焦点，即Activity处于最上层，
     *                 false代码当前Activity失去焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (TWActivityCallback listener : activityCallbacks) {
                listener.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * 讲媒体上报失败的订单信息从数据库中删除
     *
     * @param orderId 失败的订单号
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        LogUtil.e("删除一个媒体失败订单");
        // The lookup uses the activity while the delete uses the Application; the worker check
        // runs whether or not a record existed.
        Order orderInfo = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), orderId, 1);
        if (orderInfo != null) {
            OrderDbUtils.getDefault().delOrderInfo(getInstance().application, orderId, 1);
        }
        TwConnectSDK.getInstance().getTwWorker().checkReportFailOrders();
    }

    /**
     * 移除自定义的参数
     *
     * @param key 键名称
     */
    public void removeSpecialCommonParams(String key) {
        mSpecialCommonParams.remove(key);
    }

    /**
     * 主线程运行方法
     *
     * @param runnable 在主线程中执行操作
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // Posting queues the runnable on the main looper, so it runs later even when called
            // from the main thread.
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * 事件分发
     *
     * @param eventName 事件key
     * @param params    事件参数
     */
    public void sendExtraEvent(String eventName, Bundle params) {
        // Dropped when no listener has been set.
        if (twExtraEventListener != null) {
            twExtraEventListener.onEvent(eventName, params);
        }
    }

    public void setActivityCallback(TWActivityCallback listener) {
        // Null and a callback already in the list are ignored, so registering twice does not
        // double its calls.
        if (activityCallbacks.contains(listener) || listener == null) {
            return;
        }
        activityCallbacks.add(listener);
    }

    /**
     * 额外事件回调设置
     *
     * @param extraChangedCallBackAdapter 游戏层所需处理的事件对象
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }

    /**
     * @param twExtraEventListener set a extra event listener
     */
    public void setExtraEventListener(TwExtraEventListener twExtraEventListener) {
        this.twExtraEventListener = twExtraEventListener;
    }

    /**
     * 设置登录认证结果回调
     *
     * @param getToketResultCallBack 回调
     */
    public void setGetToketResultCallBack(TokenResultCallBack getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    public void setSDKListener(TWSDKListener listener) {
        // Same rule as setActivityCallback: null and duplicates are ignored.
        if (listeners.contains(listener) || listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void setUser(TwUser user) {
        // A null user clears both memory and the global_user preference, so getUser will not
        // restore it later.
        if (user == null) {
            this.user = null;
            SPUtils.remove(application, "global_user");
            return;
        }
        synchronized (lock) {
            this.user = user;
            // A non-null user is kept as JSON so getUser can reload it after a restart.
            SPUtils.put(application, "global_user", JsonUtils.toJson(user));
        }
    }

    public void tawnanLoginVerify(final String channelID, final boolean isSsdkUser) {
        // Checks the session already stored in TwBaseInfo.gSessionObj by user name and session id;
        // failure handling matches channelLoginVerify, and success goes to onLoginResultSuccess
        // without updating the session.
        AccessRepository.provide().loginConfirm(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), new com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginFail(int state, String msg, String method, String apiPath, String requestId) {
                mIsLogin = false;
                TwLoadingDialog.cancelDialogForLoading();
                TwConnectSDK.getInstance().showErrorAuthResult(state, msg, requestId);
                LogReportUtils.getDefault().onLoginErrorReport(1, state, msg, method, apiPath);
                if (loginForResultListern != null) {
                    loginForResultListern.onError(state, msg);
                }
            }

            @Override
            public void onLoginSuccess(GetTokenResult result) {

                onLoginResultSuccess(result, channelID, isSsdkUser);
            }
        });
    }

    /**
     * 登录认证结果回调
     */
    public interface TokenResultCallBack {

        /**
         * 登录认证完成
         *
         * @param isLogin true 获取到用户信息，false 未获取到
         */
        void onTokenResult(boolean isLogin);
    }
}
