/*
 * Runs the start-up privacy flow in two steps. checkPermissions either shows AgreementDialog and
 * waits for its agree action, or goes straight on. requestPermissions then turns the init-before
 * data into PolicyPermissionRequestManager requests. The bean given to the constructor is the only
 * source for both steps, and the listener set through setCallback is read only when the grant
 * result arrives.
 */
package com.eltator.ui;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.manager.PolicyPermissionRequestManager;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The start's privacy steps from the init-before data: the privacy agreement (when its switch is on),
 * then each permission with its tip through PolicyPermissionRequestManager. The listener is told once
 * the agreement is accepted and every permission granted.
 */
public class PrivacyPermissionHelper {

    private final InitBeforeBean initBeforeBean;
    private PermissionSuccessListener callback;

    public PrivacyPermissionHelper(InitBeforeBean initBeforeBean) {
        this.initBeforeBean = initBeforeBean;
    }

    public void setCallback(PermissionSuccessListener callback) {
        this.callback = callback;
    }

    public void checkPermissions() {
        // A null bean or null data both mean no agreement dialog; requestPermissions still runs
        // with whatever it can read.
        InitBeforeBean.DataDTO data = initBeforeBean == null ? null : initBeforeBean.getData();
        // Only a winSwitch of exactly 1 shows the agreement; any other value, or a missing detail,
        // goes straight to the permissions.
        if (data != null && data.getUserOnceDetail() != null && data.getUserOnceDetail().getWinSwitch() == 1) {
            AgreementDialog dialog = new AgreementDialog();
            dialog.setBean(initBeforeBean);
            // The permissions are asked for only from the agree action; this code has no other
            // path from the dialog to them.
            dialog.setOnAgree(new Runnable() {
                @Override
                public void run() {
                    requestPermissions();
                }
            });
            dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "TwAgreementDialog");
        } else {
            requestPermissions();
        }
    }

    public void requestPermissions() {
        List<PolicyPermissionRequestManager.Permission> permissions = new ArrayList<>();
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getPermissions() != null) {
            for (InitBeforeBean.DataDTO.Permissions item : initBeforeBean.getData().getPermissions()) {
                // Entries with no permission strings are skipped, e.g. three entries where one has
                // an empty array give two requests.
                if (item.getPermissions() == null || item.getPermissions().length == 0) {
                    continue;
                }
                PolicyPermissionRequestManager.Permission permission = new PolicyPermissionRequestManager.Permission();
                permission.setTitle(item.getTitle());
                permission.setContent(item.getContent());
                permission.setPermissions(item.getPermissions());
                permissions.add(permission);
            }
        }
        new PolicyPermissionRequestManager().requestPermission(permissions, new PolicyPermissionRequestManager.OnPermissionResultListener() {
            @Override
            public void onNext(PolicyPermissionRequestManager.Permission permissionResult) {
            }

            @Override
            public void onGranted() {
                // Only a full grant reaches the listener; the denied, per-step and completion
                // callbacks are empty, so a denial reports nothing.
                if (callback != null) {
                    callback.onPermissionManagerSuccess();
                }
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onComplete(List<PolicyPermissionRequestManager.Permission> permissions) {
            }
        });
    }

    public interface PermissionSuccessListener {
        void onPermissionManagerSuccess();
    }
}
