package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.data.source.order.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.Business;
import standin.Cashier;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    private static final String VOUCHERS = "[{\"code\":\"V5\",\"title\":\"5元券\",\"money\":5,\"minOrderMoney\":30,\"expiredTime\":\"2030-01-01\"},"
            + "{\"code\":\"V50\",\"title\":\"50元券\",\"money\":50,\"minOrderMoney\":100,\"expiredTime\":\"2030-01-01\"}]";
    private StandInServer server;
    private Business business;
    private Activity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TwBaseInfo.gContext = app;
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(app, "ELTATOR_APP_KEY");
        server = StandInServer.start(TwBaseInfo.gAppKey);
        business = new Business(server);
        new Cashier(server, business);
        BaseService.HOST_SDKAPI = server.baseUrl();
        BaseService.BASE_PAY_URL = server.baseUrl() + "pay.php";
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> common(false));
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(hasToken -> common(true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, String> common(boolean old) {
        long time = System.currentTimeMillis();
        Map<String, String> params = new IdentityHashMap<>();
        params.put("time", "" + time);
        params.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + Math.random()));
        if (old) {
            params.put("sign", MD5.getMD5String(TwBaseInfo.gAppKey + time));
        }
        return params;
    }

    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(results.toString(), count, results.size());
    }

    /** The stand-in places the order; the UI plugin's sdkPay hands its id and vouchers to PayManager. */
    private PayDialog pay(float price, String vouchers) throws Exception {
        business.setVouchers(vouchers);
        TWPayParams params = new TWPayParams();
        params.setPrice(price);
        params.setProductName("月卡");
        OrderRepository.provide().loadOrder("7", "ann", params, new Contract.LoadOrderCallback() {
            public void onGetOrderSuccess(GetOrderResult result) {
                results.add(result);
            }

            public void onGetOrderFailData(GetOrderResult result) {
            }

            public void onDataNotAvailable(int code, String msg, String requestId) {
            }
        });
        await(1);
        GetOrderResult order = (GetOrderResult) results.get(0);
        params.setOrderID(order.getData().getOrderId());
        params.setVoucher(order.getData().getVoucher());
        PayManager.getInstance().pay(activity, params);
        shadowOf(Looper.getMainLooper()).idle();
        return (PayDialog) activity.getFragmentManager().findFragmentByTag("twPayDialog");
    }

    private String text(PayDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private View view(PayDialog dialog, String id) {
        return dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    private CouponDialog openCoupons(PayDialog dialog) {
        view(dialog, "eltator_pay_tv_coupon").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (CouponDialog) activity.getFragmentManager().findFragmentByTag("twCouponDialog");
    }

    private void pickFirst(CouponDialog coupons) {
        ListView list = coupons.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_lv_coupon"));
        list.getAdapter().getView(0, null, list).findViewById(TwUtils.addRInfo(activity, "id", "eltator_item_ll")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOrderAndPickedVoucherChangesAmount() throws Exception {
        PayDialog dialog = pay(30f, VOUCHERS);
        assertEquals("月卡", text(dialog, "eltator_pay_tv_product"));
        assertEquals("¥30", text(dialog, "eltator_pay_tv_price"));
        assertEquals("1张可用", text(dialog, "eltator_pay_tv_coupon"));
        assertEquals("¥30", text(dialog, "eltator_pay_tv_amount"));

        pickFirst(openCoupons(dialog));
        assertEquals("¥25", text(dialog, "eltator_pay_tv_amount"));
        assertEquals("-¥5", text(dialog, "eltator_pay_tv_coupon"));
    }

    @Test
    public void payWayOpensCashierPageOfTheOrderAndClosingItPostsNotify() throws Exception {
        PayDialog dialog = pay(30f, VOUCHERS);
        pickFirst(openCoupons(dialog));
        view(dialog, "eltator_pay_btn_alipay").performClick();
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 15000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        String orderId = ((GetOrderResult) results.get(0)).getData().getOrderId();
        String payUrl = intent.getStringExtra("pay_url");
        assertEquals(TwWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(payUrl, payUrl.startsWith(server.baseUrl()) && payUrl.endsWith(orderId));
        String page = new String(new URL(payUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(orderId) && page.contains("月卡") && page.contains("25.0")
                && page.contains("alipay") && page.contains("V5"));

        TwWebReActivity web = Robolectric.buildActivity(TwWebReActivity.class, intent).setup().get();
        WebView webView = web.findViewById(TwUtils.addRInfo(web, "id", "eltator_web_recharge"));
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());
        Closes subscriber = new Closes();
        EventBus.getDefault().register(subscriber);
        try {
            web.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals("close", subscriber.action);
        assertTrue(web.isFinishing());
    }

    @Test
    public void voucherOffersFollowTheMinimumAmount() throws Exception {
        // the minimum itself is enough; picking the checked voucher again takes it off
        PayDialog dialog = pay(100f, VOUCHERS);
        assertEquals("2张可用", text(dialog, "eltator_pay_tv_coupon"));
        pickFirst(openCoupons(dialog));
        assertEquals("¥95", text(dialog, "eltator_pay_tv_amount"));
        pickFirst(openCoupons(dialog));
        assertEquals("¥100", text(dialog, "eltator_pay_tv_amount"));
        assertEquals("2张可用", text(dialog, "eltator_pay_tv_coupon"));
    }

    @Test
    public void withoutUsableVouchersThereIsNothingToPick() throws Exception {
        for (String vouchers : new String[]{VOUCHERS, "[]"}) {
            results.clear();
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            PayDialog dialog = pay(29.5f, vouchers);
            assertEquals("暂无可用代金券", text(dialog, "eltator_pay_tv_coupon"));
            assertNull(openCoupons(dialog));
            assertEquals("¥29.5", text(dialog, "eltator_pay_tv_amount"));
        }
    }

    public static class Closes {
        String action;

        public void onEventMainThread(TwGetEventNotify event) {
            action = event.getAction();
        }
    }
}
