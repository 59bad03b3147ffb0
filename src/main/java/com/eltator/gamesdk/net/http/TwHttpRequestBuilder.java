/*
 * Base of the request builders. It holds a request's URL, tag, headers, parameters,
 * progress-dialog setting, activity and encryption flag as protected fields that subclass setters
 * fill. It declares a setter for each that returns the builder for chaining, and build() turns the
 * collected state into a RequestCall.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * What every request builder offers; build() makes the RequestCall.
 */
public abstract class TwHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected boolean isShowprogressDia;
    protected Activity mActivity;
    protected boolean isEncrypt;

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    public abstract TwHttpRequestBuilder addParams(String key, String val);

    public abstract TwHttpRequestBuilder addMapParams(Map<String, String> map);

    public abstract TwHttpRequestBuilder removeParams(String key);

    public abstract TwHttpRequestBuilder addDo(String value);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShow, Activity mActivity);

    /**
     * This overload also takes the dialog's message.
     */
    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShow, Activity mActivity, String msg);

    public abstract RequestCall build();
}
