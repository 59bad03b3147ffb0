package com.eltator.gamesdk.data.source.access;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.eltator.gamesdk.internal.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide facade over the account and login calls. Every AccessDataSource method only
 * forwards to the remote source, with the same arguments and callback and no caching, so results
 * and errors arrive however AccessService delivers them.
 */
public class AccessRepository implements AccessDataSource {

    /**
     * Lazily built single instance. The private constructor means provide() is the only way to get
     * a repository.
     */
    private static final Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };

    private final AccessDataSource remoteDataSource;

    private final List<AccessRepositoryObserver> observers;

    /**
     * Observers start empty. The remote source is fixed at construction and cannot be swapped
     * later.
     */
    private AccessRepository() {
        observers = new ArrayList<>();
        remoteDataSource = new AccessService();
    }

    /**
     * Returns the shared instance, so all callers share one observer list.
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
    public void loginByOnceLogin(String accessToken, String thirdPlatform, String extension, Contract.LoginCallback callback) {
        remoteDataSource.loginByOnceLogin(accessToken, thirdPlatform, extension, callback);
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
    public void filterAccountList(String accountSubstring, Contract.OnAccountFilterCallback callback) {
        remoteDataSource.filterAccountList(accountSubstring, callback);
    }

    @Override
    public void resetSendCode(String account, Contract.OnCommonCallback callback) {
        remoteDataSource.resetSendCode(account, callback);
    }

    @Override
    public void resetVerifyCode(String account, String verifyCode, Contract.OnCommonCallback callback) {
        remoteDataSource.resetVerifyCode(account, verifyCode, callback);

    }

    @Override
    public void resetPassword(String account, String newPassword, Contract.OnCommonCallback callback) {
        remoteDataSource.resetPassword(account, newPassword, callback);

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
    public void bingPhone(String phone, String verifyCode, Contract.OnBindPhoneCallback callback) {
        remoteDataSource.bingPhone(phone, verifyCode, callback);
    }

    @Override
    public void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback callback) {
        remoteDataSource.loginErrorSendVerifyCode(account, callback);
    }

    @Override
    public void deleteAccount(String account, String verifyCode, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(account, verifyCode, callback);

    }

    @Override
    public void weChatLogin(String code, String form, Contract.LoginCallback callback) {
        remoteDataSource.weChatLogin(code, form, callback);

    }

    @Override
    public void sdkLogout(String token, Contract.OnCommonCallback callback) {
        remoteDataSource.sdkLogout(token, callback);

    }

    @Override
    public void loginChannelConfirm(String account, String verifyCode, String loginChannel, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginChannelConfirm(account, verifyCode, loginChannel, callback);

    }

    @Override
    public void loadLoginInfoData(String channel, Contract.LoginCallback callback) {
        remoteDataSource.loadLoginInfoData(channel, callback);
    }

    @Override
    public void accountFcm(String account, String token, Contract.OnFcmCallback callback) {
        remoteDataSource.accountFcm(account, token, callback);
    }

    @Override
    public void accountUpgrade(String account, String password, String verifyToken, String token, Contract.OnCommonCallback callback) {
        remoteDataSource.accountUpgrade(account, password, verifyToken, token, callback);
    }

    /**
     * This overload has the same name as the account and verify-code deleteAccount, but it takes
     * old and new credentials. It is told apart only by its parameter count.
     */
    @Override
    public void deleteAccount(String oldAccount, String oldPwd, String newAccount, String newPwd, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(oldAccount, oldPwd, newAccount, newPwd, callback);
    }

    @Override
    public void register(String account, String password, @NonNull Contract.RegisterCallback callback) {
        remoteDataSource.register(account, password, callback);
    }

    /**
     * Duplicates are skipped, so an observer registered twice is still notified once per change.
     * The list is not synchronized, so register and notify from the same thread.
     */
    public void addAccessObserver(AccessRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }

    }
    public void removeAccessObserver(AccessRepositoryObserver observer) {
        // Removing an observer that was never added does nothing. A registered observer stays
        // reachable from the process-wide repository until it is removed here.
        observers.remove(observer);
    }

    public void notifyAccessObserver() {
        for (AccessRepositoryObserver observer : observers) {
            observer.onAccessChanged();
        }
    }

    /**
     * Notified with no payload, so listeners must query the current account state themselves.
     */
    public interface AccessRepositoryObserver {

        @MainThread
        void onAccessChanged();
    }
}
