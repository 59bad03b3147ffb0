/*
 * Holds the fields of an order-creation result as strings, each with a getter and a setter, on top
 * of whatever BaseData carries. The field names keep an underscore spelling while the setter
 * parameters use camel case. The setters just copy the value, so no field is checked, trimmed or
 * parsed, and numeric-looking values such as total_fee and timeStamp stay as text.
 */
package com.eltator.gamesdk.net.model;

/**
 **
 * 类描述：alipay上创建订单的结果
 **
 */
public class AlipayOrderResult extends BaseData{
    /**
     * Every field starts as null and stays so until its setter is called.
     */
    private String mch_create_ip;
    private String services;

    public void setServices(String services) {
        this.services = services;
    }

    public String getServices() {
        return services;
    }

    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    private String notify_url;

    private String mchId;
    private String nonce_str;
    /**
     * Kept as a string, so any amount arithmetic needs parsing by the caller, and an empty or
     * missing value is not caught here.
     */
    private String total_fee;



    private String token_id;


    private String partnerid;

    private String selleraccount;

    private String orderid;
    private String pri_k;

    public String getMch_create_ip() {
        return mch_create_ip;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPri_k() {
        return pri_k;
    }

    public String getSelleraccount() {
        return selleraccount;
    }

    public String getTimeStamp() {
        return timeStamp;

    }

    public String getToken_id() {
        return token_id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    private String timeStamp;

    public void setMch_create_ip(String mchCreateIp) {
        this.mch_create_ip = mchCreateIp;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setNonce_str(String nonceStr) {
        this.nonce_str = nonceStr;
    }

    public void setNotify_url(String notifyUrl) {
        this.notify_url = notifyUrl;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPri_k(String priK) {
        this.pri_k = priK;
    }

    public void setSelleraccount(String selleraccount) {
        this.selleraccount = selleraccount;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToken_id(String tokenId) {
        this.token_id = tokenId;
    }

    public void setTotal_fee(String totalFee) {
        this.total_fee = totalFee;
    }

    /**
     * Lists all thirteen fields declared in this class, each one quoted, with null values printed
     * as null. Fields inherited from BaseData are not included.
     */
    @Override
    public String toString() {
        return "AlipayOrderResult{" +
                ", orderid='" + orderid + '\'' +
                ", pri_k='" + pri_k + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", selleraccount='" + selleraccount + '\'' +
                ", token_id='" + token_id + '\'' +
                ", services='" + services + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", body='" + body + '\'' +
                ", mch_create_ip='" + mch_create_ip + '\'' +
                ", mchId='" + mchId + '\'' +
                ", nonce_str='" + nonce_str + '\'' +

                ", total_fee='" + total_fee + '\'' +
                '}';
    }

}
