/*
 * Runs a dedicated looper thread that re-queries the server for payment orders that did not
 * confirm, and re-sends success reports for orders whose report failed. Work arrives as messages.
 * An order's message uses the order id's hash code as its what and carries the saved pay-params
 * JSON. It drives queryPayOrder, whose callback either finishes the order or posts the same
 * message again after RETRY_DELAY_MS. Finishing an order deletes it from the order database and
 * queues the next stored pay-failed order, so stored orders are handled one after another. start()
 * must run and the looper must be prepared before any posting method does anything, because
 * handler is created in onLooperPrepared.
 */
package com.eltator.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 异步查询支付订单 & 上报支付成功事件
 */
public final class TwWorker extends HandlerThread implements Handler.Callback {

    /**
     * 重试间隔
     */
    public static final long RETRY_DELAY_MS = 5000;
    /**
     * Reserved what codes for the two control messages; handleMessage treats every other what as
     * an order hash code.
     */
    private final int whatRemoveCount = 1;
    private final int whatCheckPayFail = 2;
    /**
     * An order is queried at most this many times. The first message queries with count 1 and each
     * retry adds 1, so with a 5000 ms delay the fifth query runs at least 20 seconds after the
     * first.
     */
    private final int maxRetryCount = 5;
    private Handler handler;
    /**
     * Maps String.valueOf(order hash) to the number of queries already started for that order;
     * only handleMessage reads or changes it, so it stays on the worker thread.
     */
    private HashMap<String, AtomicInteger> retryCounts;
    /**
     * Set only after Thread.start succeeds and read by isRunning from other threads, hence
     * volatile.
     */
    private volatile boolean running;

    public TwWorker(String name) {
        super(name);
        this.running = false;
    }

    /**
     * Drops any pending query for that order, then asks the worker thread to forget its count, so
     * the map is changed only inside handleMessage.
     */
    private void clearRetryCount(int whatPayInfo) {
        if (null != handler) {
            handler.removeMessages(whatPayInfo);
            Message obtain = Message.obtain(handler);
            obtain.what = whatRemoveCount;
            obtain.arg1 = whatPayInfo;
            obtain.sendToTarget();
        }
    }

    /**
     * Reports only when a user is logged in. The checkout flag is true on confirmed payments and
     * on report retries, and false after the last failed query.
     */
    private void reportPayResult(TWPayParams params, String paymentChannel, boolean checkout) {
        // 用户为空时不上报
        if (null != TWSDK.getInstance().getUser()) {
            LogReportUtils.getDefault().onPayReport(params, paymentChannel, checkout);
            LogUtil.e("setCheckout is " + checkout);
        } else {
            LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }

    /**
     * Parses payInfo twice: once as a JSONObject for paymentChannel and once into TWPayParams. If
     * either parse fails, the method returns and nothing is rescheduled.
     */
    private void queryPayOrder(String payInfo, int current) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null == jsonObject) return;

        TWPayParams params = JsonUtils.fromJson(payInfo, TWPayParams.class);

        if (null == params) return;

