/*
 * Checks the helpers that supply agent and site ids, manifest meta-data, version,
 * signing-certificate digests and device facts. Every test runs against the test application.
 * setUp first clears stored agent and site ids, so an id recorded by one test cannot leak into
 * another. Expected values such as 100, 200, 1001 and the app key are the ones configured for the
 * test build, read through the same helpers the SDK calls.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.eltator.gamesdk.statistics.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The ids, manifest values and device facts that the common request parameters are made of.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFunctionUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing here gives each test a start with no recorded agent or site id, whatever order
        // the tests run in.
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }

    @Test
    public void agentAndSiteIdsKeepTheFirstRecordedUntilDeleted() throws Exception {
        // An id recorded by an earlier package wins over this package's.
        File recorded = new File(context.getFilesDir().getParent() + "/eltator/agentid.ini");
        // The record folder sits one level above the files directory, inside the app's data
        // directory.
        recorded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write("555".getBytes(StandardCharsets.UTF_8));
        }
        // The recorded 555 beats the packaged agent id 100, while the site id, with nothing
        // recorded, falls back to the packaged 200.
        assertEquals("555", CommonFunctionUtils.getAgentId(context));
        assertEquals("100", CommonFunctionUtils.getAssetsAgentId(context));
        assertEquals("200", CommonFunctionUtils.getSiteId(context));
        assertEquals("200", CommonFunctionUtils.getAssetsSiteId(context));

        FileManagerUtils.delLocalAgentId(context);
        FileManagerUtils.delLocalSiteId(context);
        // With the records deleted, the packaged 100 is returned again and written back to the
        // same file, so that value is kept from then on.
        assertEquals("100", CommonFunctionUtils.getAgentId(context));
        assertEquals("100", LoginInfoUtils.readFileToString(recorded));
    }

    @Test
    public void manifestValuesAsInitReadsThem() {
        assertEquals(1001, TWHttpUtils.getIntFromMateData(context, "ELTATOR_GAME_ID"));
        assertEquals("nordariaappkey01", TWHttpUtils.getStringFromMateData(context, "ELTATOR_APP_KEY"));
        assertEquals(67, TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID"));
        assertFalse(TWHttpUtils.getBooleanFromMateData(context, "ELTATOR_SHOW_EXIT_DIALOG"));
        assertEquals("eltator", FromMateDataUtils.getObjectFromMateData(context, "CHANNELCONFIGURED"));
        // Concatenating with an empty string compares AGENT_TYPE_ID as text, whether the stored
        // object is a number or a string.
        assertEquals("1", "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID"));
        // For this absent key, the object reader gives null while the int reader falls back to 0.
        assertNull(FromMateDataUtils.getObjectFromMateData(context, "ELTATOR_ONELOGIN_APPID"));
        assertEquals(0, TWHttpUtils.getIntFromMateData(context, "ELTATOR_ONELOGIN_APPID"));
        assertEquals("1.0.0", CommonFunctionUtils.getVersion(context));
        assertEquals(1, CommonFunctionUtils.getVersionCode(context));
    }

    @Test
    public void signatureDigestsOfTheSigningCertificate() throws Exception {
        byte[] cert = "nordaria-signing-cert".getBytes(StandardCharsets.UTF_8);
        // Editing the package's mutable PackageInfo in place makes the signature helpers see
        // exactly one known certificate.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};

        // Each expected value is the digest of the raw certificate bytes in lowercase hex; for
        // example, a 16-byte MD5 becomes 32 characters.
        assertEquals(hex(MessageDigest.getInstance("MD5").digest(cert)), GetSingInfoUtils.signatureMD5(context));
        assertEquals(hex(MessageDigest.getInstance("SHA-1").digest(cert)), GetSingInfoUtils.signatureSHA1(context));
        assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(cert)), GetSingInfoUtils.signatureSHA256(context));
    }

    @Test
    public void deviceSummary() {
        // The device id is a name-based UUID of the Android id; changing ANDROID_ID afterwards
        // leaves the result unchanged, so the first value is kept.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String uuid = UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(uuid, Util.getDeviceParams(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals(uuid, Util.getDeviceParams(context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives type 1 and reports connected; with no active network,
        // the type is 0 and the network is reported unavailable.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, SystemUtil.getNetwordType(context));
        assertTrue(Util.isNetworkConnected(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, SystemUtil.getNetwordType(context));
        assertFalse(CommonFunctionUtils.isNetWorkAvailable(context));

        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The resolution is the display width, the letter x, then the height.
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, MobileInfoUtil.getScreenResolution(context));
        assertTrue(MobileInfoUtil.getCpuCores() > 0);
        // Total RAM comes back as a decimal string, so it is parsed before the check.
        assertTrue(Long.parseLong(MobileInfoUtil.getRamTotalMemory()) > 0);
    }

    /**
     * Writes two lowercase hex digits per byte; masking with 0xff gives 0 to 255, so a byte of -1
     * prints as ff.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
