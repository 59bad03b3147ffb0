/*
 * Lists the calls a game makes into the SDK: agreement, init, login, logout, pay, account and
 * service screens, and data reports, along with listener setters and lifecycle hooks.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwExtraEventListener;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.net.model.AuthenticationBean;

/**
 * 游戏调用的SDK接口，由TwAPI实现
 */
public interface OpenAPI {

    void deleteAccount(Activity activity);

    void exit(Activity activity);

    void extraChanged(int scene, String eventName, Bundle bundle);

    String getAgreement();

    AuthenticationBean getAuthenticationBean();

    /**
     * Takes the activity, a Bundle and the TwSDKCallBack whose methods carry results to the game.
     */
    void initSDK(Activity activity, Bundle metaData, TwSDKCallBack callback);

    boolean isBindPhone();

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * These hooks match Activity's methods of the same names and parameters one for one.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);

    void payV2(Activity activity, TWPayParams twPayParams);

    void setAuthenticationCallBack(AuthenticationCallBack callBack);

    void setExtraEventListener(TwExtraEventListener listener);

    /**
     * Deprecated along with the listener type it sets.
     */
    @Deprecated
    void setLoginForResultListern(LoginForResultListern listern);

    void setOnBindPhoneCallBack(OnBindPhoneListener callBack);

    void setScreenOrientation(int orientation);

    /**
     * LauncherActivity calls this from onCreate and opens the game activity only from the
     * callback's onAccept.
     */
    void showAgreement(Activity activity, TwSDKAgreementCallBack callBack);

    void showAgreementDialog();

    void showBindPhoneView(Activity activity);

    void showOnlineService(Activity activity);

    void showPersonalCenter(Activity activity);

    void startGameCenter();

    void submitExtendData(Activity activity, TWUserExtraData twUserExtraData);
}
