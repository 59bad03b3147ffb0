package com.eltator.gamesdk.net.http;

import java.util.Map;

/**
 * A built request: its URL, its parameters, the body text made from them and the settings it was built with.
 */
public class TwHttpRequest {
    public final ParamsBean paramsBean;
    public final String url;
    public final Map<String, String> params;
    public final String mParameters;
    /**
     * This stays 0 until setMethod is called.
     */
    private int method;

    /**
     * The URL, parameters and body text are read from paramsBean once, here.
     */
    public TwHttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        this.url = paramsBean.getUrl();
        this.params = paramsBean.getParams();
        this.mParameters = paramsBean.getmParameters();
    }

    public TwHttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Each call makes a new RequestCall with the method set at that time.
     */
    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
