/*
 * Walks a list of permission groups one at a time. For any group not fully granted, it either asks
 * through Permissions.ensureEach directly or, when the policy switch is 1, first shows a tip
 * dialog from SDKPlugin. requestPermission stores the list, listener and switch, then calls
 * NextPermission, which is re-entered from the request and dialog callbacks, so the walk is a
 * chain of asynchronous steps rather than a loop. Below Android M every group is marked granted at
 * once. When the index passes the end, the listener gets onGranted or onDenied, then onComplete
 * with the same list; a second request made before that overwrites the shared fields.
 */
package com.eltator.gamesdk.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;

import java.util.Arrays;
import java.util.List;

public class PolicyPermissionRequestManager {
    /**
     * Owned by the caller. Each entry's granted and rationale flags are updated in place, and the
     * same list is handed back in onComplete.
     */
    private List<Permission> mPermissions;
    private OnPermissionResultListener mOnPermissionResultListener;
    /**
     * Index of the next group NextPermission examines. It moves forward before the asynchronous
     * request or dialog answers, so the callbacks use the index passed in as a parameter instead.
     */
    private int mPermissionIndex;
    private int mSwitch; //1：弹窗开启 0：弹窗关闭

    /**
     * One step of the walk. A fully granted group is reported through onNext and skipped by
     * recursion. An ungranted group starts a dialog or request and returns, leaving the next step
     * to that flow's callback.
     */
    private void NextPermission() {
        if (mPermissionIndex < mPermissions.size()) {
            //判断是否有权限（组内每个权限都已授权）
            boolean granted = true;
            for (String permission : mPermissions.get(mPermissionIndex).permissions) {
                // &= keeps granted true only if every permission in the group checks as granted.
                // With two permissions where the first is granted and the second is not, granted
                // ends false; an empty group stays true.
                granted &= ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                mPermissions.get(mPermissionIndex).granted = true;
                mOnPermissionResultListener.onNext(mPermissions.get(mPermissionIndex));
                mPermissionIndex++;
                // Recursion skips runs of already granted groups one index per call, so the depth
                // is at most the number of groups.
                NextPermission();
                return;
            }

            //没权限
            if (mSwitch == 1) {
                //弹窗
                showTipsDialog(mPermissions.get(mPermissionIndex), mPermissionIndex);

            } else {
                //直接申请
                NormalRequestPermission(mPermissions.get(mPermissionIndex), mPermissionIndex);
            }
            // Advanced here so that when the dialog or request callback calls NextPermission, the
            // walk resumes with the following group.
            mPermissionIndex++;

        } else {
            //全部结束
            boolean result = true;
            // Reached once the index equals the list size, which for an empty list happens at once
            // and counts as all granted.
            for (int i = 0; i < mPermissions.size(); i++) {
                if (!mPermissions.get(i).isGranted()) {
                    result = false;
                }
            }
            if (result) {
                mOnPermissionResultListener.onGranted();
            } else {
                mOnPermissionResultListener.onDenied();
            }
            mOnPermissionResultListener.onComplete(mPermissions);
        }
    }

    /**
     * The observer writes results back into the group at the captured index and continues the walk
     * only from onGranted or onDenied; onComplete leaves the walk where it is.
     */
    private void NormalRequestPermission(Permission permission, final int index) {
        Permissions permissionManager = new Permissions(TwConnectSDK.getInstance().getActivity());
        permissionManager.ensureEach(new PermissionsObserver<com.eltator.gamesdk.twpermissions.Permission>() {

            @Override
            public void onComplete(String message) {

            }

            @Override
            public void onNext(com.eltator.gamesdk.twpermissions.Permission permissionResult) {

                // Each result reported here overwrites the group's flags, so the group keeps the
                // values from the latest call; granted is set again if onGranted or onDenied
                // follows.
                mPermissions.get(index).setGranted(permissionResult.granted);
                mPermissions.get(index).setShouldShowRequestPermissionRationale(permissionResult.shouldShowRequestPermissionRationale);

                if (mOnPermissionResultListener != null) {
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
                }
            }

            @Override
            public void onGranted() {
                mPermissions.get(index).granted = true;
                NextPermission();
            }

            @Override
            public void onDenied() {
                mPermissions.get(index).granted = false;
                NextPermission();
            }
        }, permission.getPermissions());
    }

    /**
     * The first listener handles refusal in the tip; the second goes on to the system request for
     * the same group.
     */
    private void showTipsDialog(Permission permission, final int index) {
        SDKPlugin.getInstance().showPolicyPermissionRequestTipDialog(TwConnectSDK.getInstance().getActivity(),
                permission.getTitle(),
                permission.getContent(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拒绝
                        mPermissions.get(index).granted = false;
                        // A refusal in the tip never reaches the system dialog, so the group is
                        // reported as not granted with the rationale flag set to true.
                        mPermissions.get(index).setShouldShowRequestPermissionRationale(true);
                        //一个权限都没授权的回调onNext
                        if (mOnPermissionResultListener != null) {
                            mOnPermissionResultListener.onNext(mPermissions.get(index));
                        }
                        NextPermission();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //开始弹原生权限
                        NormalRequestPermission(mPermissions.get(index), index);
                    }
                });
    }


    /**
     * permissions must be non-null. On Android M and above the listener must be non-null as well,
     * because NextPermission calls it without a check.
     */
    public void requestPermission(List<Permission> permissions, OnPermissionResultListener onPermissionResultListener) {
        mPermissions = permissions;
        mOnPermissionResultListener = onPermissionResultListener;
        mSwitch = TwConnectSDK.getInstance().getPolicyPermissionSwitch();
        // Before Android M, permissions are granted at install time, so every group is marked
        // granted and reported at once. With a null listener nothing is marked and the method just
        // returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //都默认授权
            if (mOnPermissionResultListener != null) {
                for (int i = 0; i < mPermissions.size(); i++) {
                    mPermissions.get(i).granted = true;
                    mOnPermissionResultListener.onNext(mPermissions.get(i));
                }
                mOnPermissionResultListener.onGranted();
                mOnPermissionResultListener.onComplete(mPermissions);
            }
            return;
        }
        NextPermission();
    }

    /**
     * Order for one run: onNext as groups are settled (possibly more than once for one group),
     * then one of onGranted or onDenied, then onComplete.
     */
    public interface OnPermissionResultListener {
        void onNext(Permission permissionResult);

        void onGranted();

        void onDenied();

        void onComplete(List<Permission> permissions);
    }

    /**
     * One permission group with its dialog texts. granted and the rationale flag are written only
     * through the private setters and fields, which the enclosing manager can reach.
     */
    public static class Permission {
        private String title;
        private String content;
        private String content2;
        private String[] permissions; //权限列表

        private boolean granted;//全部授权情况
        private boolean shouldShowRequestPermissionRationale;//如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了 Don’t ask again 选项，此方法将返回 false。


        private void setGranted(boolean granted) {
            this.granted = granted;
        }

        private void setShouldShowRequestPermissionRationale(boolean shouldShowRequestPermissionRationale) {
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }

        public String getContent() {
            return content;
        }

        public String getContent2() {
            return content2;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public String getTitle() {
            return title;
        }

        public boolean isGranted() {
            return granted;
        }

        public boolean isShouldShowRequestPermissionRationale() {
            return shouldShowRequestPermissionRationale;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Permission{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", content2='" + content2 + '\'' +
                    ", permissions=" + Arrays.toString(permissions) +
                    ", granted=" + granted +
                    ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                    '}';
        }
    }
}
