/*
 * Runs PolicyPermissionRequestManager.requestPermission on a Robolectric activity placed into
 * TwConnectSDK by reflection, then follows its listener calls. Permissions already granted on the
 * application are reported through onNext without a request. Each missing one becomes a started
 * activity-for-result that answer reads and replies to, so the run only advances as the test
 * answers. The field is set back to null at the end of each test because TwConnectSDK is a shared
 * instance.
 */
package com.eltator.gamesdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eltator.game.sdk.connect.TwConnectSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolicyPermissionRequestManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Wraps one permission name; the group test later replaces the array with two names.
     */
    private static PolicyPermissionRequestManager.Permission permission(String name) {
        PolicyPermissionRequestManager.Permission permission = new PolicyPermissionRequestManager.Permission();
        permission.setPermissions(new String[]{name});
        return permission;
    }

    /** Answers the request the activity has open, which must ask for exactly this permission. */
    private static void setSdkActivity(Activity activity) throws Exception {
        // Writes the activity straight into the private mAcivity field of the instance getInstance
        // returns.
        Field field = TwConnectSDK.class.getDeclaredField("mAcivity");
        field.setAccessible(true);
        field.set(TwConnectSDK.getInstance(), activity);
    }

    private static void answer(Activity activity, String name, int result) {
        // Robolectric records a permission request as a started activity-for-result with the names
        // in EXTRA_REQUEST_PERMISSIONS_NAMES. Taking the next one removes it, so consecutive
        // answers match consecutive requests.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{name}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{name})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void eachMissingPermissionIsAskedInTurnAndTheResultReported() throws Exception {
        // Only CAMERA is granted beforehand, so it is reported at once and AUDIO is the first
        // permission asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setSdkActivity(activity);
        final List<String> calls = new ArrayList<>();
        new PolicyPermissionRequestManager().requestPermission(List.of(permission(CAMERA), permission(AUDIO), permission(STORAGE)),
                new PolicyPermissionRequestManager.OnPermissionResultListener() {
                    public void onNext(PolicyPermissionRequestManager.Permission p) {
                        // substring(19) drops the "android.permission." prefix, e.g.
                        // "android.permission.CAMERA" becomes "CAMERA".
                        calls.add(p.getPermissions()[0].substring(19) + " " + p.isGranted());
                    }

                    public void onGranted() {
                        calls.add("granted");
                    }

                    public void onDenied() {
                        calls.add("denied");
                    }

                    public void onComplete(List<PolicyPermissionRequestManager.Permission> permissions) {
                        calls.add("complete " + permissions.size());
                    }
                });
        // requestPermission has returned with only CAMERA reported; AUDIO waits for its answer.
        assertEquals(List.of("CAMERA true"), calls);

        // The grant is also recorded on the application, so its permission state agrees with the
        // granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        answer(activity, AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("CAMERA true", "RECORD_AUDIO true"), calls);
        answer(activity, STORAGE, PackageManager.PERMISSION_DENIED);
        // One refusal among the three makes the overall result onDenied, followed by onComplete
        // with all three permissions.
        assertEquals(List.of("CAMERA true", "RECORD_AUDIO true", "WRITE_EXTERNAL_STORAGE false", "denied", "complete 3"), calls);
        setSdkActivity(null);
    }

    @Test
    public void aGroupWithOneMissingPermissionIsAsked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setSdkActivity(activity);
        PolicyPermissionRequestManager.Permission group = permission(CAMERA);
        // CAMERA is granted and AUDIO is not, so the group as a whole is missing.
        group.setPermissions(new String[]{CAMERA, AUDIO});
        new PolicyPermissionRequestManager().requestPermission(List.of(group), new PolicyPermissionRequestManager.OnPermissionResultListener() {
            public void onNext(PolicyPermissionRequestManager.Permission p) {
                fail("reported before the group was asked: " + p);
            }

            public void onGranted() {
            }

            public void onDenied() {
            }

            public void onComplete(List<PolicyPermissionRequestManager.Permission> permissions) {
            }
        });
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request names both members, the granted CAMERA included, and nothing reached onNext
        // before it was answered.
        assertArrayEquals(new String[]{CAMERA, AUDIO}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        setSdkActivity(null);
    }
}
