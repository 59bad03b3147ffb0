/*
 * Encrypts every outgoing request body through SecurityUtils.nativeAes with a fresh random
 * 16-character key. The new body is that key, then the MD5 string of the plaintext, then the
 * ciphertext. The request is rebuilt as a POST with the original media type and passed on down the
 * chain.
 */
package com.eltator.data;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class EncryptInterceptor implements Interceptor {

    // 每个请求一个新的16位密钥，随密文一起发送
    private static String newKey() {
        // Draws from 62 characters with SecureRandom until exactly 16 are appended, so the key
        // always has length 16, the width DecryptInterceptor takes from the front of a response.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        while (key.length() < 16) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }

    /**
     * Builds the same key, digest and ciphertext layout as intercept for a given string and
     * returns it.
     */
    public String encryptBody(String rbody){
        LogUtil.e("原串 2 = " + rbody);
        String key = newKey();
        // 2、加密
        String aes = SecurityUtils.nativeAes(rbody, key, 0);
        // 3、计算原串的md5
        String bodyMd5 = MD5.getMD5String(rbody);
        rbody = key + bodyMd5 + aes;
        LogUtil.e("拦截处理后请求字符串 2 = " + rbody);
        return rbody;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        RequestBody requestBody = originRequest.body();

        Buffer buffer = new Buffer();
        try {
            // If writing the body fails, the error is logged and whatever reached the buffer is
            // what gets encrypted.
            requestBody.writeTo(buffer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Uses the content type's charset, or UTF-8 when it names none or there is no content
        // type.
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8);
        }

        String rbody = buffer.readString(charset);
        //1、加密密钥
        String key = newKey();
        // 2、加密
        String aes = SecurityUtils.nativeAes(rbody, key, 0);
        // 3、计算原串的md5
        String bodyMd5 = MD5.getMD5String(rbody);
        rbody = key + bodyMd5 + aes;
        LogUtil.e("拦截处理后请求字符串 = " + rbody);

        RequestBody encryptedBody = RequestBody.create(contentType,rbody);

        Request.Builder newBuilder = originRequest.newBuilder();

        // post() makes the request a POST whatever the original method was.
        Request newRequest = newBuilder.post(encryptedBody).build();

        return chain.proceed(newRequest);
    }
}
