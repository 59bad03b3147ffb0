/*
 * Holds the callback interfaces that the account data source reports to, plus an annotation type
 * holding action-name constants. Most callbacks extend DataSourceCallback, which supplies the
 * onDataNotAvailable failure method with code, message and request id, and each adds one success
 * method typed to its response bean. LoginCallback and OnLoginConfirmCallback are not
 * DataSourceCallbacks. They declare their own onLoginFail, which also carries the request url and
 * parameters.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.Nullable;

import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class Contract {
    /**
     * RetentionPolicy.CLASS keeps VerAction in class files but not for reflection at run time. Its
     * fields are implicitly public static final, as in any annotation type.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface VerAction {
        String CHANGE_PWD = "";
        String LOGIN = "";
        String UPGRADE_ACCESS = "";
    }

    public interface RegisterCallback extends DataSourceCallback {
        void onRegistered(RegisterBean registerBean);
    }

    public interface GetAccessCallback extends DataSourceCallback {
        void onRandomAccessLoaded(FastRegisterBean accessBean);
    }

    public interface GetDeviceAccountCallback extends DataSourceCallback {
        void onDeviceAccountLoaded(List<LoginInfo> loginInfos);
    }

    /**
     * Failure comes only through onLoginFail, which AccessService uses both for onError and for
     * non-success codes.
     */
    public interface LoginCallback {
        void onLoginSuccess(LoginInfoBean loginInfoBean);

        /**
         * url and parameters are empty strings when the server itself returned an error code or the
         * call failed, and filled in only when the answer could not be read.
         */
        void onLoginFail(int errorCode, String errorMessage, String url, String parameters, String requestId);
    }

    /**
     * Same shape as LoginCallback, but success carries a GetTokenResult. loginConfirm and
     * loginChannelConfirm report here.
     */
    public interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult data);

        void onLoginFail(int errorCode, String errorMessage, String url, String parameters, String requestId);
    }

    /**
     * Shared by the requests whose answer is just a BaseDataV2: reset, delete, logout, login-error
     * code, upgrade and password change.
     */
    public interface OnCommonCallback extends DataSourceCallback {
        void onRequestSuccess(BaseDataV2 baseDataV2);
    }

    public interface OnFcmCallback extends DataSourceCallback {
        void onFcmSuccess(FcmBean fcmBean);
    }

    public interface OnCheckAccountHasPhone extends DataSourceCallback {
        void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean);
    }

    public interface VerCodeCallback extends DataSourceCallback {
        void onVerCodeLoaded(CommentHttpResult verCodeBeen);
    }

    public interface LoginPlatformCallback extends DataSourceCallback {
        void onLoaded(@Nullable String action);
    }

    public interface OnBindPhoneCallback extends DataSourceCallback {
        void onBindPhoneSuccess(BaseDataV2 data);
    }

    public interface OnAccountFilterCallback extends DataSourceCallback {
        void onFilterSuccess(AccountFilterBean accountFilterBean);
    }
}
