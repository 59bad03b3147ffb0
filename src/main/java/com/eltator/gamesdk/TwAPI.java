/*
 * Exposes the SDK's public entry points through one lazily created OpenAPI instance and forwards
 * each call to the TwConnectSDK singleton, except the deprecated login-result setter, which goes
 * to TWSDK. Several calls that take an Activity log an error and return early when it is null.
 * login also returns when CommonFunctionUtils reports no network. exit, login and logout hop onto
 * the UI thread through runOnUiThread, while every other call runs on the caller's thread.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwExtraEventListener;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * Final with a private constructor, so getInstance is the only way to get one; the orientation
 * constants above are plain ints that setScreenOrientation passes on.
 */
public final class TwAPI implements OpenAPI {

    //横屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    //竖屏
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    //自动
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Typed as the interface; set by the first getInstance call and never cleared in this class.
     */
    private static OpenAPI mInstance;

    private TwAPI() {}

    /**
     * Creates the instance on first use with a plain null check, then returns that same object on
     * every later call.
     */
    public static OpenAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    @Override
    public void deleteAccount(Activity activity) {
        LogUtil.i("TWAPI -- deleteAccount  thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        // Unlike exit, sdkDeleteAccount is called directly on the caller's thread rather than
        // posted to the UI thread.
        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
    }

    @Override
    public void exit(final Activity activity) {
        LogUtil.i("TWAPI -- exit  thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        // runOnUiThread runs the task at once when already on the main thread and otherwise queues
        // it, so exit can return before sdkExit has run.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });

    }

    @Override
    public void extraChanged(int scene, String eventName, Bundle bundle) {
        // scene, eventName and bundle are passed through with no null checks or logging.
        TwConnectSDK.getInstance().extraChanged(scene, eventName, bundle);
    }

    @Override
    public String getAgreement() {
        LogUtil.i("TWAPI -- getAgreement  thread = " + Thread.currentThread().getName());
        return TwConnectSDK.getInstance().getAgreement();
    }

    @Override
    public AuthenticationBean getAuthenticationBean() {
        LogUtil.i("TWAPI -- getAuthenticationBean  thread = " + Thread.currentThread().getName());
        return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    @Override
    public void initSDK(Activity activity, Bundle metaData, TwSDKCallBack callback) {
        LogUtil.i("TWAPI -- initSDK   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        // Initialization is called synchronously on the caller's thread; only activity is checked,
        // so metaData and callback reach TwConnectSDK as given.
        TwConnectSDK.getInstance().initSDK(activity, metaData, callback);
    }

    @Override
    public boolean isBindPhone() {
        LogUtil.i("TWAPI -- isBindPhone  thread = " + Thread.currentThread().getName());
        return TwConnectSDK.getInstance().isBindPhone();
    }

    @Override
    public void login(final Activity activity) {
        LogUtil.i("TWAPI -- login   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "login: activity is null");
            return;
        }
        // With no network, login returns without logging or calling any callback here, so the game
        // gets no result from this call.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            return;
        }

        // Posted to the UI thread in the same way as exit and logout.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogin(activity);
            }
        });

    }

    @Override
    public void logout(final Activity activity) {
        LogUtil.i("TWAPI -- logout   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "logout: activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("TWAPI -- onActivityResult");
        // This and the lifecycle methods below forward the host activity's events unchanged to
        // TwConnectSDK; they take no activity, so there is nothing to null-check.
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("TWAPI -- onConfigurationChanged");
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        LogUtil.i("TWAPI -- onDestroy");
        TwConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.i("TWAPI -- onNewIntent");
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        LogUtil.i("TWAPI -- onPause");
        TwConnectSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the neighbouring lifecycle forwards, permission results are passed on without a
        // log line.
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        LogUtil.i("TWAPI -- onRestart");
        TwConnectSDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        LogUtil.i("TWAPI -- onResume");
        TwConnectSDK.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("TWAPI -- onSaveInstanceState");
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtil.i("TWAPI -- onStart");
        TwConnectSDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        LogUtil.i("TWAPI -- onStop");
        TwConnectSDK.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("TWAPI -- onWindowFocusChanged");
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void payV2(Activity activity, TWPayParams twPayParams) {
        LogUtil.i("TWAPI -- payV2   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "pay: activity is null");
            return;
        }

        // Payment is forwarded on the caller's thread; twPayParams itself is not checked here,
        // only activity.
        TwConnectSDK.getInstance().sdkPayV2(activity, twPayParams);
    }

    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack callBack) {
        // Registers the callback with TwConnectSDK without logging or a null check.
        TwConnectSDK.getInstance().setAuthenticationCallBack(callBack);
    }

    @Override
    public void setExtraEventListener(TwExtraEventListener listener) {
        TwConnectSDK.getInstance().setExtraEventListener(listener);
    }

    @Override
    @Removal
    @Deprecated
    public void setLoginForResultListern(LoginForResultListern listern) {
        // The one method that goes to TWSDK instead of TwConnectSDK.
        TWSDK.getInstance().setLoginForResultListern(listern);
    }

    @Override
    public void setOnBindPhoneCallBack(OnBindPhoneListener callBack) {
        LogUtil.i("TWAPI -- setOnBindPhoneCallBack  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().setBindPhoneListener(callBack);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        LogUtil.i("TWAPI -- setScreenOrientation   thread = " + Thread.currentThread().getName());
        // Any int is forwarded without validation; the constants above give 0 for portrait, 1 for
        // landscape and 2 for auto.
        TwConnectSDK.getInstance().setScreenOrientation(orientation);
    }

    @Override
    public void showAgreement(Activity activity, TwSDKAgreementCallBack callBack) {
        LogUtil.i("TWAPI -- showAgreement   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        // Reached only once activity is non-null; callBack is forwarded as given.
        TwConnectSDK.getInstance().showAgreement(activity, callBack);
    }

    @Override
    public void showAgreementDialog() {
        LogUtil.i("TWAPI -- showAgreementDialog  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    @Override
    public void showBindPhoneView(Activity activity) {
        LogUtil.i("TWAPI -- showBindPhoneView  thread = " + Thread.currentThread().getName());
        // This and the next two show methods skip the activity null check that showAgreement does,
        // so a null activity reaches TwConnectSDK unchanged.
        TwConnectSDK.getInstance().showBindPhoneView(activity);
    }

    @Override
    public void showOnlineService(Activity activity) {
        LogUtil.i("TWAPI -- showOnlineService  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showOnlineService(activity);
    }

    @Override
    public void showPersonalCenter(Activity activity) {
        LogUtil.i("TWAPI -- showPersonalCenter  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showPersonalCenter(activity);
    }

    @Override
    public void startGameCenter() {
        // Takes no arguments and logs nothing; what starting the game center does is decided
        // entirely by TwConnectSDK.
        TwConnectSDK.getInstance().startGameCenter();
    }

    @Override
    public void submitExtendData(Activity activity, TWUserExtraData twUserExtraData) {
        LogUtil.i("TWAPI -- submitExtendData   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "submitExtendData: activity is null");
            return;
        }
        // Extra user data goes through on the caller's thread once activity is known to be
        // non-null.
        TwConnectSDK.getInstance().submitExtendData(activity, twUserExtraData);
    }
}
