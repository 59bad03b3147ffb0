/*
 * Holds four strings, three of them named as URLs, with plain getters and setters. No value is
 * checked or changed on the way in or out.
 */
package com.eltator.gamesdk.net.model;

/**
 **
 * 类描述：与论坛相关的一些Url
 **
 */
public class BBSUrl {
    private String exchange_url;
    private String feedback_url;
    private String k;
    private String notice_url;

    public String getExchange_url() {
        return exchange_url;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public String getK() {
        return k;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setExchange_url(String exchange_url) {
        this.exchange_url = exchange_url;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    /**
     * Prints the three URL fields but leaves out k, so its value never appears in this output.
     */
    @Override
    public String toString() {
        return "BBSUrl [notice_url=" + notice_url+ ", exchange_url="
                + exchange_url + ", feedback_url=" + feedback_url + "]";
    }

}
