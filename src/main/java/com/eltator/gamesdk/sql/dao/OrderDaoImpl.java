/*
 * Reads and writes rows of the order table through the shared MyDatabaseHelper, opening the
 * database from it on each call. add and update write all four data columns, while replace empties
 * the table and then inserts only order id and pay params. delete and queryFirst select rows by
 * order id and flag or by a caller's where clause. The two read paths fill Order differently:
 * query sets id, order id and pay params, and queryFirst also sets type and flag.
 */
package com.eltator.gamesdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.gamesdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDaoImpl implements OrderDao {

    MyDatabaseHelper myDatabaseHelper;

    /**
     * Every instance shares the helper singleton, so creating one per call still uses a single
     * database.
     */
    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    @Override
    public void add(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, order.getIsReportFail());
        // The new autoincrement id is not read back into the order.
        db.insert(MyDatabaseHelper.TABLE_ELTATOR, null, values);
        values.clear();
    }

    @Override
    public void delete(String orderId, int isReportFail) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // Both order id and flag must match. For example, delete("A", 0) removes rows A/0 but
        // keeps A/1.
        db.delete(MyDatabaseHelper.TABLE_ELTATOR, MyDatabaseHelper.ORDER_ID + "=? and " + MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?",
                new String[]{orderId, isReportFail + ""});
    }

    @Override
    public List<Order> query() {

        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        //查询订单表中所有的数据
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_ELTATOR, null, null,
                null, null, null, null);
        // An empty table gives an empty list.
        List<Order> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            // Only id, order id and pay params are copied, so type and flag keep Order's defaults.
            while (cursor.moveToNext()) {
                Order order = new Order();
                order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ELTATOR_ID)));
                order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                list.add(order);
            }
        }
        cursor.close();
        return list;
    }

    public Order queryFirst(String whereClause, String[] selectionArgs) {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_ELTATOR, null, whereClause,
                selectionArgs, null, null, null);
        // Only the first row is used. With no ORDER BY, SQLite picks which of several matching
        // rows comes first. It returns null when nothing matches.
        if ((cursor != null) && cursor.moveToFirst()) {
            Order order = new Order();
            order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ELTATOR_ID)));
            order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
            order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            order.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
            order.setIsReportFail(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_REPORT_FAIL)));
            // The cursor is closed on both the found path and the not-found path.
            cursor.close();
            return order;
        }
        cursor.close();
        return null;
    }

    @Override
    public void replace(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // The delete-all and the insert commit together. If an exception skips
        // setTransactionSuccessful, endTransaction rolls the delete back; the exception is
        // printed, not rethrown.
        db.beginTransaction();
        try {
            // A null where clause removes every row, so the table then holds only the one inserted
            // row. Its type and flag take their column defaults if the table has any, otherwise
            // NULL.
            db.delete(MyDatabaseHelper.TABLE_ELTATOR, null, null);
            ContentValues values = new ContentValues();
            values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
            values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
            db.insert(MyDatabaseHelper.TABLE_ELTATOR, null, values);
            db.setTransactionSuccessful();
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, order.getIsReportFail());
        // Matches on order id alone, so every row with that id is overwritten with the same four
        // values, whatever its flag was.
        db.update(MyDatabaseHelper.TABLE_ELTATOR,
                values, MyDatabaseHelper.ORDER_ID + "=?",
                new String[]{String.valueOf(order.getOrderId())});
        values.clear();
    }
}
