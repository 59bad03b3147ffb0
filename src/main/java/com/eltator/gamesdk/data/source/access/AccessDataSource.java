/*
 * Declares the account operations as void methods that report through callback objects from
 * Contract: logins by account, phone, weChatLogin's code, one-tap token or a saved JSON answer,
 * plus registration, password and code resets, account deletion, the ID-card and real-name check,
 * phone binding, upgrade and logout.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * The account and login calls: AccessService posts them to the SDK's backend, AccessRepository hands them on.
 */
public interface AccessDataSource {

    /**
     * Plain account login; the overload below adds extra request parameters from a map.
     */
    void loginByAccount(String uname, String pwd, Contract.LoginCallback callback);

    void loginByAccount(String uname, String pwd, HashMap<String, String> extraParams, Contract.LoginCallback callback);

    void register(String uname, String pwd, @NonNull Contract.RegisterCallback callback);

    void loadRandomAccount(@NonNull Contract.GetAccessCallback callback);

    void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback);

    void weChatLogin(String wxAppId, String code, Contract.LoginCallback callback);

    void resetPassword(String sessionId, String newPassword, Contract.OnCommonCallback callback);

    void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback);

    /**
     * The overload that also sends an ID card number and a real name.
     */
    void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback callback);

    void loginByOnceLogin(String oneLoginId, String token, String authCode, Contract.LoginCallback callback);

    void checkAccountHasPhone(String userName, Contract.OnCheckAccountHasPhone callback);

    /**
     * Takes a JSON text instead of credentials and reports through the same LoginCallback as the
     * logins.
     */
    void loadLoginInfoData(String json, Contract.LoginCallback callback);

    void loginByPhone(String phone, String code, @NonNull Contract.LoginCallback callback);

    void sdkLogout(String sessionId, Contract.OnCommonCallback callback);

    /**
     * Both confirms report to OnLoginConfirmCallback; the channel one names the user by openId and
     * adds ext.
     */
    void loginConfirm(String username, String accessToken, Contract.OnLoginConfirmCallback callback);

    void loginChannelConfirm(String openId, String accessToken, String ext, Contract.OnLoginConfirmCallback callback);

    void loginErrorSendVerifyCode(String userName, Contract.OnCommonCallback callback);

    void accountFcm(String cardId, String realName, Contract.OnFcmCallback callback);

    void bindPhone(String userName, String phoneNum, Contract.OnBindPhoneCallback callback);

    void filterAccountList(String userList, Contract.OnAccountFilterCallback callback);

    void resetVerifyCode(String verCode, String sessionId, Contract.OnCommonCallback callback);

    void resetSendCode(String userName, Contract.OnCommonCallback callback);

    void accountUpgrade(String username, String uid, String newName, String newPwd, Contract.OnCommonCallback callback);

    void modifyPassword(String userName, String oldPwd, String newPwd, Contract.OnCommonCallback callback);
}
