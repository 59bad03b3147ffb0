/*
 * Wraps one OkHttpClient with 15-second connect, read and write timeouts, and sends requests built
 * from a URL, a method flag and a parameter string. The parameter string is used exactly as given:
 * it is appended as the query for GetMethod and sent as a form body for any other value, so
 * callers must encode it themselves. The protected constructor lets a subclass supply a builder
 * with its own interceptors while keeping the same timeouts. getInstance returns a lazily created
 * plain instance.
 */
package com.eltator.gamesdk.okhttp3;

import com.eltator.data.HttpStatusCode;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's plain requests: a form POST of the parameter text, or a GET with it as the query.
 */
public class OkHttpManger {

    public static final int PostMethod = 1;
    public static final int GetMethod = 2;

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OkHttpManger instance;

    private final OkHttpClient client;

    protected OkHttpManger(OkHttpClient.Builder builder) {
        client = builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger(new OkHttpClient.Builder());
                }
            }
        }
        return instance;
    }

    private Request request(String url, int method, String mParameters) {
        String params = mParameters == null ? "" : mParameters;
        if (method == GetMethod) {
            // Adds & when the URL already has a query and ? otherwise; for example "a?x=1" with
            // "y=2" gives "a?x=1&y=2". Empty parameters leave the URL unchanged.
            return new Request.Builder().url(params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + params).build();
        }
        return new Request.Builder().url(url).post(RequestBody.create(FORM, params)).build();
    }

    /**
     * The answer text goes to onResponse; a failed call or an answer other than 2xx to onFail and onFailShowOnUi.
     */
    public void postAsynBackString(String url, int method, String mParameters, final EltatorCallBack callBack) {
        client.newCall(request(url, method, mParameters)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFail(e);
                callBack.onFailShowOnUi(e, HttpStatusCode.CustomServerError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so the error text can include
                // it; OkHttp allows string() to be read only once per body.
                String body = response.body() == null ? "" : response.body().string();
                // A non-2xx answer calls both failure callbacks with its HTTP code, for example
                // 500, while a network failure passes HttpStatusCode.CustomServerError instead.
                if (!response.isSuccessful()) {
                    IOException e = new IOException("HTTP " + response.code() + " " + body);
                    callBack.onFail(e);
                    callBack.onFailShowOnUi(e, response.code());
                    return;
                }
                callBack.onResponse(body);
            }
        });
    }

    /** A blocking call. */
    public Response execute(String url, int method, String mParameters) throws IOException {
        // The caller owns the returned Response and must close it; no status check is made here.
        return client.newCall(request(url, method, mParameters)).execute();
    }
}
