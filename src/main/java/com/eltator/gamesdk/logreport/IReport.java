/*
 * Report hooks, one per event: launcher and activity lifecycle steps, role data, login,
 * registration, payment, orders, exit, logout, permission results and real-name verification. It
 * also has generic named events that carry a JSON payload. None returns a value, so a caller
 * learns nothing back from a report.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;

import org.json.JSONObject;

/**
 * 日志上报接口
 */
public interface IReport {

    void initLogReport(Context context);

    void onLauncherCreateReport(Activity activity);

    void onLauncherResumeReport(Activity activity);

    void onLauncherNewIntentReport(Intent intent);

    /**
     * onReport and onIntervalReport share the same shape, an event name with a JSON payload.
     */
    void onReport(String eventName, JSONObject jsonObject);

    void onCreateReport(Context context, Bundle savedInstanceState);

    void onRestartReport();

    void onStopReport();

    void onPauseReport();

    void onResumeReport();

    void onDestroyReport();

    void submitExtendData(Activity activity, TWUserExtraData gameRoleInfo);

    void onLoginResult(String user, String uid);

    void onRegisterReport(String userName, String registerType);

    void onRegisterErrorReport(int code, String userName);

    /**
     * success tells whether the payment for the given channel went through.
     */
    void onPayReport(TWPayParams twPayParams, String paymentChannel, boolean success);

    void onExitResult();

    void onLogoutResult();

    void onSaveInstanceStateReport(Bundle outState);

    void simulationReport();

    void onActivityResultReport(int requestCode, int resultCode, Intent data);

    void onNewIntentReport(Intent intent);

    void onIntervalReport(String eventName, JSONObject jsonObject);

    void onRetainedReport(String user, String uid);

    void onConfigurationChangedReport(Configuration newConfig);

    void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults);

    void onOrderReport(TWPayParams twPayParams);

    void onRealNameSuccess();
}
