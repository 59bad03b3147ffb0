package com.eltator.gamesdk.versionupdates;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * Hands the update check's answer to the UI plugin's update dialog when its update type asks for
 * an update ("0" or none means the SDK is up to date).
 */
public class VersionUpdateManager {

    private static VersionUpdateManager instance;

    /**
     * Not synchronized, unlike DownloadManagerUtils, so two threads on first use can create two
     * instances.
     */
    public static VersionUpdateManager getInstance() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    public void handleUpdate(Context context, VersionUpdateBean versionUpdateBean) {
        if (versionUpdateBean == null || versionUpdateBean.getData() == null) {
            return;
        }
        String updateType = versionUpdateBean.getData().getUpdateType();
        LogUtil.e("版本更新类型 = " + updateType);
        // A non-Activity context has no window for the dialog, so the update is dropped without
        // notice. Any non-empty type other than "0" shows the dialog.
        if (TextUtils.isEmpty(updateType) || "0".equals(updateType) || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // runOnUiThread lets this be called from a network callback thread. When already on the UI
        // thread, the dialog is shown at once.
        activity.runOnUiThread(() -> SDKPlugin.getInstance().showUpdate(activity, versionUpdateBean));
    }
}
