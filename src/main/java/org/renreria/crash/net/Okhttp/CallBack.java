package org.renreria.crash.net.Okhttp;

/**
 * 请求回调，T 为应答 json 解析成的类型
 */
public interface CallBack<T> {

    void onFailure(Exception e);

    /**
     * If this throws, OkHttpManger only logs it. It is not passed on to onFailure.
     */
    void onResponse(T t) throws Exception;
}
