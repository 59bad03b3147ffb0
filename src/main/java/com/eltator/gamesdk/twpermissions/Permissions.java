/*
 * Asks for runtime permissions on behalf of an activity. ensureEach first checks each permission;
 * when all are held it reports at once, otherwise it attaches or reuses a headless fragment tagged
 * TAG, stores the observer and requested names on it and asks through it. The fragment's result
 * callback hands the answer to report, which calls onNext per permission, then onGranted or
 * onDenied, then onComplete. The fragment keeps only the latest observer, so a second request
 * before the first answer replaces it.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for an activity, through a headless fragment that receives the
 * system's answer. Permissions that are all granted already are reported without asking.
 */
public class Permissions {

    static final String TAG = "TwPermissionsFragment";
    /**
     * Lets the fragment ignore results that belong to other requests.
     */
    static final int REQUEST_CODE = 0x7e;

    private final Activity activity;

    public Permissions(Activity activity) {
        this.activity = activity;
    }

    public void ensureEach(PermissionsObserver<Permission> observer, String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission
            // is reported as granted.
            int[] results = new int[permissions.length];
            report(activity, observer, permissions, results);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before requestPermissions is called on
            // it.
            fm.executePendingTransactions();
        }
        fragment.observer = observer;
        fragment.requested = permissions;
        LogUtil.i("request permissions " + Arrays.toString(permissions));
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    static void report(Activity activity, PermissionsObserver<Permission> observer, String[] permissions, int[] results) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permissions[i]);
            }
            observer.onNext(new Permission(permissions[i], granted,
                    activity.shouldShowRequestPermissionRationale(permissions[i])));
        }
        // For two permissions with results [0, -1], onNext sees granted then denied, onDenied
        // follows, and onComplete gets only the second name.
        if (denied.isEmpty()) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(String.join(",", denied));
    }

    /**
     * Receives the answer to the request it made and hands it to the waiting observer.
     */
    public static class PermissionsFragment extends Fragment {
        PermissionsObserver<Permission> observer;
        String[] requested;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || observer == null) {
                return;
            }
            PermissionsObserver<Permission> current = observer;
            // Cleared before reporting so a repeated result for the same request reaches the
            // observer only once.
            observer = null;
            if (grantResults.length == 0) {
                // An interrupted request answers with empty arrays: nothing was granted.
                permissions = requested;
                grantResults = new int[requested.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            }
            report(getActivity(), current, permissions, grantResults);
        }
    }
}
