/*
 * Tests UnityPlayerActivity's Unity-facing methods on a set-up activity: metadata and app info,
 * the CPU ABI fallback, the network type, reads of asset bytes, the restart path, lifecycle
 * forwarding and Pay's input check. JUnit builds a new instance per test, so each test gets its
 * own controller and activity. Tests that reach process exit or the network install a security
 * manager or a local StandInServer, and undo it in a finally block.
 */
package com.nordaria.nordaria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.LauncherActivity;
import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.service.BaseService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Business;
import standin.StandInServer;

/** The game's activity as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    private final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    private final UnityPlayerActivity activity = controller.get();

    @Test
    public void metaDataReadsAsTheManifestHasIt() {
        assertEquals("1", activity.GetQudao());
        assertEquals("1", activity.GetPid());
        assertEquals("server.nordaria.example", activity.GetServerYM());
    }

    @Test
    public void filesDirAndVersion() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().toString(), activity.GetFilesDir());
        assertEquals("1.0.0.1", activity.GetAPPVersion());
    }

    @Test
    public void cpuAbiFallsBackToX86WithoutGetprop() {
        // Clears the static cache so the ABI has to be looked up again; the lookup then takes the
        // fallback.
        UnityPlayerActivity.CPUABI = null;
        assertEquals("x86", activity.getCPUABI());
    }

    @Test
    public void internetType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network gives 0; a connected Wi-Fi network gives 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, activity.getInternetType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, activity.getInternetType());
    }

    @Test
    public void loadByAndroidReadsTheAskedBytes() {
        // Reads 4 bytes from offset 6 of "hello unity\n", giving "unit". A missing asset gives
        // null, and so does offset 6 plus 40 bytes, which passes the 12-byte end, rather than a
        // short read.
        assertEquals("unit", new String(activity.LoadByAndroid("unity_copy.txt", 6, 4), StandardCharsets.UTF_8));
        assertNull(activity.LoadByAndroid("no_such_asset.bin", 0, 4));
        assertNull(activity.LoadByAndroid("unity_copy.txt", 6, 40));
    }

    @Test
    public void installAppKeepsThePath() throws Exception {
        activity.installApp("/sdcard/nordaria.apk");
        // apkPath is private, so it is read by reflection.
        Field path = UnityPlayerActivity.class.getDeclaredField("apkPath");
        path.setAccessible(true);
        assertEquals("/sdcard/nordaria.apk", path.get(activity));
    }

    @Test
    @SuppressWarnings("removal")
    public void unityReStartStartsTheLauncherAndEndsTheProcess() {
        // Turns System.exit into an exception so the test can see the exit status and keep
        // running; the finally block removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.UnityReStart();
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The launcher was started before the exit, so its intent is still recorded.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void lifecycleReachesUnityAndTheSdk() {
        List<String> sdk = new ArrayList<>();
        // A dynamic proxy records each callback method name and leaves Object's methods out.
        // equals and hashCode get answers so the proxy can be stored and compared.
        TWSDK.getInstance().setActivityCallback((TWActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TWActivityCallback.class}, (p, m, args) -> {
                    if (m.getDeclaringClass() != Object.class) sdk.add(m.getName());
                    return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : null;
                }));
        UnityPlayer player = activity.mUnityPlayer;
        // Drops the calls made during setup, so only the ones below are compared.
        player.calls.clear();
        controller.pause().resume().windowFocusChanged(true);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        activity.onLowMemory();
        assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged true", "configurationChanged", "lowMemory"), player.calls);
        // lowMemory reaches UnityPlayer but not the SDK callback, so this list has one entry
        // fewer.
        assertEquals(Arrays.asList("onPause", "onResume", "onWindowFocusChanged", "onConfigurationChanged"), sdk);
        // The configuration change must not recreate the activity.
        assertSame(activity, controller.get());
    }

    @Test
    public void payWithAKeyMissingThrowsBeforeAnyRequest() throws Exception {
        StandInServer server = StandInServer.start("nordariaappkey01");
        new Business(server);
        BaseService.HOST_SDKAPI = server.baseUrl();
        try {
            // roleVipLevel is the key left out; Pay must throw JSONException for it.
            activity.Pay("{\"extra\":\"e\",\"goodsPrice\":6,\"goodsId\":\"g1\",\"goodsName\":\"60元宝\",\"goodsDesc\":\"d\","
                    + "\"roleId\":\"r1\",\"roleLevel\":3,\"roleName\":\"n\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"orderId\":\"o1\"}");
            fail("no roleVipLevel, yet Pay went on");
        } catch (JSONException expected) {
        } finally {
            // Runs anything Pay queued before the server stops.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
        }
        // Neither the pay switch nor the order was requested.
        assertEquals(0, server.hits("/v2/switch/pay") + server.hits("/v2/order/create"));
    }
}
