/*
 * Owns the single SQLiteOpenHelper for the order database, whose one table stores an id, order id,
 * pay parameters, type and report-fail flag per row. New databases get all five columns at once,
 * and version-1 databases gain type and is_report_fail through onUpgrade.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.utils.LogUtil;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 2;

    private static final String DB_NAME = "eltator.db";

    private static MyDatabaseHelper sInstance;

    public static final String TABLE_ELTATOR = "eltator_order_table";
    public static final String ELTATOR_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_IS_REPORT_FAIL = "is_report_fail";

    /*新建存储订单的数据表*/
    public static final String CREATE_ORDER_TABLE = "create "
            + "table " + TABLE_ELTATOR + " ( "
            + ELTATOR_ID + " integer primary key autoincrement, "
            + ORDER_ID + " text, "
            + ORDER_PAYPARAMS + " text,"
            + ORDER_TYPE + " text,"
            + ORDER_IS_REPORT_FAIL + " integer" +
            ")";

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lazy double-checked singleton. The context from the first call is the one kept, and later
     * contexts are ignored.
     */
    public static MyDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MyDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e("数据表格创建成功");
        // Builds the full version-2 schema, so onUpgrade never runs on a newly created database.
        db.execSQL(CREATE_ORDER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("更新数据表");
        // The upgrade is keyed on the target version. Existing rows get an empty type and a flag
        // of 0, which is the flag the two-argument OrderDbUtils.delOrderInfo deletes by.
        if (newVersion == 2) {
            db.execSQL("alter table " + TABLE_ELTATOR + " add column " + ORDER_TYPE
                    + " text default ''");
            db.execSQL("alter table " + TABLE_ELTATOR + " add column " + ORDER_IS_REPORT_FAIL
                    + " integer default 0");
        }
    }
}
