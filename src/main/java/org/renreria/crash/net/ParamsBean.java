/*
 * Holds the settings for one network request as plain mutable properties: the target URL, the
 * parameter and header maps, a connection type string, a free-form tag, whether to show a progress
 * dialog and its message, a raw parameter string, a crash-callback flag and an Activity. Each
 * getter returns the stored reference unchanged and each setter overwrites it without checks, so
 * any field never set stays null or false.
 */
package org.renreria.crash.net;

import android.app.Activity;

import java.util.Map;

public class ParamsBean {
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private String connectType;
    private Object tag;
    private boolean isShowprogressDia;
    private String diaMsg;
    private String mParameters;

    public boolean isCrashCallback() {
        return isCrashCallback;
    }

    public void setIsCrashCallback(boolean isCrashCallback) {
        this.isCrashCallback = isCrashCallback;
    }

    /**
     * Declared below its own accessors; it stays false until setIsCrashCallback is called.
     */
    private boolean isCrashCallback;
    /**
     * Keeps a strong reference to the Activity for as long as this bean is reachable.
     */
    private Activity mActivity;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        isShowprogressDia = showprogressDia;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }


    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }


}
