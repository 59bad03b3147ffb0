/*
 * A fluent GET request builder. Each setter stores into the fields of TwHttpRequestBuilder and
 * returns this. build() joins the parameters into a query string, copies everything into a
 * ParamsBean and wraps it in a TwHttpRequest set to okhttp's GET method. The URL is stored on its
 * own and the query goes in mParameters.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.net.Uri;

import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds a GET request: the parameters, URL-encoded, become the query.
 */
public class GetBuilder extends TwHttpRequestBuilder {

    private String msg = "加载中...";

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            // Parameters and headers live in an IdentityHashMap, which compares keys by reference,
            // so putting the same key as two different String objects keeps both entries.
            params = new IdentityHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder addMapParams(Map<String, String> map) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        params.putAll(map);
        return this;
    }

    @Override
    public GetBuilder removeParams(String key) {
        if (params != null) {
            params.remove(key);
        }
        return this;
    }

    @Override
    public GetBuilder addDo(String value) {
        // Shorthand for the parameter named "do".
        return addParams("do", value);
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public GetBuilder isShowprogressDia(boolean isShow, Activity mActivity) {
        this.isShowprogressDia = isShow;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public GetBuilder isShowprogressDia(boolean isShow, Activity mActivity, String msg) {
        // The message is handed to the ParamsBean as the dialog message; without this overload it
        // keeps its default.
        this.msg = msg;
        return isShowprogressDia(isShow, mActivity);
    }

    @Override
    public RequestCall build() {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries are joined with "&". Values are encoded with Uri.encode while keys are not,
            // and a null value gives an empty one. For example a→"1" and b→"x y" give a=1&b=x%20y,
            // in the map's iteration order.
            query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                    .append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
        }
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(query.toString());
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new TwHttpRequest(paramsBean).setMethod(OkHttpManger.GetMethod).build();
    }
}
