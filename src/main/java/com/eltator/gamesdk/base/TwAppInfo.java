/*
 * A mutable holder for the app's id, key, channel id, the two platform app ids, the logo name and
 * an activity; each field has a plain setter and, except the activity, a getter.
 */
package com.eltator.gamesdk.base;

import android.app.Activity;

/**
 * The app's ids read from the manifest at init.
 */
public class TwAppInfo {
    /**
     * Every field stays null until its setter runs; getters return what was stored, with no
     * defaults.
     */
    private Activity ctx;
    private String appId;
    private String appKey;
    private String channelId;
    private String qqAppId;
    private String wxAppId;
    private String eltatorLogo;

    public void setCtx(Activity ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getEltatorLogo() {
        return eltatorLogo;
    }

    public void setEltatorLogo(String eltatorLogo) {
        this.eltatorLogo = eltatorLogo;
    }
}
