/*
 * Serializable bean carrying one purchase request: order, price and product fields, the buying
 * role and server, and an optional voucher list. It has only plain getters and setters with no
 * checks, so every field holds exactly what the caller last set. Unset Strings stay null and unset
 * numbers stay zero, except buyNum and productType, which start at 1 and 0.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TWOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, including each element of a non-null voucher list, so
 * those elements must also be serializable for writing to succeed.
 */
public class TWPayParams implements Serializable {
    private String orderID;
    /**
     * Stored as float, so a price like 6.0 is exact while one like 0.1 is held only approximately;
     * the getter returns the stored value unchanged.
     */
    private float price;
    private int coinNum;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleName;
    private int roleLevel;
    private String roleId;
    private String serverId;
    private String serverName;
    private String vip;
    private String userId;
    private String lastPayMethod;
    private String payNotifyUrl;
    private String extension;
    /**
     * The getter is isHb and the setter setHb, following the boolean property naming pattern, so
     * JavaBeans-style introspection sees one property named hb.
     */
    private boolean isHb;
    /**
     * Defaults to one, so a request built without setBuyNum reports a quantity of one.
     */
    private int buyNum = 1;
    private int productType = 0;// 商品类型
    private int ratio;
    private String voucherCode;
    /**
     * The setter keeps the list reference as given, so later changes the caller makes to that list
     * show through getVoucher.
     */
    private List<TWOrder.VoucherBean> voucher;

    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public String getLastPayMethod() {
        return lastPayMethod;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public float getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getVip() {
        return vip;
    }

    public List<TWOrder.VoucherBean> getVoucher() {
        return voucher;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public boolean isHb() {
        return isHb;
    }

    /**
     * No range check: zero or negative counts are stored unchanged.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHb(boolean hb) {
        isHb = hb;
    }

    public void setLastPayMethod(String lastPayMethod) {
        this.lastPayMethod = lastPayMethod;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Any float is accepted here, negative values included.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVoucher(List<TWOrder.VoucherBean> voucher) {
        this.voucher = voucher;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }


}
