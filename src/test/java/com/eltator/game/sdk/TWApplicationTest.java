package com.eltator.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltator.gamesdk.data.source.order.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.hardy.boom.Boom;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Business;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TWApplicationTest {

    /** The manifest's application starts the SDK: developer config, meta-data, request parameters, event tracer. */
    @Test
    public void startLoadsConfigAndSetsRequestParametersAndTracer() throws Exception {
        TWSDK sdk = TWSDK.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        assertFalse(sdk.getSDKParams().getBoolean("isAdvanceInitChannel", true));
        assertEquals("nordariaappkey01", sdk.getMetaData().getString("ELTATOR_APP_KEY"));

        TwBaseInfo.gAppKey = "nordariaappkey01";
        StandInServer server = StandInServer.start(TwBaseInfo.gAppKey);
        Business business = new Business(server);
        BaseService.HOST_SDKAPI = server.baseUrl();
        TWPayParams params = new TWPayParams();
        params.setPrice(6f);
        String[] orderId = new String[1];
        OrderRepository.provide().loadOrder("7", "ann", params, new Contract.LoadOrderCallback() {
            public void onGetOrderSuccess(GetOrderResult result) {
                orderId[0] = result.getData().getOrderId();
            }

            public void onGetOrderFailData(GetOrderResult result) {
            }

            public void onDataNotAvailable(int code, String msg, String requestId) {
            }
        });
        for (int i = 0; i < 500 && orderId[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
        // the request carries the common parameters the start set: app, package, meta-data, assets
        Map<String, String> sent = business.order(orderId[0]);
        assertEquals("com.nordaria.nordaria", sent.get("package_name"));
        assertEquals("1.0.0", sent.get("app_version"));
        assertEquals("1", sent.get("agentTypeID"));
        assertEquals("200", sent.get("placeid"));
        assertEquals("android", sent.get("os"));

        Boom.create("probe").endEvent();
        List<Boom.Event> events = Boom.events();
        Map<String, Object> traced = events.get(events.size() - 1).getParams();
        assertEquals("1001", traced.get("game_id"));
        assertEquals("67", traced.get("channel_id"));
    }
}
