/*
 * Operations on order-table rows; delete matches an order id together with its isReportFail value.
 */
package com.eltator.gamesdk.sql.dao;

import java.util.List;

/**
 * 订单表的读写
 */
public interface OrderDao {

    void add(Order order);

    void delete(String orderId, int isReportFail);

    List<Order> query();

    void replace(Order order);

    void update(Order order);
}
