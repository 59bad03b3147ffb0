/*
 * Decrypts the bodies of 200 responses, which are laid out as a 16-character key, a 32-character
 * block that is skipped, and the ciphertext, and replaces each body with the plaintext. Other
 * status codes, any failure to split or decrypt, and plaintext that is not a JSON object all leave
 * the original text in place.
 */
package com.eltator.data;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

import org.json.JSONObject;

public class DecryptInterceptor implements Interceptor {

    // 前16位为密钥，跳过随后32位，其余为密文
    public String decryptString(String rt){
        // Same split as intercept but with no fallback: a string shorter than 48 characters makes
        // substring throw to the caller.
        LogUtil.e("拦截结果字符串 = " + rt);
        String key = rt.substring(0,16);
        String cipherText = rt.substring(16 + 32);
        LogUtil.e("待解密字符串 = " + cipherText);
        String result = SecurityUtils.nativeAes(cipherText,key,1);
        LogUtil.e("拦截结果解密后数据 = " + result);
        return result;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 获取原始请求
        Request originalRequest = chain.request();

        // 发送请求并获取响应
        Response originalResponse = chain.proceed(originalRequest);

        // 判断响应是否成功，如果是成功的，则进行解密
        if (originalResponse.code() == HttpStatusCode.OK) {
            // 获取响应体中的数据
            ResponseBody responseBody = originalResponse.body();

            // bytes() consumes the body, so every return path below builds a fresh body with this
            // media type.
            MediaType mediaType = responseBody.contentType();

            byte[] bytes = responseBody.bytes();
            String rt = new String(bytes);
            LogUtil.e("拦截结果字符串 = " + rt);
            String modifiedRt;
            try {
                // Example: a 60-character body gives the key from characters 0–15 and the
                // ciphertext from characters 48–59. A 47-character body throws here and falls to
                // the outer catch.
                String key = rt.substring(0,16);
                String cipherText = rt.substring(16 + 32);
                LogUtil.e("待解密字符串 = " + cipherText);
                modifiedRt = SecurityUtils.nativeAes(cipherText, key, 1);
                LogUtil.e("拦截结果解密后数据 = " + modifiedRt);
                // 判断是不是json否则使用原字符串
                try {
                    // Used only as a check: plaintext that does not parse as a JSON object is
                    // replaced by the raw body.
                    new JSONObject(modifiedRt);
                } catch (Exception e) {
                    e.printStackTrace();
                    modifiedRt = rt;
                }
                // 构建新的响应对象
                return originalResponse.newBuilder()
                        .body(ResponseBody.create(mediaType, modifiedRt))
                        .build();
            } catch (Exception e) {
                // Any split or decryption error returns the undecrypted text in a new body.
                return originalResponse
                        .newBuilder()
                        .body(ResponseBody.create(mediaType, rt))
                        .build();
            }
        }
        // Non-200 responses are returned with their body untouched.
        return originalResponse;
    }
}
