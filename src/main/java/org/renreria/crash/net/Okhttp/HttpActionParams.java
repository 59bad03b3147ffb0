package org.renreria.crash.net.Okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 请求用的客户端
 */
public class HttpActionParams {

    /**
     * 短连接：超时短，崩溃时也能尽快结束
     */
    public static final OkHttpClient shortConnectClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();
}
