/*
 * Places orders through the test backend and opens the pay dialog for them via PayManager. It
 * checks what the dialog shows, how picking a voucher changes the amount, and which vouchers count
 * as usable. It also checks that choosing a pay method opens the cashier page for that order, and
 * that closing the page posts a close notice on EventBus.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import de.greenrobot.event.EventBus;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * Two vouchers: V5 takes 5 off orders of at least 30, V50 takes 50 off orders of at least 100.
     */
    private static final String VOUCHERS = "[{\"code\":\"V5\",\"title\":\"5元券\",\"money\":5,\"minOrderMoney\":30,\"expiredTime\":\"2030-01-01\"},"
            + "{\"code\":\"V50\",\"title\":\"50元券\",\"money\":50,\"minOrderMoney\":100,\"expiredTime\":\"2030-01-01\"}]";
    private Backend backend;
    private Activity activity;
    private GetOrderResult order;

    @Before
    public void setUp() throws Exception {
        backend = Backend.of(RuntimeEnvironment.getApplication());
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> Backend.params(false));
        // The old-style API variant gets its own common parameters (true in Backend.params); both
        // are set because the pay flow uses both listeners.
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(hasToken -> Backend.params(true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The stand-in places the order; the UI plugin's sdkPay hands its id and vouchers to PayManager. */
    private PayDialog pay(float price, String vouchers) throws Exception {
        // The backend returns these vouchers with the order it places next.
        backend.business.setVouchers(vouchers);
        TWPayParams params = new TWPayParams();
        params.setPrice(price);
        params.setProductName("月卡");
        order = Backend.order(params);
        // The order id and voucher come from the placed order, so the dialog works on what the
        // backend actually created.
        params.setOrderID(order.getData().getOrderId());
        params.setVoucher(order.getData().getVoucher());
        PayManager.getInstance().pay(activity, params);
        // Idles the main looper so the dialog is shown before it is looked up by tag.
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
        // Returns null when tapping the coupon field opens no dialog.
        return (CouponDialog) activity.getFragmentManager().findFragmentByTag("twCouponDialog");
    }

    private void pickFirst(CouponDialog coupons) {
        ListView list = coupons.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_lv_coupon"));
        // Builds the first row through the adapter and clicks its item layout, which is where the
        // pick is handled.
        list.getAdapter().getView(0, null, list).findViewById(TwUtils.addRInfo(activity, "id", "eltator_item_ll")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOrderAndPickedVoucherChangesAmount() throws Exception {
        PayDialog dialog = pay(30f, VOUCHERS);
        assertEquals("月卡", text(dialog, "eltator_pay_tv_product"));
        assertEquals("¥30", text(dialog, "eltator_pay_tv_price"));
        // At a price of 30 only V5 qualifies, since V50 needs 100.
        assertEquals("1张可用", text(dialog, "eltator_pay_tv_coupon"));
        assertEquals("¥30", text(dialog, "eltator_pay_tv_amount"));

        pickFirst(openCoupons(dialog));
        // With V5 picked the amount is 30 minus 5, so ¥25, and the coupon field shows the
        // discount.
        assertEquals("¥25", text(dialog, "eltator_pay_tv_amount"));
        assertEquals("-¥5", text(dialog, "eltator_pay_tv_coupon"));
    }

    @Test
    public void payWayOpensCashierPageOfTheOrderAndClosingItPostsNotify() throws Exception {
        PayDialog dialog = pay(30f, VOUCHERS);
        pickFirst(openCoupons(dialog));
        view(dialog, "eltator_pay_btn_alipay").performClick();
        Intent intent = null;
        // The cashier request runs off the main thread; the loop idles the looper every 20 ms for
        // up to 15 s until an activity start is recorded, and if none comes the intent stays null.
        for (long end = System.currentTimeMillis() + 15000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        String orderId = order.getData().getOrderId();
        String payUrl = intent.getStringExtra("pay_url");
        assertEquals(TwWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(payUrl, payUrl.startsWith(backend.server.baseUrl()) && payUrl.endsWith(orderId));
        // Reads the cashier page from the backend to check that it was built for this order,
        // product, discounted amount 25.0, pay method and voucher.
        String page = new String(new URL(payUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(orderId) && page.contains("月卡") && page.contains("25.0")
                && page.contains("alipay") && page.contains("V5"));

        TwWebReActivity web = Robolectric.buildActivity(TwWebReActivity.class, intent).setup().get();
        WebView webView = web.findViewById(TwUtils.addRInfo(web, "id", "eltator_web_recharge"));
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());
        // the loaded page is not left under the loading dialog
        shadowOf(webView).getWebViewClient().onPageFinished(webView, payUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(TwWebReActivity.getLoadingDialog(web).isShowing());
        Closes subscriber = new Closes();
        // The subscriber is registered only around the back press and is always unregistered, even
        // if the call throws.
        EventBus.getDefault().register(subscriber);
        try {
            web.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // Posting from the main thread delivers MainThread events at once, so the action is set
        // before this check.
        assertEquals("close", subscriber.action);
        assertTrue(web.isFinishing());
    }

    @Test
    public void voucherOffersFollowTheMinimumAmount() throws Exception {
        // the minimum itself is enough; picking the checked voucher again takes it off
        PayDialog dialog = pay(100f, VOUCHERS);
        // At exactly 100 both vouchers qualify, since the minimum is inclusive.
        assertEquals("2张可用", text(dialog, "eltator_pay_tv_coupon"));
        pickFirst(openCoupons(dialog));
        // The first row is V5, so the amount drops from 100 to 95.
        assertEquals("¥95", text(dialog, "eltator_pay_tv_amount"));
        pickFirst(openCoupons(dialog));
        // Picking the already chosen voucher clears it: the full price comes back and the field
        // again shows the count.
        assertEquals("¥100", text(dialog, "eltator_pay_tv_amount"));
        assertEquals("2张可用", text(dialog, "eltator_pay_tv_coupon"));
    }

    @Test
    public void withoutUsableVouchersThereIsNothingToPick() throws Exception {
        for (String vouchers : new String[]{VOUCHERS, "[]"}) {
            // A fresh activity per round keeps the previous round's dialog from answering the tag
            // lookup.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // At 29.5 neither voucher reaches its minimum, and the empty list has none, so both
            // rounds show no usable vouchers.
            PayDialog dialog = pay(29.5f, vouchers);
            assertEquals("暂无可用代金券", text(dialog, "eltator_pay_tv_coupon"));
            assertNull(openCoupons(dialog));
            assertEquals("¥29.5", text(dialog, "eltator_pay_tv_amount"));
        }
    }

    /**
     * EventBus finds the handler by its onEvent name prefix and needs it public; MainThread mode
     * delivers it on the main thread.
     */
    public static class Closes {
        String action;

        public void onEventMainThread(TwGetEventNotify event) {
            action = event.getAction();
        }
    }
}
