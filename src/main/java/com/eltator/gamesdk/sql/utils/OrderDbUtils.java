/*
 * Singleton facade that builds a new OrderDaoImpl for each call. Because each DAO reaches the
 * helper singleton, the Context only matters on the first database access in the process. The
 * queryFirst wrappers catch any exception and return null, so null means either no matching row or
 * a failed read. Save, delete and query let exceptions propagate.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.Context;
import android.util.Log;

import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.dao.OrderDaoImpl;

import java.util.List;

public class OrderDbUtils {
    /**
     * volatile makes the double-checked lazy creation in getDefault publish a fully built
     * instance.
     */
    static volatile OrderDbUtils defaultInstance;

    public static OrderDbUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (OrderDbUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OrderDbUtils();
                }
            }
        }
        return defaultInstance;
    }

    public void saveOrderInfo(Context context, Order order) {
        OrderDaoImpl orderDao = new OrderDaoImpl(context);
        orderDao.add(order);
        Log.e("eltator", "OrderDbUtils---保存订单:" + order.getOrderId());
    }

    public void delOrderInfo(Context context, String orderId) {
        // Deletes only rows with flag 0; a row with the same order id and flag 1 stays.
        delOrderInfo(context, orderId, 0);
    }

    public void delOrderInfo(Context context, String orderId, int isReportFail) {
        OrderDaoImpl orderDao = new OrderDaoImpl(context);
        orderDao.delete(orderId, isReportFail);
        Log.e("eltator", "OrderDbUtils---删除订单:" + orderId);
    }

    public List<Order> queryOrderInfo(Context context) {
        OrderDaoImpl orderDao = new OrderDaoImpl(context);
        return orderDao.query();
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isReportFail) {
        try {
            OrderDaoImpl orderDao = new OrderDaoImpl(context);
            // The flag goes in as text because selection args are strings; the column's integer
            // affinity makes "1" compare equal to 1.
            return orderDao.queryFirst(
                    MyDatabaseHelper.ORDER_ID + "=? and " + MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?",
                    new String[]{orderId, "" + isReportFail});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Order queryFirstOrderInfoByPayFail(Context context) {
        try {

            OrderDaoImpl orderDao = new OrderDaoImpl(context);
            // The first row with flag 0, whatever its order id.
            return orderDao.queryFirst(
                    MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?",
                    new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Order queryFirstOrderInfoByReportFail(Context context) {
        try {
            OrderDaoImpl orderDao = new OrderDaoImpl(context);
            // The first row with flag 1, whatever its order id.
            return orderDao.queryFirst(
                    MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?",
                    new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
