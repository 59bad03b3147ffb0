/*
 * Implements IReport by passing each reporting and lifecycle call to one LogReportSDK, which holds
 * whichever reporter modules could be loaded. The constructor loads two reporter classes by name
 * through reflection and adds each one that loads and can be created. getDefault lazily builds one
 * shared instance. Most methods forward their arguments unchanged. The exceptions are
 * onLoginErrorReport, which sends a Boom event, and onCreateReport, which first reads stored crash
 * text when a channel meta-data entry exists and then forwards as usual.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;

import org.json.JSONObject;

/**
 * Hub for report events; callers reach the shared instance through getDefault.
 */
@Removal
public class LogReportUtils implements IReport {
    /**
     * Created by the first getDefault call and returned by every later call.
     */
    private static LogReportUtils defaultInstance;
    /**
     * Built with each instance, before the constructor body adds reporters to it.
     */
    private final LogReportSDK reportSDK = new LogReportSDK();

    public LogReportUtils() {
        // Each name is tried on its own, so between zero and two reporters are added. A class that
        // is missing, has no usable no-argument constructor or does not implement IReport throws,
        // and that exception is swallowed so the next name is still tried.
        String[] mods = {"com.eltator.logreport.sdk.MediaChannel", "com.eltator.logreport.sdk.BusReporter"};
        for (String cls : mods) {
            try {
                Class reportClass = Class.forName(cls);
                reportSDK.addReport((IReport) reportClass.newInstance());
            } catch (Exception e) {
                //ignore
            }
        }

    }

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Shorthand for the two-argument form with no JSON payload.
     */
    public void onIntervalReport(String event) {
        onIntervalReport(event, null);
    }

    @Override
    public void onIntervalReport(String eventName, JSONObject jsonObject) {

        if (reportSDK != null) {
            reportSDK.onIntervalReport(eventName, jsonObject);
        }
    }

    @Override
    public void onRegisterReport(String userName, String registerType) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onRegisterReport(userName, registerType);
    }

    @Override
    public void onRegisterErrorReport(int errorcode, String userName) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onRegisterErrorReport(errorcode, userName);
    }

    @Override
    public void onOrderReport(TWPayParams twPayParams) {
        if (reportSDK != null) {
            reportSDK.onOrderReport(twPayParams);
        }
    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String paymentChannel, boolean success) {
        if (reportSDK != null) {
            reportSDK.onPayReport(twPayParams, paymentChannel, success);
        }
    }

    public void doPayErrorReport(String s, String s2, String message) {
        if (reportSDK == null) {
            return;
        }
    }

    /**
     * Does not go through reportSDK. It ends a Boom "login" event marked as failed, with the
     * message built as type and user joined by a comma: type 2 and user "abc" give "2,abc". The
     * code, message and all arguments are not part of the event.
     */
    public void onLoginErrorReport(int code, int type, String user, String message, String all) {
        Boom.create("login")
                .status(false)
                .message(type + "," + user)
                .endEvent();
    }

    @Override
    public void onLoginResult(String user, String uid) {
        if (reportSDK != null) {
            reportSDK.onLoginResult(user, uid);
        }

    }

    @Override
    public void onLogoutResult() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onLogoutResult();
    }

    @Override
    public void onRetainedReport(String user, String uid) {
        if (reportSDK != null) {
            reportSDK.onRetainedReport(user, uid);
        }
    }

    @Override
    public void simulationReport() {
        if (reportSDK != null) {
            reportSDK.simulationReport();
        }
    }

    @Override
    public void initLogReport(Context pContext) {
        if (reportSDK != null) {
            reportSDK.initLogReport(pContext);
        }
    }

    @Override
    public void onReport(String eventName, JSONObject jsonObject) {
        if (reportSDK != null) {
            reportSDK.onReport(eventName, jsonObject);
        }
    }

    @Override
    public void onCreateReport(Context mContext, Bundle savedInstanceState) {
        // Logged on every call, whether or not the channel meta-data exists.
        Log.i("eltator", "LogReportSDK onCreateReport");
        // Only when the manifest meta-data ELTATOR_CHANNELID is present is the stored crash text
        // read.
        if (TWHttpUtils.getObjectFromMateData(mContext, "ELTATOR_CHANNELID") != null) {
            String crashInfo = TwCrashHandlerInfoUtils.getCrashHandlerInfo(mContext);
            // Puts each stack frame on its own line: "x\tat Foo.bar" becomes "x\t \nat Foo.bar".
            // Empty or null text is left alone.
            if (!TextUtils.isEmpty(crashInfo) && crashInfo.contains("at")) {
                crashInfo = crashInfo.replace("\tat ", "\t \nat ");
            }
        }
        // Forwarding to the reporters does not depend on whether the crash text was read.
        if (reportSDK == null) {
            return;
        }
        reportSDK.onCreateReport(mContext, savedInstanceState);
    }

    /**
     * The activity callbacks from here on pass their arguments through unchanged, in whatever
     * order the host activity calls them.
     */
    @Override
    public void onNewIntentReport(Intent intent) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onNewIntentReport(intent);
    }

    @Override
    public void onStopReport() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onStopReport();
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reportSDK == null) {
            return;
        }

        reportSDK.onActivityResultReport(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onConfigurationChangedReport(newConfig);
    }

    @Override
    public void onRestartReport() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onRestartReport();
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onSaveInstanceStateReport(outState);
    }

    @Override
    public void onExitResult() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onExitResult();
    }

    @Override
    public void onRealNameSuccess() {
        if (reportSDK != null) {
            reportSDK.onRealNameSuccess();
        }
    }

    @Override
    public void onResumeReport() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onResumeReport();
    }

    @Override
    public void onPauseReport() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onPauseReport();
    }

    @Override
    public void onDestroyReport() {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onDestroyReport();
    }

    /**
     * The permission arrays go to the reporters exactly as received, so their lengths and index
     * pairing come from the platform callback.
     */
    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    /**
     * Hands the activity and the player data to every loaded reporter through reportSDK.
     */
    @Override
    public void submitExtendData(Activity activity, TWUserExtraData data) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.submitExtendData(activity, data);
    }

    /**
     * The launcher callbacks take the launcher activity or intent, kept apart from the game
     * activity callbacks above, and forward them the same way.
     */
    @Override
    public void onLauncherCreateReport(Activity launcherActivity) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onLauncherCreateReport(launcherActivity);
    }

    @Override
    public void onLauncherNewIntentReport(Intent intent) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onLauncherNewIntentReport(intent);
    }

    @Override
    public void onLauncherResumeReport(Activity launcherActivity) {
        if (reportSDK == null) {
            return;
        }
        reportSDK.onLauncherResumeReport(launcherActivity);
    }


}
