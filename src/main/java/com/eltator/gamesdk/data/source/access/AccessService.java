/*
 * Sends account requests (logins, registration, password reset and change, deletion, logout,
 * real-name check, phone binding, account filtering) as encrypted form POSTs and reports each
 * outcome to a Contract callback. Every request takes the same path: postV2() gives a builder, a
 * BaseService method supplies the endpoint, addParams adds the fields, and build().execute() runs
 * it with a BaseCallback typed to the response bean. onError passes a failure straight on. onNext
 * calls the success method only for errorCode 0 (account login also accepts 30050020) and
 * otherwise reports the server's code, message and request id. The class holds no state;
 * loadLoginInfoData reads the global session.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.HashMap;

/**
 * Has no fields, so one instance can serve any number of calls. No method returns a value: every
 * result, good or bad, is delivered only through the callback argument, and only once per
 * response.
 */
public final class AccessService implements AccessDataSource {

    /**
     * Logs in with user name and password and no extra fields. The four-argument overload
     * delegates here when its map is null or empty, so both paths send the same fixed fields and
     * apply the same acceptance rule.
     */
    @Override
    public void loginByAccount(String uname, String pwd, Contract.LoginCallback callback) {
        // pwd.length() is read before anything is sent, so a null password throws
        // NullPointerException here and never reaches the callback. type depends on the length
        // alone: a 32-character pwd sends "2", and any other length sends "1" (for example
        // "abc123", 6 characters). r_p is always "1".
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ACCOUNT_LOGIN())
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("type", String.valueOf(pwd.length() == 32 ? 2 : 1))
                .addParams("r_p", "1")
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    // requestId is not a parameter of onError. It is the field inherited from
                    // BaseCallback, so the failure carries whatever id that base holds for this
                    // request.
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(LoginInfoBean loginInfoBean) {
                        // Error code 30050020 goes to onLoginSuccess just as 0 does, so the
                        // success path must cope with a bean that carries a non-zero code. Any
                        // other code is reported through onLoginFail.
                        if (loginInfoBean.getErrorCode() == 0 || loginInfoBean.getErrorCode() == 30050020) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            // A server-side failure has no url or parameters, so empty
                            // strings are passed in their place.
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "", loginInfoBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * 使用账号+密码登录
     *
     * @param uname       用户名
     * @param pwd         密码
     * @param extraParams 需要额外添加的字段
     * @param callback    回调
     */
    @Override
    public void loginByAccount(String uname, String pwd, HashMap<String, String> extraParams, Contract.LoginCallback callback) {
        // A null or empty map would make this call the same as the three-argument overload, so it
        // delegates to that overload and returns before building anything.
        if (extraParams == null || extraParams.size() == 0) {
            loginByAccount(uname, pwd, callback);
            return;
        }

        // Uses the same fixed fields as the three-argument login, including the length-based type.
        // The builder is kept in a variable so the loop below can append to it before build().
        PostFormV2Builder builder = TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ACCOUNT_LOGIN())
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("type", String.valueOf(pwd.length() == 32 ? 2 : 1))
                .addParams("r_p", "1");
        // Extra fields are appended after the fixed ones in the map's iteration order, which
        // HashMap does not define. A key that repeats a fixed name such as uname is passed to
        // addParams a second time, and what that does is up to PostFormV2Builder.
        for (String key : extraParams.keySet()) {
            builder.addParams(key, extraParams.get(key));
        }
        builder.build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onError(int code, String message, String url, String parameters) {
                callback.onLoginFail(code, message, url, parameters, requestId);
            }

            @Override
            public void onNext(LoginInfoBean loginInfoBean) {
                // Applies the same acceptance rule as the three-argument login: either 0 or
                // 30050020 counts as success.
                if (loginInfoBean.getErrorCode() == 0 || loginInfoBean.getErrorCode() == 30050020) {
                    callback.onLoginSuccess(loginInfoBean);
                } else {
                    callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "", loginInfoBean.getRequestId());
                }
            }
        });
    }

    /**
     * Registers a new account with an empty email and server_id fixed at "1". callback must not be
     * null, because both outcomes call it without a check.
     */
    @Override
    public void register(String uname, String pwd, @NonNull Contract.RegisterCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_REGISTER())
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("email", "")
                .addParams("server_id", "1")
                .build()
                .execute(new BaseCallback<RegisterBean>(RegisterBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        // Like every other DataSourceCallback user here, register gets only code,
                        // message and request id on failure, not the url and parameters that the
                        // login callbacks receive.
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(RegisterBean registerBean) {
                        // Only errorCode 0 counts as registered. Any other code, even one that
                        // would be accepted at login, goes to onDataNotAvailable.
                        if (registerBean.getErrorCode() == 0) {
                            callback.onRegistered(registerBean);
                        } else {
                            callback.onDataNotAvailable(registerBean.getErrorCode(), registerBean.getErrorMessage(), registerBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Asks the server for a generated account. No form fields are added, so the request consists
     * of the endpoint and the builder's encryption setting only.
     */
    @Override
    public void loadRandomAccount(@NonNull Contract.GetAccessCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_FAST_REGISTER())
                .build()
                .execute(new BaseCallback<FastRegisterBean>(FastRegisterBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(FastRegisterBean fastRegisterBean) {
                        if (fastRegisterBean.getErrorCode() == 0) {
                            callback.onRandomAccessLoaded(fastRegisterBean);
                        } else {
                            callback.onDataNotAvailable(fastRegisterBean.getErrorCode(), fastRegisterBean.getErrorMessage(), fastRegisterBean.getRequestId());
                        }
                    }
                });
    }

    @Override
    public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {
    }

    /**
     * Trades a WeChat app id and authorization code for a login. Unlike account login, only
     * errorCode 0 counts as success here.
     */
    @Override
    public void weChatLogin(String wxAppId, String code, Contract.LoginCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_WECHAT_LOGIN())
                .addParams("wx_appid", wxAppId)
                .addParams("code", code)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    // The onError parameter named code shadows the method's code argument. Inside
                    // this callback, code is the failure code, not the WeChat authorization code.
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(LoginInfoBean loginInfoBean) {
                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "", loginInfoBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Sets a new password for the session given by sessionId. The session goes out under the field
     * name sessionid, as in the other session-bound requests.
     */
    @Override
    public void resetPassword(String sessionId, String newPassword, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_RESET_PASSWORD())
                .addParams("sessionid", sessionId)
                .addParams("new_password", newPassword)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 data) {
                        if (data.getErrorCode() == 0) {
                            callback.onRequestSuccess(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    /**
     * This overload sends only uid and session to API_DELETE_ACCOUNT. The five-argument overload
     * adds ID card and real name and uses the V2 endpoint, but reports to the callback the same
     * way.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_DELETE_ACCOUNT())
                .addParams("uid", uid)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * Deletes through the V2 endpoint and adds id_card and truename to uid and sessionid. These
     * are the same field names that accountFcm uses for its two values.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_DELETE_ACCOUNT_V2())
                .addParams("uid", uid)
                .addParams("sessionid", sessionId)
                .addParams("id_card", idCard)
                .addParams("truename", realName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * Logs in with a one-login process id, token and auth code, sent as process_id, token and
     * authcode. Only errorCode 0 counts as success.
     */
    @Override
    public void loginByOnceLogin(String oneLoginId, String token, String authCode, Contract.LoginCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .url(BaseService.API_ONCE_LOGIN())
                .setEncrypt(true)
                .addParams("process_id", oneLoginId)
                .addParams("token", token)
                .addParams("authcode", authCode)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(LoginInfoBean loginInfoBean) {
                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "", loginInfoBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Sends only user_name. onCheckResult receives the whole bean for errorCode 0, and the caller
     * reads the result from that bean. Any other code goes to onDataNotAvailable.
     */
    @Override
    public void checkAccountHasPhone(String userName, Contract.OnCheckAccountHasPhone callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_CHECK_ACCOUNT_HAS_PHONE())
                .addParams("user_name", userName)
                .build()
                .execute(new BaseCallback<CheckAccountHasPhoneBean>(CheckAccountHasPhoneBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                        if (checkAccountHasPhoneBean.getErrorCode() == 0) {
                            callback.onCheckResult(checkAccountHasPhoneBean);
                        } else {
                            callback.onDataNotAvailable(checkAccountHasPhoneBean.getErrorCode(),
                                    checkAccountHasPhoneBean.getErrorMessage(), checkAccountHasPhoneBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * The session id is read from the global TwBaseInfo.gSessionObj when the call is made, not
     * taken from the arguments. That object must therefore be set first, or getSessionid() throws
     * NullPointerException before any request is sent.
     */
    @Override
    public void loadLoginInfoData(String json, Contract.LoginCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_GET_LOGIN_INFO())
                .addParams("sessionid", TwBaseInfo.gSessionObj.getSessionid())
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(LoginInfoBean loginInfoBean) {
                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "", loginInfoBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Logs in with a phone number and code. As in weChatLogin, the onError parameter code shadows
     * the method's code argument inside the callback.
     */
    @Override
    public void loginByPhone(String phone, String code, @NonNull Contract.LoginCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_PHONE_LOGIN())
                .addParams("phone", phone)
                .addParams("code", code)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(LoginInfoBean loginInfoBean) {
                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "", loginInfoBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Ends the session named by sessionId on the server. Nothing local is changed here; any
     * clearing of the caller's own session state is left to the callback.
     */
    @Override
    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ACCOUNT_LOGOUT())
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * The value in accessToken is sent under the field sessionid. The response is a GetTokenResult
     * rather than a LoginInfoBean, so this method reports to OnLoginConfirmCallback instead of
     * LoginCallback.
     */
    @Override
    public void loginConfirm(String username, String accessToken, Contract.OnLoginConfirmCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_LOGIN_CONFIRM())
                .addParams("user_name", username)
                .addParams("sessionid", accessToken)
                .build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(GetTokenResult tokenResult) {
                        if (tokenResult.getErrorCode() == 0) {
                            callback.onLoginSuccess(tokenResult);
                        } else {
                            callback.onLoginFail(tokenResult.getErrorCode(), tokenResult.getErrorMessage(), "", "", tokenResult.getRequestId());
                        }
                    }
                });
    }

    /**
     * Same confirm flow as loginConfirm, but against API_LOGIN_CONFIRM_LIANYUN. openId,
     * accessToken and ext are sent as openid, access_token and extension.
     */
    @Override
    public void loginChannelConfirm(String openId, String accessToken, String ext, Contract.OnLoginConfirmCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_LOGIN_CONFIRM_LIANYUN())
                .addParams("openid", openId)
                .addParams("access_token", accessToken)
                .addParams("extension", ext)
                .build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onLoginFail(code, message, url, parameters, requestId);
                    }

                    @Override
                    public void onNext(GetTokenResult tokenResult) {
                        if (tokenResult.getErrorCode() == 0) {
                            callback.onLoginSuccess(tokenResult);
                        } else {
                            callback.onLoginFail(tokenResult.getErrorCode(), tokenResult.getErrorMessage(), "", "", tokenResult.getRequestId());
                        }
                    }
                });
    }

    /**
     * Requests a code for userName through the login-error endpoint. Unlike account login, where
     * type is derived from the password, type here is the constant "6".
     */
    @Override
    public void loginErrorSendVerifyCode(String userName, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .url(BaseService.API_LOGIN_ERROR_GET_VERIFY_CODE())
                .setEncrypt(true)
                .addParams("type", "6")
                .addParams("username", userName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * Submits an ID card number and real name as id_card and truename. Success is reported with
     * the FcmBean through onFcmSuccess; any non-zero code goes to onDataNotAvailable.
     */
    @Override
    public void accountFcm(String cardId, String realName, Contract.OnFcmCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_USER_FCM())
                .addParams("id_card", cardId)
                .addParams("truename", realName)
                .build()
                .execute(new BaseCallback<FcmBean>(FcmBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(FcmBean fcmBean) {
                        if (fcmBean.getErrorCode() == 0) {
                            callback.onFcmSuccess(fcmBean);
                        } else {
                            callback.onDataNotAvailable(fcmBean.getErrorCode(), fcmBean.getErrorMessage(), fcmBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Binds phoneNum to userName. Success goes to onBindPhoneSuccess with the plain BaseDataV2
     * response rather than to a shared common callback.
     */
    @Override
    public void bindPhone(String userName, String phoneNum, Contract.OnBindPhoneCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_BIND_PHONE())
                .addParams("username", userName)
                .addParams("phone", phoneNum)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onBindPhoneSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * userList is sent as one string field. Any joining or encoding of several names must be done
     * by the caller before this call.
     */
    @Override
    public void filterAccountList(String userList, Contract.OnAccountFilterCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .url(BaseService.API_ACCOUNT_FILTER())
                .setEncrypt(true)
                .addParams("userList", userList)
                .build()
                .execute(new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(AccountFilterBean accountFilterBean) {
                        if (accountFilterBean.getErrorCode() == 0) {
                            callback.onFilterSuccess(accountFilterBean);
                        } else {
                            callback.onDataNotAvailable(accountFilterBean.getErrorCode(), accountFilterBean.getErrorMessage(), accountFilterBean.getRequestId());
                        }
                    }
                });
    }

    /**
     * Sends a code together with sessionId. Like resetSendCode and resetPassword, it reports to
     * OnCommonCallback with the plain BaseDataV2.
     */
    @Override
    public void resetVerifyCode(String verCode, String sessionId, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_RESET_PASSWORD_VERIFY_CODE())
                .addParams("code", verCode)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * Sends only username. Unlike resetVerifyCode and resetPassword, no session id is part of this
     * request.
     */
    @Override
    public void resetSendCode(String userName, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_RESET_PASSWORD_SEND_CODE())
                .addParams("username", userName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * Sends the current user_name and uid along with the new name and password, under new_uname
     * and new_password.
     */
    @Override
    public void accountUpgrade(String username, String uid, String newName, String newPwd, Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ACCOUNT_UPGRADE())
                .addParams("user_name", username)
                .addParams("uid", uid)
                .addParams("new_uname", newName)
                .addParams("new_password", newPwd)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }

    /**
     * oldPwd may be null or empty, and TextUtils.isEmpty treats both alike. For example, oldPwd ""
     * sends only username and new_password, while oldPwd "old1" also adds password="old1".
     */
    @Override
    public void modifyPassword(String userName, String oldPwd, String newPwd, Contract.OnCommonCallback callback) {
        PostFormV2Builder builder = TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url(BaseService.API_MODIFY_PASSWORD())
                .addParams("username", userName)
                .addParams("new_password", newPwd);
        // the old password is only sent when one was given
        if (!TextUtils.isEmpty(oldPwd))
            builder.addParams("password", oldPwd);
        // build() runs only after the optional field has been decided, so the request goes out
        // with every field already in place.
        builder.build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage(), baseDataV2.getRequestId());
                        }
                    }
                });
    }


}