        // 渠道
        String channel = jsonObject.optString("paymentChannel");
        LogUtil.e("第" + (current + 1) + " 次失败查询, 订单id: " + params.getOrderID());
        // current is the attempt number passed in by handleMessage; both callbacks use it to
        // choose between retrying and giving up.
        PaymentRepository.provide().query(params.getOrderID(), new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean resultBean) {
                // Confirmed: show the server message, notify the game, report success, clear the
                // count and remove the order, which also queues the next stored pay-failed order.
                if (resultBean.getData().isSuccess()) {
                    ToastUtils.toastShow(TWSDK.getInstance().getApplication(), resultBean.getErrorMessage());
                    TWSDK.getInstance().onResult(10, "pay success");
                    reportPayResult(params, channel, true);

                    // Uses the same hash code as the message what, so any pending query for this
                    // order is cancelled as well.
                    clearRetryCount(params.getOrderID().hashCode());

                    removeOrderInfo(params);
                } else {
                    // Equal to the limit means this was the fifth query, so it reports failure
                    // instead of retrying.
                    if (current == maxRetryCount) {
                        reportPayResult(params, channel, false);
                        removeOrderInfo(params);
                    } else {
                        // Reposts the same payInfo under the same what, so handleMessage
                        // increments this order's count on the next run.
                        postDelayedMessage(params.getOrderID().hashCode(), payInfo, RETRY_DELAY_MS);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String errorID) {
                if (current == maxRetryCount) {
                    reportPayResult(params, channel, false);

                    removeOrderInfo(params);
                } else {
                    postDelayedMessage(params.getOrderID().hashCode(), payInfo, RETRY_DELAY_MS);
                }
            }
        });
    }

    /**
     * Only one report retry can be pending, because any earlier whatCheckPayFail message is
     * removed first. The order hash goes in arg1 and the pay-params JSON in obj.
     */
    private void scheduleReport(int what, String obj, long delay) {
        if (null != handler) {
            handler.removeMessages(whatCheckPayFail);
            Message obtain = Message.obtain(handler);
            obtain.what = whatCheckPayFail;
            obtain.arg1 = what;
            obtain.obj = obj;
            handler.sendMessageDelayed(obtain, delay);
        }
    }

    /**
     * Replaces any pending message for the same order, so at most one query per order hash waits
     * in the queue. Does nothing until the looper is prepared.
     */
    public void postDelayedMessage(int whatOrder, String payInfo, long ms) {
        if (null != handler) {
            handler.removeMessages(whatOrder);
            Message obtain = Message.obtain(handler);
            obtain.what = whatOrder;
            obtain.obj = payInfo;
            handler.sendMessageDelayed(obtain, ms);
        }
    }

    /**
     * Deletes the order, then takes the first remaining pay-failed order from the database and
     * schedules its query, chaining stored orders one at a time.
     */
    public void removeOrderInfo(TWPayParams params) {
        LogUtil.e("OrderDbUtils---删除订单信息:" + params.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().getApplication(), params.getOrderID());

        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TWSDK.getInstance().getApplication());
        if (null != order) {
            postDelayedMessage(order.getOrderId().hashCode(), order.getPayParams(), RETRY_DELAY_MS);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Reads the first order whose report failed and schedules a success report for it after
     * RETRY_DELAY_MS.
     */
    public void checkReportFailOrders() {
        // 查询第一条上报失败的订单，延迟后重新上报
        LogUtil.e("查询... (媒体失败订单)");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TwConnectSDK.getInstance()
                .getActivity());
        if (order != null) {

            LogUtil.e("查到有媒体失败订单，发起上报");
            scheduleReport(order.getOrderId().hashCode(), order.getPayParams(), RETRY_DELAY_MS);

        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Runs on the worker thread for every message, so retryCounts needs no locking.
        switch (msg.what) {
            case whatRemoveCount:
                // 清除该订单的重试计数
                retryCounts.remove(String.valueOf(msg.arg1));
                break;
            // Parses obj into paymentChannel and TWPayParams and reports success; malformed JSON
            // is logged and dropped.
            case whatCheckPayFail:
                // 发起支付成功上报
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // 支付渠道
                    String paymentChannel = jsonObject.optString("paymentChannel");
                    TWPayParams payParams = JsonUtils.fromJson(msg.obj.toString(), TWPayParams.class);
                    if (null != payParams) reportPayResult(payParams, paymentChannel, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other what is an order query. The first arrival stores count 1 and queries with
            // 1, and later arrivals increment it. An arrival that pushes the count past the limit
            // only clears the count and queries nothing.
            default:
                // Messages without a payload are ignored.
                if (msg.obj != null) {
                    String key = String.valueOf(msg.what);
                    String value = msg.obj.toString();
                    // 记录重试次数, 第一次进来初始值为1
                    AtomicInteger integer = retryCounts.get(key);
                    if (integer == null) {
                        retryCounts.put(key, new AtomicInteger(1));

                        queryPayOrder(value, 1);
                    } else {
                        int current = integer.incrementAndGet();
                        if (current > maxRetryCount) {
                            // 超过最大次数后清除计数
                            clearRetryCount(msg.what);
                        } else {
                            // integer.get() equals current here, since only this thread changes
                            // the counter.
                            queryPayOrder(value, integer.get());
                        }
                    }
                }
                break;

        }
        return true;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // handler is bound to this thread's looper, so every message is handled on the worker;
        // until this runs, the posting methods do nothing.
        if (null == handler) {
            handler = new Handler(getLooper(), this);
        }
        if (null == retryCounts) {
            retryCounts = new HashMap<>();
        }
    }

    // 不允许手动停止线程

    @Override
    public boolean quit() {
        // Returns false without stopping the looper, so callers cannot end the worker through
        // either quit method.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Override
    public synchronized void start() {
        // 重复启动时忽略异常
        try {
            // A second start throws IllegalThreadStateException. It is swallowed, so running keeps
            // its earlier value and start can be called repeatedly.
            super.start();
            this.running = true;
            LogUtil.e("TwWorker start");
        } catch (Exception ignored) {
        }
    }
}
