/*
 * Holds one lazily built shared instance and one Gson, and sends JSON posts asynchronously on
 * whatever OkHttpClient the caller passes. postJson packs its arguments into a ParamsBean, builds
 * the request from it, reads the target type from the callback's generic interface, and enqueues
 * the call. On OkHttp's callback thread, transport errors, non-2xx statuses and parse errors go to
 * onFailure, and a parsed object goes to onResponse.
 */
package org.renreria.crash.net.Okhttp;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.renreria.crash.Logger;
import org.renreria.crash.net.ParamsBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 崩溃库的网络请求
 */
public class OkHttpManger {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object
     * to another thread.
     */
    private static volatile OkHttpManger instance;
    private final Gson gson = new Gson();

    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the json with the given content type on the given client; the answer is parsed into
     * the callback's type argument. A failed call, a non-2xx answer or one that does not parse goes to onFailure.
     */
    public <T> void postJson(String url, int tag, String connectType, OkHttpClient client, JSONObject json, final CallBack<T> callBack) {
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setTag(tag);
        paramsBean.setConnectType(connectType);
        paramsBean.setmParameters(json.toString());
        Request request = new Request.Builder()
                .url(paramsBean.getUrl())
                .tag(paramsBean.getTag())
                .post(RequestBody.create(MediaType.parse(paramsBean.getConnectType()), paramsBean.getmParameters()))
                .build();
        // The type argument is read from the callback's own class, so that class must directly
        // implement CallBack with a concrete type argument; otherwise the cast or the index fails
        // and throws here, before anything is enqueued.
        final Type type = ((ParameterizedType) callBack.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so an error reply can carry it:
                // a 500 with body oops reaches onFailure as "http 500: oops".
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    callBack.onFailure(new IOException("http " + response.code() + ": " + body));
                    return;
                }
                T result;
                try {
                    result = gson.fromJson(body, type);
                } catch (Exception e) {
                    callBack.onFailure(e);
                    return;
                }
                // Exceptions thrown by the caller's onResponse are only logged and not passed to
                // onFailure, so one answer is never reported as both a success and a failure.
                try {
                    callBack.onResponse(result);
                } catch (Exception e) {
                    Logger.e("response handling failed", e);
                }
            }
        });
    }
}
