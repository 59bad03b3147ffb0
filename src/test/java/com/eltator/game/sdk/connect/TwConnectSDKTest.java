/*
 * Robolectric tests of channel detection, screen-orientation mapping and the checks payV2 makes
 * before it sends anything. isEltator is driven through gChannelId and the app's meta-data,
 * orientation through TwAPI.setScreenOrientation, and payment through a local server whose pay
 * switch answers with a refusal. Results are read from TwBaseInfo fields, toasts and the server's
 * hit count. tearDown puts the channel id back to 67 and signs out, since both live in shared
 * static state.
 */
package com.eltator.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.IsFastClickUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Business;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwConnectSDKTest {

    @After
    public void tearDown() {
        TwBaseInfo.gChannelId = "67";
        TWSDK.getInstance().setUser(null);
    }

    /** Channels 1, 67 and 68 or a configured "eltator" count as eltator, unless AGENT_TYPE_ID is other than 1. */
    @Test
    public void eltatorByChannelIdConfiguredChannelAndAgentType() {
        // isEltator fills in an empty channel id, here with 67, and counts it.
        TwBaseInfo.gChannelId = "";
        assertTrue(TwConnectSDK.isEltator());
        assertEquals("67", TwBaseInfo.gChannelId);

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        // Channel 5 is none of 1, 67 or 68, so it passes here only through the configured channel
        // in the meta-data.
        TwBaseInfo.gChannelId = "5";
        assertTrue(TwConnectSDK.isEltator());
        // Changing the configured channel in the live meta-data bundle makes channel 5 fail, while
        // 1 and 68 below still pass on their ids.
        meta.putString("CHANNELCONFIGURED", "otherChannel");
        assertFalse(TwConnectSDK.isEltator());
        TwBaseInfo.gChannelId = "1";
        assertTrue(TwConnectSDK.isEltator());
        TwBaseInfo.gChannelId = "68";
        assertTrue(TwConnectSDK.isEltator());
        // An agent type other than 1 overrides even a listed id.
        meta.putString("AGENT_TYPE_ID", "2");
        assertFalse(TwConnectSDK.isEltator());
    }

    @Test
    public void screenOrientationFollowsTheSensorWithinTheChosenAxis() {
        // Each axis maps to its sensor-following constant, so the screen can flip within portrait
        // or within landscape; auto maps to the full sensor.
        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, TwBaseInfo.screenOrientation);
        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, TwBaseInfo.screenOrientation);
        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_AUTO);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, TwBaseInfo.screenOrientation);
    }

    /** No user, another user's id and a fast second click end the payment before any request. */
    @Test
    public void payIsRefusedBeforeAnyRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the launcher's first call hands the activity on (no stand-in answers its domain check yet)
        TwAPI.getInstance().showAgreement(activity, null);
        StandInServer server = StandInServer.start(TwBaseInfo.gAppKey);
        // The pay-switch endpoint answers with a refusal, so a request that gets that far ends in
        // the switch-failure toast.
        new Business(server).setPaySwitch(new StandInServer.Refusal(30020001, "支付未开启"));
        // Points the SDK's API host at the local server.
        BaseService.HOST_SDKAPI = server.baseUrl();
        Field lastClick = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L); // no click left over from another test
        TWPayParams params = new TWPayParams();
        params.setUserId("7");

        TwAPI.getInstance().payV2(activity, params);
        // No signed-in user, so payment is refused with a toast before any request.
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        TwUser user = new TwUser();
        user.setUserID(7);
        user.setToken("t7");
        TWSDK.getInstance().setUser(user);
        params.setUserId("8");
        TwAPI.getInstance().payV2(activity, params);
        // Signed in as user 7 but paying for user 8, so payment is refused as an account mismatch.
        assertEquals("账户信息异常，请重新登录", ShadowToast.getTextOfLatestToast());

        params.setUserId("7");
        TwAPI.getInstance().payV2(activity, params);
        // The second call follows the first at once and is dropped by the fast-click check, so
        // only one switch request goes out.
        TwAPI.getInstance().payV2(activity, params);
        // The switch reply arrives on another thread; the main looper is polled for up to 500
        // rounds of 20 ms, about 10 seconds, until the failure toast appears.
        for (int i = 0; i < 500 && !"获取支付开关失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
        assertEquals("获取支付开关失败", ShadowToast.getTextOfLatestToast());
        // A single hit shows the fast second click sent nothing.
        assertEquals(1, server.hits("/v2/switch/pay"));
        // Three toasts: not signed in, account mismatch and switch failure; the dropped click
        // showed none.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
