/*
 * Drives payment through TwAPI on Robolectric: each test starts with a fresh Game that has
 * finished init and registered a new account, so getUser() is set before any payV2 call. Orders
 * are created on the local backend; a test marks them paid or sets a refusal there before paying,
 * then asserts on the game's recorded pay callbacks and on which dialog fragments show. The
 * helpers run in a fixed order: pay opens the pay dialog, leaveThePage picks Alipay and backs out
 * of the cashier activity, and payOnThePage advances the pay worker's looper so its order query
 * can run.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.core.TwWorker;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInServer;

/** Pay through TwAPI past the order: orders one after another, a pending order, the bind-phone tip after payment, the order limit, a refused order. */
@RunWith(RobolectricTestRunner.class)
public class TwAPIPayTest {

    /**
     * A new Game for each test; its constructor clears the user, session and click time left in
     * the SDK's singletons by the previous test.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        // register returns only after onLoginResult, so pay can read the user id; without a login,
        // pay would throw on getUser().
        game.started().register("payer01");
    }

    @After
    public void tearDown() {
        game.stop();
    }

    private void pay(float price) {
        // Moves the main looper's clock on one second before the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not the login's click
        TWPayParams params = new TWPayParams();
        // The user id is turned into a string by concatenation with an empty string.
        params.setUserId(com.eltator.game.sdk.TWSDK.getInstance().getUser().getUserID() + "");
        params.setPrice(price);
        params.setProductId("gold_60");
        params.setProductName("60元宝");
        params.setRoleId("r1");
        params.setServerId("s1");
        // payV2 returns at once; every test then waits on a dialog tag or an entry in game.told.
        game.api.payV2(game.activity, params);
    }

    /** Opens the cashier's page, where the order made at the stand-in is paid if the test marks it so, and leaves it; the order's id. */
    private String leaveThePage(boolean paid) throws Exception {
        // The fragment is found before its view exists, so both are awaited before clicking inside
        // it.
        game.until(() -> game.dialog("twPayDialog") != null && game.dialog("twPayDialog").getView() != null);
        game.click(game.dialog("twPayDialog").getView(), "eltator_pay_btn_alipay");
        // peek leaves the intent in place for getNextStartedActivity on the next line, which takes
        // it off the queue.
        game.until(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        String url = page.getStringExtra("pay_url");
        // The order id is the last path segment of pay_url; a url ending in /abc123 gives abc123.
        String orderId = url.substring(url.lastIndexOf('/') + 1);
        if (paid) {
            game.business.markPaid(orderId);
        }
        Robolectric.buildActivity(TwWebReActivity.class, page).setup().get().onBackPressed();
        return orderId;
    }

    /** Pays on the cashier's page and lets the pay worker query the order. */
    private void payOnThePage() throws Exception {
        leaveThePage(true);
        // Runs the worker's messages due within six seconds, including the delayed order query
        // that produces the pay result awaited next.
        shadowOf(TwConnectSDK.getInstance().getTwWorker().getLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void aPaidOrderIsReportedAndTheStandInAsksToBindThePhone() throws Exception {
        // The bind-phone answer is set before paying, so it is ready when the SDK asks after the
        // paid result.
        game.business.setBindPhoneCheck("{\"playero\":\"dialog\",\"dataTips\":{\"msge\":\"绑定手机保护账号\",\"button\":{\"bindPhone\":\"去绑定\",\"userBack\":\"下次\"}}}");
        pay(6);
        payOnThePage();
        game.told("pay 10");
        game.until(() -> game.dialog("BindPhoneTipsDialog") != null);
        assertEquals("绑定手机保护账号", game.text(game.dialog("BindPhoneTipsDialog").getView(), "eltator_tv_bind_phone_tips"));
    }

    @Test
    public void eachOrderOfASessionTellsTheGameItsResultOnce() throws Exception {
        // told removes each result it waits for, so a duplicate result from an earlier order would
        // stay in the list and fail the check at the end.
        for (int order = 1; order <= 2; order++) {
            pay(6);
            payOnThePage();
            game.told("pay 10");
        }
        pay(6);
        game.until(() -> game.dialog("twPayDialog") != null && game.dialog("twPayDialog").getView() != null);
        // The back arrow closes the pay dialog without paying, which the game hears as "pay 33".
        game.click(game.dialog("twPayDialog").getView(), "eltator_include_tittle_bar_img_back");
        game.told("pay 33");
        assertEquals("[]", game.told.toString());
    }

    /** The order is kept while its query runs; the game closes before it ends, and the next login queries it again. */
    @Test
    public void aPendingOrderIsKeptAndQueriedAgainAfterTheNextLogin() throws Exception {
        pay(6);
        String orderId = leaveThePage(false);
        TwWorker worker = TwConnectSDK.getInstance().getTwWorker();
        assertNotNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game.activity, orderId, 0));
        ((Handler) ReflectionHelpers.getField(worker, "handler")).removeCallbacksAndMessages(null); // the worker's queue goes with the game
        // The order is marked paid only after the queue is cleared, so the result can come only
        // from the next login's query.
        game.business.markPaid(orderId);
        game.logInAgain();
        shadowOf(worker.getLooper()).idleFor(Duration.ofSeconds(6));
        game.told("pay 10");
        // Once its result is reported, the order is gone from the local order database and will
        // not be queried again.
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game.activity, orderId, 0));
    }

    @Test
    public void anOrderLimitShowsTheAntiAddictionTips() throws Exception {
        // The refusal carries a dialogData whose playero is "dialog", the case the anti-addiction
        // tips are built from.
        game.business.setOrderRefusal(new StandInServer.Refusal(30070001, "未成年人充值限额", "{\"dialogData\":{\"playero\":\"dialog\","
                + "\"data\":{\"msge\":\"本月充值已达上限\",\"button\":{\"user_back\":\"返回游戏\"}}}}"));
        pay(6);
        game.until(() -> game.dialog("AntiAddictionTips") != null);
        assertEquals("本月充值已达上限", game.text(game.dialog("AntiAddictionTips").getView(), "eltator_tv_anti_addiction_msg"));
        // The order was refused before the cashier, so the pay dialog never opens.
        assertNull(game.dialog("twPayDialog"));
    }

    @Test
    public void aRefusedOrderShowsTheErrorAndANewOrderCanBePlaced() throws Exception {
        // A price of 0 makes the backend refuse the order, and its code and message show in the
        // error dialog.
        pay(0);
        game.until(() -> game.dialog("onAuthResult") != null);
        String error = game.text(game.dialog("onAuthResult").getView(), "eltator_tv_common_content");
        assertTrue(error, error.contains("错误码：40201\n订单金额错误"));
        // The error dialog is closed first; the next order then goes through the whole path and is
        // paid.
        game.click(game.dialog("onAuthResult").getView(), "eltator_btn_common_left");
        pay(6);
        payOnThePage();
        game.told("pay 10");
    }

    /** A refusal whose dialog data is not a limit dialog is an ordinary refusal: the error shows, no tips. */
    @Test
    public void aRefusalWithoutTheLimitDialogShowsTheError() throws Exception {
        // playero is "toast" here, so the refusal takes the ordinary error path instead of the
        // tips.
        game.business.setOrderRefusal(new StandInServer.Refusal(30070002, "下单过于频繁", "{\"dialogData\":{\"playero\":\"toast\",\"data\":{\"msge\":\"稍后再试\"}}}"));
        pay(6);
        game.until(() -> game.dialog("onAuthResult") != null);
        assertTrue(game.text(game.dialog("onAuthResult").getView(), "eltator_tv_common_content").contains("错误码：30070002\n下单过于频繁"));
        assertNull(game.dialog("AntiAddictionTips"));
    }
}
