/*
 * Each public method builds one request through TwHttpUtils, adds its parameters and gives
 * execute() a callback that routes the answer to one success method of the Contract callback or to
 * onDataNotAvailable. Most of them use answer(), which parses into the given BaseDataV2 type and
 * checks its error code; loadDomainData and loadIP build their own callbacks and check no code.
 * Every Contract callback used here is usable as a DataSourceCallback, which is how one failure
 * path serves them all. No method returns a value.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * Process-wide source of the start-up configuration, the reports and the lookups. Each call posts
 * to the SDK's backend through postV2 with encryption on (the domain sets through the older post,
 * the IP lookups as a plain GET); transport or parse failures and server error codes both reach
 * the callback's onDataNotAvailable.
 */
public class BusinessRepository {

    /**
     * The only place an instance is built, the constructor being private; provide() asks this
     * Singleton through create().
     */
    private static final Singleton<BusinessRepository> singleton = new Singleton<BusinessRepository>() {
        @Override
        public BusinessRepository of() {
            return new BusinessRepository();
        }
    };

    private BusinessRepository() {
    }

    public static BusinessRepository provide() {
        return singleton.create();
    }

    /**
     * Sends no parameters of its own; an answer with error code 0 goes to onInitBeforeDataLoad as
     * an InitBeforeBean.
     */
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_INIT_BEFORE())
                .build()
                .execute(answer(InitBeforeBean.class, callback, callback::onInitBeforeDataLoad));
    }

    /**
     * Same shape as the init-before call, parsed as InitBean and handed to onInitSuccess.
     */
    public void loadInitData(Contract.GetInitCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_INIT())
                .build()
                .execute(answer(InitBean.class, callback, callback::onInitSuccess));
    }

    /**
     * The backup domain sets: an older endpoint, answered as BaseData with the sets beside ret.
     */
    public void loadDomainData(Contract.GetDomainDataCallBack callback) {
        // Uses post rather than postV2 and sets no encryption; the answer goes through a plain
        // Callback, not answer().
        TwHttpUtils.getInstance().post()
                .url(BaseService.API_DOMAIN())
                .build()
                .execute(new Callback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
                    @Override
                    public void onNext(BackupDomainUrlBean data) {
                        // Whatever bean was parsed is handed on; this path makes no error-code
                        // check.
                        callback.onLoadDomainDataSuccess(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // This callback carries no request id, so an empty one is passed.
                        callback.onDataNotAvailable(code, message, "");
                    }
                });
    }

    /**
     * Sends the channel id and go_id; the answer arrives as a SwitchPlatformBean.
     */
    public void loadLoginSwitch(String channelId, String goId, Contract.GetLoginSwitchCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_LOGIN_SWITCH())
                .addParams("channel_id", channelId)
                .addParams("go_id", goId)
                .build()
                .execute(answer(SwitchPlatformBean.class, callback, callback::onLoginSwitch));
    }

    /**
     * Version-update check with no parameters of its own, parsed as VersionUpdateBean.
     */
    public void loadUpdateData(Contract.GetUpdateDataCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_VERSION_UPDATE())
                .build()
                .execute(answer(VersionUpdateBean.class, callback, callback::onUpdateDataSuccess));
    }

    /**
     * The announcement shown before login; the caller passes empty user name and session.
     */
    public void loadAnnouncementDialog(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        // Both fields are sent even when empty, under the keys uname and sessionid.
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ANNOUNCEMENT_BEFORE_LOGIN())
                .addParams("uname", userName)
                .addParams("sessionid", sessionId)
                .build()
                .execute(answer(AnnouncementBean.class, callback, callback::onAnnouncementDialogSuccess));
    }

    /**
     * Same as the before-login call but to the after-login endpoint; both report to
     * onAnnouncementDialogSuccess, so the callback cannot tell them apart by method.
     */
    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ANNOUNCEMENT_AFTER_LOGIN())
                .addParams("uname", userName)
                .addParams("sessionid", sessionId)
                .build()
                .execute(answer(AnnouncementBean.class, callback, callback::onAnnouncementDialogSuccess));
    }

    /**
     * Posts the role's fields under fixed key names; data_type and vip are turned to text with
     * String.valueOf, the rest sent as given. The answer is read as a bare BaseDataV2, so only its
     * error code matters.
     */
    public void roleReport(String userId, String userName, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ROLE_REPORT())
                .addParams("uid", userId)
                .addParams("uname", userName)
                .addParams("data_type", String.valueOf(userExtraData.getDataType()))
                .addParams("role_id", userExtraData.getRoleID())
                .addParams("role_name", userExtraData.getRoleName())
                .addParams("role_level", userExtraData.getRoleLevel())
                .addParams("server_id", userExtraData.getServerID())
                .addParams("server_name", userExtraData.getServerName())
                .addParams("vip", String.valueOf(userExtraData.getVip()))
                .build()
                .execute(answer(BaseDataV2.class, callback, callback::onSuccess));
    }

    /**
     * Neither report sends parameters of its own; success needs only error code 0.
     */
    public void reportInstall(Contract.GetInstallCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_INSTALL_REPORT())
                .build()
                .execute(answer(BaseDataV2.class, callback, callback::onInstallSuccess));
    }

    public void reportSimulator(Contract.GetSimulatorCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_SIMULATOR_REPORT())
                .build()
                .execute(answer(BaseDataV2.class, callback, callback::onReportSuccess));
    }

    /**
     * The device's public IPv4 address, as the lookup answers it in plain text.
     */
    public void loadIPV4(Contract.GetDataJsonCallBack callback) {
        // Both IP lookups share loadIP and differ only in the URL.
        loadIP(BaseService.API_IPV4(), callback);
    }

    public void loadIPV6(Contract.GetDataJsonCallBack callback) {
        loadIP(BaseService.API_IPV6(), callback);
    }

    /**
     * A plain GET whose answer is taken as raw text, not parsed into a bean or checked for an
     * error code.
     */
    private void loadIP(String url, Contract.GetDataJsonCallBack callback) {
        TwHttpUtils.getInstance().get()
                .url(url)
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String response, String url, TwHttpRequest request) {
                        // Trimmed so a trailing newline or space does not reach the caller; an
                        // empty answer arrives as an empty string.
                        callback.onSuccess(response.trim());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The failure has no request id here, so an empty one is passed.
                        callback.onDataNotAvailable(errorCode, errorMsg, "");
                    }
                });
    }

    /**
     * Sends the channel id and key; the answer is parsed as CheckBindPhoneBean for
     * onBindPhoneData.
     */
    public void checkRequestBindPhone(String channelId, String channelKey, Contract.GetBindPhoneCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_CHECK_BIND_PHONE())
                .addParams("channel_id", channelId)
                .addParams("channel_key", channelKey)
                .build()
                .execute(answer(CheckBindPhoneBean.class, callback, callback::onBindPhoneData));
    }

    /** What a postV2 answer brings on error code 0. */
    private interface OnBean<T> {
        /**
         * Lets answer() take any Contract success method as a method reference, such as
         * callback::onInitSuccess.
         */
        void onBean(T data);
    }

    /** The answer's bean on error code 0; a server error code or a failed call reaches onDataNotAvailable. */
    private static <T extends BaseDataV2> BaseCallback<T> answer(Class<T> type, DataSourceCallback callback, OnBean<T> onBean) {
        // type tells BaseCallback which bean class to parse into; callback is the failure path and
        // onBean the success path of the same Contract object.
        return new BaseCallback<T>(type) {
            @Override
            public void onError(int code, String message, String url, String parameters) {
                // Reached when the call itself fails; requestId is inherited from BaseCallback,
                // and url and parameters are dropped.
                callback.onDataNotAvailable(code, message, requestId);
            }

            @Override
            public void onNext(T data) {
                // E.g. an answer with error code 0 reaches onBean; one with 1001 reaches
                // onDataNotAvailable(1001, its message, its request id).
                if (data.getErrorCode() == 0) {
                    onBean.onBean(data);
                } else {
                    callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                }
            }
        };
    }
}
