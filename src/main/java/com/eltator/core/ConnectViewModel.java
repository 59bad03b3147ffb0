/*
 * Connects the SDK view to the business, order and access repositories: most public methods start
 * one request and pass the callback result back to the view, which is held in a reference whose
 * get() may return null. Callbacks that touch the view first check isActive, so replies that
 * arrive after the view is gone are dropped. loadInitBefore and loadDomainData share hostList and
 * the static BaseService.HOST_SDKAPI, moving the host along the list after each failure. loadInit
 * saves init data and then calls loadLoginSwitch. reportInstall and reportSimulator keep
 * preference flags so that a report stops being sent once it has succeeded.
 */
package com.eltator.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectViewModel extends AbsViewModel<TwConnectSDK> {

    /**
     * Preference key under which loadDomainData saves the JSON of the last domain data it
     * received.
     */
    private final String localDomainTagKey = "localDomaintag";

    /**
     * Fallback hosts in order. Both failover walks look up the current host here to pick the next
     * one.
     */
    private List<String> hostList = new ArrayList<>();
    /**
     * Copy of BaseService.HOST_SDKAPI taken at construction. Failover changes the static field,
     * not this copy.
     */
    private String sdkApiHost = "";

    /**
     * Reads the current host and the host list once. Each later failover walk uses the list
     * obtained here.
     */
    public ConnectViewModel(TwConnectSDK view) {
        super(view);
        sdkApiHost = BaseService.HOST_SDKAPI;
        hostList = BaseService.getSdkApiHostList();
    }

    /**
     * When the view is gone, this also records a failed "order" event. That happens for every
     * caller, including init, domain and announcement callbacks, not only order requests.
     */
    @Override
    protected boolean isActive() {
        if (view.get() == null) {
            Boom.endEvent("order", false, "context 软引用回收了");
        }
        return view.get() != null;
    }

    /**
     * Asks for pre-init data. On failure it retries with the next fallback host until the list
     * runs out, and only then shows the init failure dialog.
     */
    public void loadInitBefore(){
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {

            @Override
            public void onInitBeforeDataLoad(InitBeforeBean initBeforeBean) {
                if (isActive()) {
                    view.get().requestInitBeforeSuccess(initBeforeBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {

                    // Example: hostList [A, B, C] with current host A gives position 0 < 2, so the
                    // host becomes B and the request runs again. At C, position 2 equals size - 1,
                    // so the dialog is shown. The index only grows, so the retries stop.
                    if (hostList.contains(BaseService.HOST_SDKAPI)) {//包含当前的域名
                        int size = hostList.size();
                        int position = hostList.indexOf(BaseService.HOST_SDKAPI);//找出下标
                        if (position < size - 1) { //还有比当前域名所在的下标还要大，则可以请求备用地址
                            // HOST_SDKAPI is static, so the new host stays in effect for every
                            // later request, not just this retry.
                            BaseService.HOST_SDKAPI = hostList.get(position + 1);
                            loadInitBefore();
                        } else {
                            // The last host tried is added to the message so the dialog shows
                            // which address failed.
                            String message = msg + "\nHost:" + BaseService.HOST_SDKAPI;
                            view.get().showInitFailTipsDialog(view.get().getActivity(), code, message, requestId, true);
                        }
                    } else {//不包含当前的域名
                        // If the current host is not in the list, the walk starts again from the
                        // first entry. After that, later failures go through the indexed branch
                        // above. An empty list fails at once.
                        if (hostList.size() > 0) {
                            BaseService.HOST_SDKAPI = hostList.get(0);
                            loadInitBefore();
                        } else {
                            String message = msg + "\nHost:" + BaseService.HOST_SDKAPI;
                            view.get().showInitFailTipsDialog(view.get().getActivity(), code, message, requestId, true);
                        }
                    }
                }
            }
        });
    }


    /**
     * 接口调用
     */
    public void loadInit(Activity activity) {
        // On success this chains straight into loadLoginSwitch. The login type is therefore only
        // requested after init data has been saved.
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean initBean) {
                // The try block covers saving, reading the privacy URL and the login-switch call.
                // Any exception there is sent to the init failure dialog with the error fields
                // from initBean.
                try {
                    //获取init接口信息成功，保存本地
                    SPUtils.put(activity, "INITLOGINDATA", JsonUtils.toJson(initBean));
                    // The static privacy URL is replaced only when the new value is not empty.
                    // Otherwise the earlier value stays.
                    if (initBean != null && !TextUtils.isEmpty(initBean.getData().getUiConfig().getUserPrivacyUrl())) {
                        BaseService.XIEYIHTML = initBean.getData().getUiConfig().getUserPrivacyUrl();
                    }
                    // Runs only after the init JSON is saved under "INITLOGINDATA". It uses the
                    // global channel id and the site id read from the activity.
                    loadLoginSwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(activity));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (isActive()) {
                        view.get().showInitFailTipsDialog(activity, initBean.getErrorCode(), initBean.getErrorMessage(), initBean.getRequestId(), false);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(activity, code, msg, requestId, false);
                }
            }
        });

    }

    public void loadOrder(Activity activity, String gameSign, String type, TWPayParams payParams) {
        // Shows the loading dialog before the request. Each callback cancels it before the
        // isActive check, so it closes even when the view is gone.
        TwLoadingDialog.showDialogForLoading(activity);
        OrderRepository.provide().loadOrder(gameSign, type, payParams, new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {


            @Override
            public void onGetOrderSuccess(GetOrderResult orderResult) {
                TwLoadingDialog.cancelDialogForLoading();
                // The event ends with success first. If the view is gone, isActive also records a
                // failed end, and the else branch records one more with a note.
                Boom.endEvent("order", true);
                if (isActive()) {
                    view.get().getOrderSuccess(payParams, orderResult);
                } else {
                    Boom.endEvent("order", true, "下单成功，但context软引用为空");
                }
            }

            @Override
            public void onGetOrderFailData(GetOrderResult getOrderResult) {
                TwLoadingDialog.cancelDialogForLoading();
                // The failed event carries the server's error message.
                Boom.endEvent("order", false, getOrderResult.getErrorMessage());
                if (isActive()) {
                    // The limit dialog is used only when data and dialogData exist and playero is
                    // "dialog". If playero is "dialog" but the inner data is missing, the plain
                    // failure path runs, and so does any other playero value.
                    if (getOrderResult.getData() != null && getOrderResult.getData().getDialogData() != null && getOrderResult.getData().getDialogData().getPlayero().equals("dialog")) {
                        if (getOrderResult.getData().getDialogData().getData() != null) {
                            // Passes the button content and message from the dialog data to the
                            // view so it can show the limit prompt.
                            AntiOauthContent button = getOrderResult.getData().getDialogData().getData().getButton();
                            view.get().getOrderLimit(button, getOrderResult.getData().getDialogData().getData().getMsge());
                        } else {
                            view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage(), getOrderResult.getRequestId());
                        }

                    } else {
                        view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage(), getOrderResult.getRequestId());
                    }

                }

            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                TwLoadingDialog.cancelDialogForLoading();
                // Code and message are joined with no separator, so 500 and "timeout" are recorded
                // as "500timeout".
                Boom.endEvent("order", false, code + msg);
                if (isActive()) {
                    view.get().getOrderFail(code, msg, requestId);
                }

            }
        });
    }

    /**
     * Same flow as loadOrder for a given channel, but it records no "order" events itself.
     */
    public void loadOrderByChannel(Activity activity, String gameSign, String type, String channel, String channelTemplate, TWPayParams payParams) {
        // Unlike loadOrder, failure data is never checked for a limit dialog. Every failure goes
        // to getOrderFail.
        TwLoadingDialog.showDialogForLoading(activity);
        OrderRepository.provide().loadOrderByChannel(gameSign, type, channel, channelTemplate, payParams, new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {

            @Override
            public void onGetOrderSuccess(GetOrderResult orderResult) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderSuccess(payParams, orderResult);
                }
            }

            @Override
            public void onGetOrderFailData(GetOrderResult getOrderResult) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage(), getOrderResult.getRequestId());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(code, msg, requestId);
                }
            }
        });
    }

    /**
     * 检测域名可用性
     **/
    public void loadDomainData(final Context context) {
        // Asks for backup domain data. On failure it moves through the fallback hosts the same way
        // loadInitBefore does.
        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {
            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean) {
                // The bean is stored in BaseService and saved to preferences before the isActive
                // check, so it is kept even if the view is gone.
                BaseService.setBackupDomainUrlBean(context, backupDomainUrlBean);
                SPUtils.put(context, localDomainTagKey, JsonUtils.toJson(backupDomainUrlBean));
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                // Clears any backup domain data before trying the next host, so a failed attempt
                // leaves none set.
                BaseService.setBackupDomainUrlBean(context, null);
                if (isActive()) {
                    if (hostList.contains(BaseService.HOST_SDKAPI)) {//包含当前的域名
                        int size = hostList.size();
                        int position = hostList.indexOf(BaseService.HOST_SDKAPI);//找出下标
                        if (position < size - 1) { //还有比当前域名所在的下标还要大，则可以请求备用地址
                            BaseService.HOST_SDKAPI = hostList.get(position + 1);
                            loadDomainData(context);
                        } else {//无备用地址了
                            // When no host is left, the view is still told that the request
                            // succeeded, so startup goes on without backup domain data.
                            view.get().requestDomainSuccess();
                        }
                    } else {//不包含当前的域名
                        if (hostList.size() > 0) {
                            BaseService.HOST_SDKAPI = hostList.get(0);
                            loadDomainData(context);
                        } else {
                            // An empty host list also reports success without retrying.
                            view.get().requestDomainSuccess();
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取用户信息
     */
    public void loadLoginInfo(final Context context, String token) {
        // Fetches user info for the token. The result is saved into the global session only while
        // the view is active. On failure, a toast shows the error code and message.
        AccessRepository.provide().loadLoginInfoData(token, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean session) {
                if (isActive()) {
                    TwBaseInfo.gSessionObj.setInfoBean(context, session);
                }
            }

            @Override
            public void onLoginFail(int code, String msg, String token, String accid, String username) {
                if (isActive()) {
                    ToastUtils.toastShow(context, "更新信息失败（错误码：" + code + "   " + msg + "） ");
                }
            }
        });
    }

    /**
     * 登录前公告公告弹框
     */

    public void loadAnnouncementDialog(String type, String game_sign) {
        // Pre-login announcement. On failure nothing happens: no dialog and no message.
        BusinessRepository.provide().loadAnnouncementDialog(type, game_sign, new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int i, String s, String requestId) {

            }
        });
    }


    /**
     * 角色上报
     */
    public void reportRoleData(String type, String game_sign, TWUserExtraData userExtraData) {
        // Sends the role report and ignores the result. Both callbacks are empty.
        BusinessRepository.provide().roleReport(type, game_sign, userExtraData, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int i, String s, String requestId) {

            }

            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {

            }
        });
    }


    /**
     * 版本更新接口
     */
    public void loadUpdateData(final Context context) {
        // The update result goes to the update manager with the context passed in here. isActive
        // is not checked, so it is handled even when the view is gone.
        BusinessRepository.provide().loadUpdateData(new Contract.GetUpdateDataCallBack() {
            @Override
            public void onUpdateDataSuccess(VersionUpdateBean versionUpdateBean) {
                VersionUpdateManager.getInstance().handleUpdate(context, versionUpdateBean);
            }

            @Override
            public void onDataNotAvailable(int i, String s, String requestId) {

            }
        });
    }

    /**
     * 登录后公告公告弹框
     */
    public void loadAnnouncementDialogAfterLogin(String type, String game_sign) {
        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(type, game_sign, new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int i, String s, String requestId) {

            }
        });
    }

    /**
     * 安装上报，成功后只上报一次
     */
    public void reportInstall(final Context context) {
        // The flag key adds the global app id, so each app id is tracked on its own. Example: with
        // no flag stored, the default "no" lets the report go out. Once it succeeds, "yes" is
        // stored and later calls skip the report.
        if (!"yes".equals(SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no") + "")) {
            // With no network it returns without a request. The flag stays unset, so a later call
            // tries again.
            if (!Util.isNetworkConnected(context))
                return;
            BusinessRepository.provide().reportInstall(new Contract.GetInstallCallBack() {
                @Override
                public void onInstallSuccess(BaseDataV2 baseDataV2) {
                    // The flag is set only on success, so a failed report is sent again on the
                    // next call.
                    SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
                }

                @Override
                public void onDataNotAvailable(int i, String s, String requestId) {

                }
            });
        }
    }

    /**
     * 登录方式
     */
    public void loadLoginSwitch(String channel_id, String go_id) {
        // Asks which login platform to use. The platform value is turned into a string for the
        // view.
        BusinessRepository.provide().loadLoginSwitch(channel_id, go_id, new Contract.GetLoginSwitchCallBack() {
            @Override
            public void onLoginSwitch(SwitchPlatformBean switchPlatformBean) {
                if (isActive()) {
                    view.get().loginTypeResult(switchPlatformBean.getData().getPlatform() + "");
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    // The failure dialog uses the view's own activity, because this method does
                    // not take one.
                    view.get().showInitFailTipsDialog(view.get().getActivity(), code, msg, requestId, false);
                }
            }

        });
    }

    /**
     * 模拟器上报
     */
    public void reportSimulator(final Context context) {
        // TextUtils.isEmpty is true for null or empty, so in either case the simulator report is
        // skipped completely.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        // The marker "SIMULATOR" is stored after the first successful report. Any other stored
        // value, including the default "", lets the report be sent.
        String s = SPUtils.get(context, "SIMULATOR", "") + "";
        if (!s.equals("SIMULATOR")) {
            if (!Util.isNetworkConnected(context))
                return;
            BusinessRepository.provide().reportSimulator(new Contract.GetSimulatorCallBack() {
                @Override
                public void onReportSuccess(BaseDataV2 baseDataV2) {
                    // The marker is written only on success. A failed report leaves it unset, so
                    // the report is tried again on the next call.
                    SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                }

                @Override
                public void onDataNotAvailable(int i, String s, String requestId) {

                }
            });
        }
    }


}
