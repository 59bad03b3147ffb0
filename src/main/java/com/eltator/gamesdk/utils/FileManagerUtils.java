package com.eltator.gamesdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The agent id (channel slot) and site id (ad slot) recorded on this device the first time they
 * were read, kept in the app's eltator folder so that a later package with other ids keeps the
 * first ones until they are deleted.
 */
public class FileManagerUtils {
    private static final String AGENT_FILE = "agentid.ini";
    private static final String SITE_FILE = "siteid.ini";

    private static File file(Context context, String name) {
        // The eltator folder sits beside files/ in the app's private data folder, so it is lost
        // when app data is cleared.
        return new File(context.getFilesDir().getParent() + "/eltator/" + name);
    }

    private static void write(Context context, String name, String value) {
        File file = file(context, name);
        // The mkdirs result is not checked. A failed write is only logged, and the caller keeps
        // the value in memory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates the file, so it holds only the latest value.
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("save " + name + ": " + e.getMessage());
        }
    }

    public static String getLocalAgentId(Context context) {
        return LoginInfoUtils.readFileToString(file(context, AGENT_FILE));
    }

    public static String getLocalSiteId(Context context) {
        return LoginInfoUtils.readFileToString(file(context, SITE_FILE));
    }

    public static void saveLocalAgentId(Context context, String agentId) {
        write(context, AGENT_FILE, agentId);
    }

    public static void saveLocalSiteId(Context context, String siteId) {
        write(context, SITE_FILE, siteId);
    }

    public static void delLocalAgentId(Context context) {
        // This also drops both cached ids, so the next getAgentId or getSiteId reads them again.
        file(context, AGENT_FILE).delete();
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }

    public static void delLocalSiteId(Context context) {
        file(context, SITE_FILE).delete();
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }
}
