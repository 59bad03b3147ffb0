/*
 * Reads the package's channel ids, its version and the network state. Agent and site ids are
 * resolved in three layers: the static cache, then the files FileManagerUtils keeps on the device,
 * then the eltator_channel.properties asset, whose value is then written to the device file.
 * cleanAgentIdAndSiteId empties only the cache, so the next read goes back to the device file.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

public class CommonFunctionUtils {
    /**
     * The ids the package ships with, in this asset (keys agent_id and site_id).
     */
    private static final String CHANNEL_ASSET = "eltator_channel.properties";

    /**
     * Cached for the process; empty or null means not yet read.
     */
    private static String agentId;
    private static String siteId;

    /**
     * The agent id in use: the one recorded on the device, or else the package's, which is then
     * recorded.
     */
    public static String getAgentId(Context context) {
        if (TextUtils.isEmpty(agentId)) {
            agentId = FileManagerUtils.getLocalAgentId(context);
            if (TextUtils.isEmpty(agentId)) {
                agentId = getAssetsAgentId(context);
                // Saved even when the asset lacks the key, since readChannelAsset then gives "".
                FileManagerUtils.saveLocalAgentId(context, agentId);
            }
        }
        return agentId;
    }

    /**
     * Same three-layer lookup as getAgentId, for the site id.
     */
    public static String getSiteId(Context context) {
        if (TextUtils.isEmpty(siteId)) {
            siteId = FileManagerUtils.getLocalSiteId(context);
            if (TextUtils.isEmpty(siteId)) {
                siteId = getAssetsSiteId(context);
                FileManagerUtils.saveLocalSiteId(context, siteId);
            }
        }
        return siteId;
    }

    public static String getAssetsAgentId(Context context) {
        return readChannelAsset(context, "agent_id");
    }

    public static String getAssetsSiteId(Context context) {
        return readChannelAsset(context, "site_id");
    }

    /**
     * Forgets the ids read so far, so the next read takes them from the device or package again.
     */
    public static void cleanAgentIdAndSiteId() {
        agentId = null;
        siteId = null;
    }

    private static String readChannelAsset(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CHANNEL_ASSET)) {
            properties.load(in);
        } catch (Exception e) {
            LogUtil.e("read " + CHANNEL_ASSET + ": " + e.getMessage());
        }
        // Values are trimmed, so " 123 " gives "123".
        return properties.getProperty(key, "").trim();
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package that cannot be found gives "" here and 0 from getVersionCode.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts; no connectivity service or no active network gives
        // false.
        return info != null && info.isConnected();
    }
}
