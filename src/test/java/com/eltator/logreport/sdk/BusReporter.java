/*
 * Records, as short strings in a static list, each lifecycle and pay callback that this
 * AbstractReporter subclass overrides, so tests can assert the order and content of the reports.
 * Each override only appends its label, so no callback has any other effect.
 */
package com.eltator.logreport.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test double for a report module that a channel build adds: LogReportUtils loads this class by name and
 * this one records the lifecycle and pay reports it receives.
 */
public class BusReporter extends AbstractReporter {

    /**
     * The list is static and copy-on-write, so reports from any thread land in one list that tests
     * can read without locking; nothing here clears it, so entries build up across tests in one
     * JVM.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void onPauseReport() {
        calls.add("pause");
    }

    @Override
    public void onResumeReport() {
        calls.add("resume");
    }

    @Override
    public void onStopReport() {
        calls.add("stop");
    }

    @Override
    public void onDestroyReport() {
        calls.add("destroy");
    }

    @Override
    public void onRestartReport() {
        calls.add("restart");
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        calls.add("activityResult");
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        calls.add("configuration");
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("permissions");
    }

    @Override
    public void onPayReport(TWPayParams params, String paymentChannel, boolean success) {
        // Pay entries carry the order id, channel and result, for example "pay A1 wx true", so a
        // test can tell one payment report from another.
        calls.add("pay " + params.getOrderID() + " " + paymentChannel + " " + success);
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        calls.add("newIntent");
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        calls.add("save");
    }
}
