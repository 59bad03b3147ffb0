/*
 * Implements every IReport callback as an empty method, so a concrete reporter extends it and
 * overrides only the events it cares about. Any event a subclass does not override is silently
 * ignored. Unlike the classes that forward events, it holds no state and calls no other reporter.
 */
package com.eltator.gamesdk.logreport.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.logreport.IReport;

import org.json.JSONObject;

/**
 * @功能:日志报告的实现类
 **/

public abstract class AbstractReporter implements IReport {
    /**
     * As a compile-time String constant it is inlined into every class that references it, so
     * changing the value means recompiling those classes too.
     */
    public static final String TAG_REPORT = "eltator_media_report";

    /**
     * No setup happens by default, so a subclass that needs initialization must override this
     * method.
     */
    @Override
    public void initLogReport(Context context) {

    }

    @Override
    public void onLauncherCreateReport(Activity activity) {

    }

    @Override
    public void onLauncherResumeReport(Activity activity) {

    }

    @Override
    public void onLauncherNewIntentReport(Intent intent) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onReport(String eventName, JSONObject jsonObject) {

    }

    @Override
    public void onCreateReport(Context activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestartReport() {

    }

    @Override
    public void onStopReport() {

    }

    @Override
    public void onPauseReport() {

    }

    @Override
    public void onResumeReport() {

    }

    @Override
    public void onDestroyReport() {

    }

    @Override
    public void submitExtendData(Activity context, TWUserExtraData gameRoleInfo) {

    }

    @Override
    public void onLoginResult(String username, String uid) {

    }

    @Override
    public void onRegisterReport(String userName, String registerType) {

    }

    @Override
    public void onRegisterErrorReport(int code, String userName) {

    }

    /**
     * Called for both successful and failed payments, so an override must check success before
     * treating a payment as completed.
     */
    @Override
    public void onPayReport(TWPayParams twPayParams, String paymentChannel, boolean success) {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void onLogoutResult() {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    /**
     * Empty by default, so a subclass that does not override it ignores a simulation request.
     */
    @Override
    public void simulationReport() {

    }

    @Override
    public void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onOrderReport(TWPayParams twPayParams) {

    }

    @Override
    public void onIntervalReport(String code, JSONObject jsonObject) {

    }

    @Override
    public void onRetainedReport(String username, String uid) {

    }

    /**
     * The last default no-op, and like the rest it returns at once without side effects.
     */
    @Override
    public void onRealNameSuccess() {

    }
}
