/*
 * Account access operations such as login, registration, password reset, phone binding, real-name
 * checks, account deletion and logout are passed unchanged to one AccessService held as an
 * AccessDataSource. Each of these methods returns void, so results reach the caller only through
 * the callback passed in. Instances come only from provide(), because the constructor is private.
 * Separately, the repository keeps a list of observers that callers register and then alert by
 * calling notifyAccessObserver. None of the data methods here touches that list.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.eltator.gamesdk.internal.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccessRepository implements AccessDataSource {

    /**
     * Holder whose of() builds the repository with the private constructor; provide() goes through
     * its create() rather than calling new directly.
     */
    private static final Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };

    /**
     * Every data method delegates here with identical arguments, so replacing AccessService with
     * another AccessDataSource in the constructor changes the backend for all of them at once.
     */
    private final AccessDataSource remoteDataSource;

    /**
     * Plain ArrayList with no locking, so adding, removing and notifying should happen on one
     * thread; onAccessChanged is marked for the main thread.
     */
    private final List<AccessRepositoryObserver> observers;

    private AccessRepository() {
        observers = new ArrayList<>();
        remoteDataSource = new AccessService();
    }

    /**
     * Entry point for callers outside the class, since the constructor is private; the instance
     * comes from the singleton holder's create().
     */
    public static AccessRepository provide(){
        return singleton.create();
    }

    @Override
    public void loginByAccount(String account, String password, Contract.LoginCallback callback) {
        remoteDataSource.loginByAccount(account, password, callback);
    }

    @Override
    public void loginByAccount(String account, String password, HashMap<String, String> params, Contract.LoginCallback callback) {
        remoteDataSource.loginByAccount(account, password, params, callback);
    }

    @Override
    public void loginByPhone(String phone, String verifyCode, @NonNull Contract.LoginCallback callback) {
        remoteDataSource.loginByPhone(phone, verifyCode, callback);
    }

    @Override
    public void loginByOnceLogin(String oneLoginId, String token, String authCode, Contract.LoginCallback callback) {
        remoteDataSource.loginByOnceLogin(oneLoginId, token, authCode, callback);
    }

    @Override
    public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {
        remoteDataSource.loadDeviceAccount(callback);
    }

    @Override
    public void loadRandomAccount(@NonNull Contract.GetAccessCallback callback) {
        remoteDataSource.loadRandomAccount(callback);
    }

    @Override
    public void filterAccountList(String userList, Contract.OnAccountFilterCallback callback) {
        remoteDataSource.filterAccountList(userList, callback);
    }

    @Override
    public void resetSendCode(String account, Contract.OnCommonCallback callback) {
        remoteDataSource.resetSendCode(account, callback);
    }

    /**
     * resetVerifyCode and resetPassword both take a sessionId, and this class keeps no session
     * state, so the caller must carry that value from one reset step to the next.
     */
    @Override
    public void resetVerifyCode(String verifyCode, String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.resetVerifyCode(verifyCode, sessionId, callback);

    }

    @Override
    public void resetPassword(String sessionId, String newPassword, Contract.OnCommonCallback callback) {
        remoteDataSource.resetPassword(sessionId, newPassword, callback);

    }

    @Override
    public void loginConfirm(String account, String token, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginConfirm(account, token, callback);

    }

    @Override
    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
        remoteDataSource.checkAccountHasPhone(account, callback);
    }

    @Override
    public void modifyPassword(String account, String oldPassword, String newPassword, Contract.OnCommonCallback callback) {
        remoteDataSource.modifyPassword(account, oldPassword, newPassword, callback);

    }

    @Override
    public void bindPhone(String userName, String phone, Contract.OnBindPhoneCallback callback) {
        remoteDataSource.bindPhone(userName, phone, callback);
    }

    @Override
    public void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback callback) {
        remoteDataSource.loginErrorSendVerifyCode(account, callback);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(uid, sessionId, callback);

    }

    @Override
    public void weChatLogin(String wxAppId, String code, Contract.LoginCallback callback) {
        remoteDataSource.weChatLogin(wxAppId, code, callback);

    }

    @Override
    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.sdkLogout(sessionId, callback);

    }

    @Override
    public void loginChannelConfirm(String openId, String accessToken, String ext, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginChannelConfirm(openId, accessToken, ext, callback);

    }

    @Override
    public void loadLoginInfoData(String channel, Contract.LoginCallback callback) {
        remoteDataSource.loadLoginInfoData(channel, callback);
    }

    @Override
    public void accountFcm(String cardId, String realName, Contract.OnFcmCallback callback) {
        remoteDataSource.accountFcm(cardId, realName, callback);
    }

    @Override
    public void accountUpgrade(String username, String uid, String newName, String newPwd, Contract.OnCommonCallback callback) {
        remoteDataSource.accountUpgrade(username, uid, newName, newPwd, callback);
    }

    /**
     * This overload has the same name as the uid and session deleteAccount, but it also takes
     * the ID card and real name. It is told apart only by its parameter count.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(uid, sessionId, idCard, realName, callback);
    }

    @Override
    public void register(String account, String password, @NonNull Contract.RegisterCallback callback) {
        remoteDataSource.register(account, password, callback);
    }

    /**
     * The contains check uses equals, so registering the same observer twice leaves one entry and
     * one onAccessChanged call per notify.
     */
    public void addAccessObserver(AccessRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }

    }
    /**
     * Removing an observer that was never added leaves the list unchanged.
     */
    public void removeAccessObserver(AccessRepositoryObserver observer) {
        observers.remove(observer);
    }

    /**
     * Calls each observer in the order it was added, on the caller's thread. Observers must not
     * add or remove observers inside onAccessChanged, because the for-each iterator over the
     * ArrayList fails fast with ConcurrentModificationException.
     */
    public void notifyAccessObserver() {
        for (AccessRepositoryObserver observer : observers) {
            observer.onAccessChanged();
        }
    }

    /**
     * Implementations learn only that access changed and receive no data, so they must re-read
     * whatever state they need.
     */
    public interface AccessRepositoryObserver {

        @MainThread
        void onAccessChanged();
    }
}
