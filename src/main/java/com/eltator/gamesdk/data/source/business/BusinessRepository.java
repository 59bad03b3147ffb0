package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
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

    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_INIT_BEFORE())
                .build()
                .execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(InitBeforeBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onInitBeforeDataLoad(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    public void loadInitData(Contract.GetInitCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_INIT())
                .build()
                .execute(new BaseCallback<InitBean>(InitBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(InitBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onInitSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    /**
     * The backup domain sets: an older endpoint, answered as BaseData with the sets beside ret.
     */
    public void loadDomainData(Contract.GetDomainDataCallBack callback) {
        TwHttpUtils.getInstance().post()
                .url(BaseService.API_DOMAIN())
                .build()
                .execute(new Callback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
                    @Override
                    public void onNext(BackupDomainUrlBean data) {
                        callback.onLoadDomainDataSuccess(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onDataNotAvailable(code, message, "");
                    }
                });
    }

    public void loadLoginSwitch(String channelId, String goId, Contract.GetLoginSwitchCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_LOGIN_SWITCH())
                .addParams("channel_id", channelId)
                .addParams("go_id", goId)
                .build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(SwitchPlatformBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onLoginSwitch(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    public void loadUpdateData(Contract.GetUpdateDataCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_VERSION_UPDATE())
                .build()
                .execute(new BaseCallback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(VersionUpdateBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onUpdateDataSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    /**
     * The announcement shown before login; the caller passes empty user name and session.
     */
    public void loadAnnouncementDialog(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ANNOUNCEMENT_BEFORE_LOGIN())
                .addParams("uname", userName)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(AnnouncementBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onAnnouncementDialogSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ANNOUNCEMENT_AFTER_LOGIN())
                .addParams("uname", userName)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(AnnouncementBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onAnnouncementDialogSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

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
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 data) {
                        if (data.getErrorCode() == 0) {
                            callback.onSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    public void reportInstall(Contract.GetInstallCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_INSTALL_REPORT())
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 data) {
                        if (data.getErrorCode() == 0) {
                            callback.onInstallSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    public void reportSimulator(Contract.GetSimulatorCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_SIMULATOR_REPORT())
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 data) {
                        if (data.getErrorCode() == 0) {
                            callback.onReportSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    /**
     * The device's public IPv4 address, as the lookup answers it in plain text.
     */
    public void loadIPV4(Contract.GetDataJsonCallBack callback) {
        loadIP(BaseService.API_IPV4(), callback);
    }

    public void loadIPV6(Contract.GetDataJsonCallBack callback) {
        loadIP(BaseService.API_IPV6(), callback);
    }

    private void loadIP(String url, Contract.GetDataJsonCallBack callback) {
        TwHttpUtils.getInstance().get()
                .url(url)
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String response, String url, TwHttpRequest request) {
                        callback.onSuccess(response.trim());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        callback.onDataNotAvailable(errorCode, errorMsg, "");
                    }
                });
    }

    public void checkRequestBindPhone(String channelId, String channelKey, Contract.GetBindPhoneCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_CHECK_BIND_PHONE())
                .addParams("channel_id", channelId)
                .addParams("channel_key", channelKey)
                .build()
                .execute(new BaseCallback<CheckBindPhoneBean>(CheckBindPhoneBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(CheckBindPhoneBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onBindPhoneData(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }
}
