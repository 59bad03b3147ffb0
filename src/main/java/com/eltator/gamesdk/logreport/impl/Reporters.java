/*
 * Broadcasts each IReport callback to every reporter stored in an ArrayList, iterating in the
 * order setReport added them. With no reporters the loop body never runs and a call does nothing.
 * The reporters run one after another on the calling thread. If one throws, the exception leaves
 * the loop and the reporters after it do not receive that event. Adding a reporter while a loop is
 * running, from another thread or from inside a callback, trips the list's fail-fast iterator,
 * which usually throws ConcurrentModificationException.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @功能:日志报告者的集合
 **/

public class Reporters implements IReport {
    /**
     * Holds registration order, which decides the order every event is delivered in. It is not
     * synchronized.
     */
    private final ArrayList<IReport> reports;

    /**
     * Package-private, so only classes in this package can create a collection.
     */
    Reporters() {
        this.reports = new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates, so the same reporter added twice is invoked twice
     * for each event.
     */
    public void setReport(IReport report) {
        reports.add(report);
    }

    @Override
    public void initLogReport(Context context) {
        // Every method below follows this loop pattern, passing the arguments unchanged to each
        // stored reporter.
        for (IReport report : reports) {
            report.initLogReport(context);
        }
    }

    /**
     * Launcher events are forwarded here like every other callback. They only arrive if a caller
     * invokes these methods on the collection.
     */
    @Override
    public void onLauncherCreateReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherCreateReport(activity);
        }
    }

    @Override
    public void onLauncherResumeReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherResumeReport(activity);
        }
    }

    @Override
    public void onLauncherNewIntentReport(Intent intent) {
        for (IReport report : reports) {
            report.onLauncherNewIntentReport(intent);
        }
    }

    @Override
    public void onReport(String eventName, JSONObject jsonObject) {
        // The same JSONObject reference reaches every reporter, so changes made by an earlier
        // reporter are visible to later ones.
        for (IReport report : reports) {
            report.onReport(eventName, jsonObject);
        }
    }

    @Override
    public void onCreateReport(Context activity, Bundle savedInstanceState) {
        for (IReport report : reports) {
            report.onCreateReport(activity, savedInstanceState);
        }
    }

    @Override
    public void onRestartReport() {
        for (IReport report : reports) {
            report.onRestartReport();
        }
    }

    @Override
    public void onStopReport() {
        for (IReport report : reports) {
            report.onStopReport();
        }
    }

    @Override
    public void onPauseReport() {
        for (IReport report : reports) {
            report.onPauseReport();
        }
    }

    @Override
    public void onResumeReport() {
        for (IReport report : reports) {
            report.onResumeReport();
        }
    }

    @Override
    public void onDestroyReport() {
        for (IReport report : reports) {
            report.onDestroyReport();
        }
    }

    @Override
    public void submitExtendData(Activity context, TWUserExtraData gameRoleInfo) {
        for (IReport report : reports) {
            report.submitExtendData(context, gameRoleInfo);
        }
    }

    @Override
    public void onLoginResult(String username, String uid) {
        for (IReport report : reports) {
            report.onLoginResult(username, uid);
        }
    }

    @Override
    public void onRegisterReport(String userName, String registerType) {
        for (IReport report : reports) {
            report.onRegisterReport(userName, registerType);
        }
    }

    @Override
    public void onRegisterErrorReport(int code, String userName) {
        for (IReport report : reports) {
            report.onRegisterErrorReport(code, userName);
        }
    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String paymentChannel, boolean success) {
        // A failed payment takes this same path with success set to false. Each reporter gets the
        // identical params object and channel string.
        for (IReport report : reports) {
            report.onPayReport(twPayParams, paymentChannel, success);
        }
    }

    @Override
    public void onExitResult() {
        for (IReport report : reports) {
            report.onExitResult();
        }
    }

    @Override
    public void onLogoutResult() {
        for (IReport report : reports) {
            report.onLogoutResult();
        }
    }
    @Override
    public void onSaveInstanceStateReport(Bundle outState){
        // All reporters write into one shared Bundle, so a later reporter that uses the same key
        // as an earlier one overwrites that reporter's value.
        for (IReport report:reports){
            report.onSaveInstanceStateReport(outState);
        }
    }

    @Override
    public void simulationReport() {
        for (IReport report : reports) {
            report.simulationReport();
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        // Codes are passed unfiltered, so each reporter receives results for requests it did not
        // start.
        for (IReport report : reports) {
            report.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        for (IReport report : reports) {
            report.onNewIntentReport(intent);
        }
    }

    @Override
    public void onOrderReport(TWPayParams twPayParams) {
        for (IReport report : reports) {
            report.onOrderReport(twPayParams);
        }
    }

    @Override
    public void onIntervalReport(String code, JSONObject jsonObject) {
        for (IReport report : reports) {
            report.onIntervalReport(code, jsonObject);
        }
    }

    @Override
    public void onRetainedReport(String username, String uid) {
        for (IReport report : reports) {
            report.onRetainedReport(username, uid);
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        // The same Configuration object reaches every reporter in registration order.
        for (IReport report : reports) {
            report.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and grantResults arrays are shared by all reporters, and their entries
        // line up index by index as the caller supplied them.
        for (IReport report : reports) {
            report.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onRealNameSuccess() {
        // Like every other method, this does nothing when no reporter has been added.
        for (IReport report : reports) {
            report.onRealNameSuccess();
        }
    }
}
