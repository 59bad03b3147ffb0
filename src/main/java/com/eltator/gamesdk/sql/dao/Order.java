/*
 * One row of the order table, a plain bean with no logic that OrderDao reads and writes.
 */
package com.eltator.gamesdk.sql.dao;

/**
 * 订单表的一行，见MyDatabaseHelper
 */
public class Order {
    /**
     * The row's key, which has a setter but no getter.
     */
    private int id;
    /**
     * The order id that OrderDao.delete matches together with isReportFail.
     */
    private String orderId;
    /**
     * TWPayParams的json
     */
    private String payParams;
    private String type;
    /**
     * 0 支付结果待查询，1 媒体上报失败
     */
    private int isReportFail;

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
}
