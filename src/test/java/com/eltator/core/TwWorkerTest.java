/*
 * Robolectric tests of TwWorker retrying failed pay orders against a local Backend. Each test
 * signs user 7 in, saves orders as pay-failed in the order database, starts the worker's own
 * looper and posts a delayed query. retry then advances that looper by one retry delay and waits
 * until the server has seen the expected number of order queries and both loopers are settled.
 * Results are read from the SDK listener's codes, the BusReporter call log and the first
 * pay-failed order still stored.
 */
package com.eltator.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.logreport.sdk.BusReporter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class TwWorkerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes the SDK listener receives; only the first test installs a listener, and retry passes
     * this list to Backend.until along with its wait condition.
     */
    private final List<Integer> codes = new ArrayList<>();
    private Backend backend;
    private TwWorker worker;

    @After
    public void tearDown() {
        // Signs out and stops the server so the next test starts with no user and no server
        // running.
        TWSDK.getInstance().setUser(null);
        backend.stop();
    }

    /** Lets the retry delay pass and waits until the worker has handled the answer to its query. */
    private void retry(int queries) throws InterruptedException {
        // Runs the worker tasks due within one retry delay, including the next scheduled query.
        shadowOf(worker.getLooper()).idleFor(Duration.ofMillis(TwWorker.RETRY_DELAY_MS));
        // Waits until the query count is reached, the main looper is idle, and either another
        // query is scheduled or no pay-failed order is left, which shows the worker has finished
        // handling this answer.
        Backend.until(() -> backend.server.hits("/v2/order/query") == queries && shadowOf(Looper.getMainLooper()).isIdle()
                && (shadowOf(worker.getLooper()).getNextScheduledTaskTime().toMillis() > 0
                || OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(app) == null), codes);
    }

    /** An order made on the stand-in and kept as failed, as the pay screen keeps it. */
    /** Starts the backend and signs user 7 in with the given token. */
    private void signIn(String token) throws Exception {
        // Set before the Backend is built, because the Backend is given this key.
        TwBaseInfo.gAppKey = "nordariaappkey01";
        backend = new Backend(TwBaseInfo.gAppKey);
        TwUser user = new TwUser();
        user.setUserID(7);
        user.setToken(token);
        TWSDK.getInstance().setUser(user);
    }

    private String failedOrder() throws Exception {
        TWPayParams params = new TWPayParams();
        params.setPrice(6f);
        params.setUserId("7");
        // The order is placed on the Backend first, so a real order id exists for the later
        // queries and for markPaid.
        params.setOrderID(Backend.order(params).getData().getOrderId());
        Order order = new Order();
        order.setOrderId(params.getOrderID());
        // paymentChannel wx is the wx that appears in the BusReporter lines, as in "pay <id> wx
        // true".
        order.setPayParams(new JSONObject(JsonUtils.toJson(params)).put("paymentChannel", "wx").toString());
        OrderDbUtils.getDefault().saveOrderInfo(app, order);
        return params.getOrderID();
    }

    /** The first failed order is queried until paid, then the next one until its retries run out. */
    @Test
    public void failedOrdersAreQueriedUntilPaidOrRetriesRunOut() throws Exception {
        signIn("t7");
        TWSDK.getInstance().setSDKListener(new TWSDKListener() {
            public void onAuthResult(TwUser userInfo, boolean isLogin) {
            }

            public void onResult(int code, String msg) {
                codes.add(code);
            }
        });
        String paid = failedOrder();
        String unpaid = failedOrder();
        // Drops any report calls made during setup so the asserts see only the worker's.
        BusReporter.calls.clear();

        // as at login: the first failed order is handed to the running worker
        worker = TwConnectSDK.getInstance().getTwWorker();
        worker.start();
        // Runs the worker looper's start-up tasks before the first query is posted.
        shadowOf(worker.getLooper()).idle();
        Order first = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(app);
        // The message id is the order id's hashCode, and the pay params JSON that was saved
        // travels with it.
        worker.postDelayedMessage(first.getOrderId().hashCode(), first.getPayParams(), TwWorker.RETRY_DELAY_MS);
        retry(1);
        // The first query finds the order unpaid, so no code has been passed yet.
        assertEquals(asList(), codes);
        // From here on, the Backend answers queries for paid as paid.
        backend.business.markPaid(paid);
        retry(2);
        // The paid order gives exactly one code, 10, and a report whose last field is true; the
        // worker then moves to the next pay-failed order, unpaid.
        assertEquals(asList(10), codes);
        assertEquals(asList("pay " + paid + " wx true"), BusReporter.calls);
        assertEquals(unpaid, OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(app).getOrderId());

        // Queries 3 to 7 are five more tries of the unpaid order; after them it is reported with
        // false, no code is added and no pay-failed order remains.
        for (int query = 3; query <= 7; query++) {
            retry(query);
        }
        assertEquals(asList(10), codes);
        assertEquals(asList("pay " + paid + " wx true", "pay " + unpaid + " wx false"), BusReporter.calls);
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(app));
    }

    /** An order whose report failed is reported once however often the check runs, and its pending query still runs. */
    @Test
    public void reportFailedOrderIsReportedOnceBesideItsQuery() throws Exception {
        // Signs in with no token, and no listener is set, so only reports are checked here.
        signIn(null);
        String orderId = failedOrder();
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(app);
        // Marks the saved order's report as failed so checkReportFailOrders picks it up.
        order.setIsReportFail(1);
        OrderDbUtils.getDefault().saveOrderInfo(app, order);
        BusReporter.calls.clear();

        worker = TwConnectSDK.getInstance().getTwWorker();
        worker.start();
        shadowOf(worker.getLooper()).idle();
        worker.postDelayedMessage(orderId.hashCode(), order.getPayParams(), TwWorker.RETRY_DELAY_MS);
        // Called twice before the query runs; the assertion below still expects a single pay
        // report.
        worker.checkReportFailOrders();
        worker.checkReportFailOrders();
        retry(1);
        // Exactly one line: the repeated report-fail check added no second report, and retry(1)
        // shows the pending query still went out.
        assertEquals(asList("pay " + orderId + " wx true"), BusReporter.calls);
    }
}
