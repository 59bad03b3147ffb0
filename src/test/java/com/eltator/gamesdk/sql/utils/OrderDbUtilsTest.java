package com.eltator.gamesdk.sql.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.sql.dao.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final OrderDbUtils db = OrderDbUtils.getDefault();

    /**
     * This resets MyDatabaseHelper's private static field by reflection, so the name "sInstance"
     * must match that field or every test fails at run time.
     */
    @Before
    public void setUp() {
        // the order table that the last test's process kept open is not this one's
        ReflectionHelpers.setStaticField(MyDatabaseHelper.class, "sInstance", null);
    }

    /**
     * A flag of 0 marks a failed payment and 1 marks a failed media report; the tests below show
     * that the two kinds of row are queried apart.
     */
    private static Order order(String orderId, int isReportFail) {
        Order order = new Order();
        order.setOrderId(orderId);
        // payParams is stored as JSON text and must come back character for character, as the
        // assertion in the first test requires.
        order.setPayParams("{\"orderID\":\"" + orderId + "\",\"paymentChannel\":\"wx\"}");
        order.setIsReportFail(isReportFail);
        return order;
    }

    /** The pay worker's path: a failed payment is kept, found again for the next query, then removed. */
    @Test
    public void failedPaymentIsKeptUntilRemoved() {
        db.saveOrderInfo(ctx, order("A1", 0));

        Order found = db.queryFirstOrderInfoByPayFail(ctx);
        assertEquals("A1", found.getOrderId());
        assertEquals("{\"orderID\":\"A1\",\"paymentChannel\":\"wx\"}", found.getPayParams());

        db.delOrderInfo(ctx, "A1");
        // Once the order is deleted, the query gives null rather than an empty Order.
        assertNull(db.queryFirstOrderInfoByPayFail(ctx));
    }

    /** Rows whose media report failed (flag 1) never count as unpaid orders and need flag 1 to go. */
    @Test
    public void reportFailedRowsStayApartFromFailedPayments() {
        db.saveOrderInfo(ctx, order("B1", 1));

        assertNull(db.queryFirstOrderInfoByPayFail(ctx));
        // The lookup by id also filters on the flag, so the same id asked for with flag 0 finds
        // nothing.
        assertNull(db.queryFirstOrderInfoByOrderId(ctx, "B1", 0));
        assertEquals(1, db.queryFirstOrderInfoByOrderId(ctx, "B1", 1).getIsReportFail());
        assertEquals("B1", db.queryFirstOrderInfoByReportFail(ctx).getOrderId());

        // The two-argument delete leaves this row in place, because it only removes rows with flag
        // 0.
        db.delOrderInfo(ctx, "B1");
        assertNotNull(db.queryFirstOrderInfoByReportFail(ctx));
        db.delOrderInfo(ctx, "B1", 1);
        assertNull(db.queryFirstOrderInfoByReportFail(ctx));
    }
}
