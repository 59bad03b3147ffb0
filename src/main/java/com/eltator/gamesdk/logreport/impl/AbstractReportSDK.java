/*
 * Fans every IReport callback out to a private Reporters collection, so one object can stand in
 * front of any number of reporters. Reporters join through addReport, and each forwarded call then
 * reaches them in the order they were added. A reporter added after an event has been forwarded
 * does not receive that event later. The three launcher callbacks are empty here and are not
 * forwarded, so registered reporters only see them if a subclass overrides them to pass them on.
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

public abstract class AbstractReportSDK implements IReport {
    /**
     * Created together with the instance and never reassigned, so it is already non-null when any
     * method below runs and the null checks always pass.
     */
    private final Reporters reporters = new Reporters();

    /**
     * Appends without checking for duplicates, so a reporter added twice receives every later
     * event twice. A reporter added after initLogReport has run misses that initialization unless
     * initLogReport is called again.
     */
    public void addReport(IReport reporter) {
        if (reporters != null) {
            reporters.setReport(reporter);
        }
    }


    @Override
    public void initLogReport(Context context) {
        if (reporters != null) {
            reporters.initLogReport(context);
        }
    }

    /**
     * These launcher methods stay empty even though Reporters can forward them. A subclass must
     * override them and call the collection itself for reporters to see launcher events.
     */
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
    public void onReport(String eventName, JSONObject jsonObject) {
        if (reporters != null) {
            reporters.onReport(eventName, jsonObject);
        }
    }

    @Override
    public void onCreateReport(Context activity, Bundle savedInstanceState) {
        if (reporters != null) {
            reporters.onCreateReport(activity, savedInstanceState);
        }
    }

    @Override
    public void onRestartReport() {
        if (reporters != null) {
            reporters.onRestartReport();
        }
    }

    @Override
    public void onStopReport() {
        if (reporters != null) {
            reporters.onStopReport();
        }
    }

    @Override
    public void onPauseReport() {
        if (reporters != null) {
            reporters.onPauseReport();
        }
    }

    @Override
    public void onResumeReport() {
        if (reporters != null) {
            reporters.onResumeReport();
        }
    }

    @Override
    public void onDestroyReport() {
        if (reporters != null) {
            reporters.onDestroyReport();
        }
    }

    @Override
    public void submitExtendData(Activity context, TWUserExtraData gameRoleInfo) {
        if (reporters != null) {
            reporters.submitExtendData(context, gameRoleInfo);
        }
    }

    @Override
    public void onLoginResult(String username, String uid) {
        if (reporters != null) {
            reporters.onLoginResult(username, uid);
        }
    }

    @Override
    public void onRegisterReport(String userName, String registerType) {
        if (reporters != null) {
            reporters.onRegisterReport(userName, registerType);
        }
    }

    @Override
    public void onRegisterErrorReport(int code, String userName) {
        if (reporters != null) {
            reporters.onRegisterErrorReport(code, userName);
        }
    }

    /**
     * The success flag and paymentChannel reach every reporter unchanged; failed payments are reported
     * through this same call.
     */
    @Override
    public void onPayReport(TWPayParams twPayParams, String paymentChannel, boolean success) {
        if (reporters != null) {
            reporters.onPayReport(twPayParams, paymentChannel, success);
        }
    }

    @Override
    public void onExitResult() {
        if (reporters != null) {
            reporters.onExitResult();
        }
    }

    @Override
    public void onLogoutResult() {
        if (reporters != null) {
            reporters.onLogoutResult();
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reporters != null) {
            reporters.onSaveInstanceStateReport(outState);
        }
    }

    @Override
    public void simulationReport() {
        if (reporters != null) {
            reporters.simulationReport();
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reporters != null) {
            reporters.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reporters != null) {
            reporters.onNewIntentReport(intent);
        }
    }

    @Override
    public void onIntervalReport(String code, JSONObject jsonObject) {
        if (reporters != null) {
            reporters.onIntervalReport(code, jsonObject);
        }
    }

    @Override
    public void onRetainedReport(String username, String uid) {
        if (reporters != null) {
            reporters.onRetainedReport(username, uid);
        }
    }


    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reporters != null) {
            reporters.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reporters != null) {
            reporters.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onOrderReport(TWPayParams twPayParams) {
        if (reporters != null) {
            reporters.onOrderReport(twPayParams);
        }
    }

    @Override
    public void onRealNameSuccess() {
        if (reporters != null) {
            reporters.onRealNameSuccess();
        }
    }

}
