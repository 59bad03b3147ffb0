/*
 * Drives OrderRepository and PaymentRepository against the Backend built in setUp, whose business
 * object keeps the orders the repositories create and lets a test mark one paid or make the pay
 * switch refuse. Every callback lands in the shared results list through one Recorder, and await
 * hands back the next entry, so each request is followed by exactly one await in call order. The
 * backend is stopped after each test.
 */
package com.eltator.gamesdk.data.source.order;

import static org.junit.Assert.*;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.Business;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderRepositoryTest {

    private Backend backend;
    private Business business;
    /**
     * Filled by Recorder in arrival order, one entry per request; await relies on that count.
     */
    private final List<Object> results = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        backend = Backend.of(RuntimeEnvironment.getApplication());
        business = backend.business;
        // Requests built by the repositories take their common parameters from this listener, and
        // Backend.params(false) supplies them whatever hasToken is.
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> Backend.params(false));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The count passed is one above what has already been recorded, so consecutive calls pick up
     * consecutive callbacks. T is inferred from the call site, which is why chained calls name it
     * with this.<Type>await().
     */
    private <T> T await() throws InterruptedException {
        return Backend.answer(results, results.size() + 1);
    }

    /**
     * Product, role, server and extension are fixed and only the price varies; the tests read them
     * back from the stored order, e.g. price 6f arrives as money "6.0".
     */
    private static TWPayParams payParams(float price) {
        TWPayParams params = new TWPayParams();
        params.setPrice(price);
        params.setProductId("gem60");
        params.setProductName("60钻石");
        params.setRoleId("r1");
        params.setServerId("s1");
        params.setExtension("cp-1");
        return params;
    }

    @Test
    public void orderIsQueriedUnpaidUntilTheTestPaysIt() throws Exception {
        OrderRepository.provide().loadPaySwitch("67", "site1", "ann", recorder);
        assertEquals(1, this.<SwitchPlatformBean>await().getData().getPlatform());

        OrderRepository.provide().loadOrder("7", "ann", payParams(6f), recorder);
        String orderId = this.<GetOrderResult>await().getData().getOrderId();
        // The order is read from the business side by the id the repository got back, so these
        // checks see what the request actually carried, uid "7" and the pay params included.
        Map<String, String> order = business.order(orderId);
        assertEquals("6.0", order.get("money"));
        assertEquals("7", order.get("uid"));
        assertEquals("gem60", order.get("product_id"));
        assertEquals("60钻石", order.get("product_name"));
        assertEquals("cp-1", order.get("extension"));

        PaymentRepository.provide().query(orderId, recorder);
        // Before markPaid the same order reports not paid; after it the query reports success, so
        // the query follows the order's current state.
        assertFalse(this.<QueryOrderResultBean>await().getData().isSuccess());

        business.markPaid(orderId);
        PaymentRepository.provide().query(orderId, recorder);
        assertTrue(this.<QueryOrderResultBean>await().getData().isSuccess());

        // through the channel: the channel's user id and ratio go with the order
        OrderRepository.provide().loadOrderByChannel("7", "ann", "sdk9", "10", payParams(30f), recorder);
        // Price 30f arrives as "30.0", with the channel user id and ratio stored beside it.
        Map<String, String> channelOrder = business.order(this.<GetOrderResult>await().getData().getOrderId());
        assertEquals("sdk9", channelOrder.get("sdk_uid"));
        assertEquals("10", channelOrder.get("ratio"));
        assertEquals("30.0", channelOrder.get("money"));
    }

    @Test
    public void refusedSwitchOrderAndUnknownOrderAnswerWithErrorCodes() throws Exception {
        // The refusal's code and message must reach onDataNotAvailable unchanged; Recorder turns
        // them into the "fail code message" string compared below.
        business.setPaySwitch(new StandInServer.Refusal(30020001, "支付未开启"));
        OrderRepository.provide().loadPaySwitch("67", "site1", "ann", recorder);
        assertEquals("fail 30020001 支付未开启", await());

        // a refused order comes back whole, for the limit dialog the server may add
        OrderRepository.provide().loadOrder("7", "ann", payParams(0f), recorder);
        // A zero price is refused through onGetOrderFailData rather than onDataNotAvailable, hence
        // the "refused" prefix.
        assertEquals("refused " + Business.BAD_AMOUNT + " 订单金额错误", await());

        // An id the business never issued answers through the payment contract's
        // onDataNotAvailable with Business.NO_ORDER.
        PaymentRepository.provide().query("SO-unknown", recorder);
        assertEquals("fail " + Business.NO_ORDER + " 订单不存在", await());
    }

    /** Keeps what reaches each callback: the bean, "refused code message" for a refused order, or "fail code message". */
    private class Recorder implements Contract.loadPaySwitchCallBack, Contract.LoadOrderCallback,
            com.eltator.gamesdk.data.source.payment.Contract.QueryCallback {
        /**
         * The two Contract interfaces share a simple name, so the payment one is written with its
         * package above. Each method appends exactly one entry.
         */
        @Override
        public void onPaySwitch(SwitchPlatformBean bean) {
            results.add(bean);
        }

        @Override
        public void onGetOrderSuccess(GetOrderResult orderResult) {
            results.add(orderResult);
        }

        @Override
        public void onGetOrderFailData(GetOrderResult orderResult) {
            results.add("refused " + orderResult.getErrorCode() + " " + orderResult.getErrorMessage());
        }

        @Override
        public void onResultLoaded(QueryOrderResultBean resultBean) {
            results.add(resultBean);
        }

        @Override
        public void onDataNotAvailable(int code, String msg, String requestId) {
            // requestId is left out of the string, so failures compare on code and message alone.
            results.add("fail " + code + " " + msg);
        }
    }
}
