package com.eltator.gamesdk.okhttp3;

import com.eltator.data.DecryptInterceptor;
import com.eltator.data.DomainInterceptor;
import com.eltator.data.EncryptInterceptor;

import okhttp3.OkHttpClient;

/**
 * Sends the SDK's encrypted requests. DomainInterceptor comes first: it reads request_id from the plain form
 * and from the decrypted answer, and resends the whole request on a backup domain. EncryptInterceptor then wraps
 * the body and DecryptInterceptor unwraps the answer.
 */
public class OkHttpEncryptManger extends OkHttpManger {

    private static volatile OkHttpEncryptManger instance;

    private OkHttpEncryptManger() {
        // Interceptors run in the order added, so DomainInterceptor sees the plain request and the
        // decrypted answer. Placing it after EncryptInterceptor would hand it the wrapped body.
        // The parent constructor adds the timeouts.
        super(new OkHttpClient.Builder()
                .addInterceptor(new DomainInterceptor())
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new DecryptInterceptor()));
    }

    public static OkHttpEncryptManger getInstance() {
        // volatile on instance keeps other threads from seeing a half-built manager under this
        // double-checked locking.
        if (instance == null) {
            synchronized (OkHttpEncryptManger.class) {
                if (instance == null) {
                    instance = new OkHttpEncryptManger();
                }
            }
        }
        return instance;
    }
}
