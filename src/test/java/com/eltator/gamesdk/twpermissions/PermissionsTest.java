package com.eltator.gamesdk.twpermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Keeps each call as a line, e.g. "next CAMERA true". */
    static class Recorder implements PermissionsObserver<Permission> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onNext(Permission p) {
            calls.add("next " + p.name.substring(p.name.lastIndexOf('.') + 1) + " " + p.granted);
        }

        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied() {
            calls.add("denied");
        }

        @Override
        public void onComplete(String message) {
            calls.add("complete " + message);
        }
    }

    @Test
    public void grantedPermissionsAreReportedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new Permissions(activity).ensureEach(recorder, CAMERA);
        assertEquals(List.of("next CAMERA true", "granted", "complete "), recorder.calls);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void missingPermissionsAreAskedAndTheAnswerReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new Permissions(activity).ensureEach(recorder, CAMERA, STORAGE);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(List.of(), recorder.calls);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{CAMERA, STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(List.of("next CAMERA true", "next WRITE_EXTERNAL_STORAGE false", "denied", "complete " + STORAGE),
                recorder.calls);
    }

    @Test
    public void anInterruptedRequestCountsAsDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new Permissions(activity).ensureEach(recorder, CAMERA);
        Permissions.PermissionsFragment fragment = (Permissions.PermissionsFragment)
                activity.getFragmentManager().findFragmentByTag(Permissions.TAG);
        fragment.onRequestPermissionsResult(Permissions.REQUEST_CODE, new String[0], new int[0]);
        assertEquals(List.of("next CAMERA false", "denied", "complete " + CAMERA), recorder.calls);
    }
}
