/*
 * Sends each request to its normal host and checks that the response echoes the request id that
 * was sent. When the call fails or the ids differ, it re-sends the same request to backup hosts
 * from BaseService.getUrlList, in list order, until one echoes the id or the list runs out. The id
 * comes from the URL's requestid parameter when the URL contains that text, and otherwise from the
 * body's request_id field. Bodies are read in full to find the id and then rebuilt from the same
 * bytes so later consumers can still read them. A 405 skips all checks, and URLs with the ip
 * prefixes count as matching.
 */
package com.eltator.data;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DomainInterceptor implements Interceptor {

    private final String logTag = "DomainInterceptor";
    private int backupCount;// 备用数量
    public List<String> backupUrls = new ArrayList<>();

    public DomainInterceptor() {
        backupCount = 0;
    }

    // 切换为第 backupIndex 个备用域名，失败时返回原链接
    private HttpUrl switchDomain(Request request, int backupIndex) {

        // Only scheme and host come from the backup entry; the original path and query are kept.
        // Any error, including an index beyond the list, returns the original URL, so that attempt
        // goes to the original host again.
        HttpUrl httpUrl = request.url();

        LogUtil.e(logTag, "DomainInterceptor:默认的域名失效的链接为 - " + request.url().toString());

        try {
            String url = BaseService.getUrlList(request.url().toString()).get(backupIndex);
            URI uri = new URL(url).toURI();
            HttpUrl newFullUrl = httpUrl
                    .newBuilder()
                    .scheme(uri.getScheme())
                    .host(uri.getHost())
                    .build();
            LogUtil.e(logTag, "DomainInterceptor:域名切换的链接为 - " + newFullUrl.url().toString());
            return newFullUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpUrl;
    }

    /**
     * Turns any exception from the chain into null, so intercept can move on to backups instead of
     * failing.
     */
    private Response proceedSafely(Chain chain, Request request) {
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }


    private String extractRequestId(Request request, String key) {
        String requestID = "";
        try {

            // Body case, where 11 is the length of "request_id=". Example: body
            // "a=1&request_id=abc&b=2" gives temp "request_id=abc&b=2", end 14 and id "abc". With
            // no following '&', end is -1 and the rest of the text is taken. A missing field makes
            // substring throw, and the method returns "".
            if (TextUtils.equals("request_id", key)) {
                RequestBody body = request.body();
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }

                String result = buffer.readString(charset);
                String temp = result.substring(result.indexOf("request_id="));
                int end = temp.indexOf("&");
                if (end > 11) {
                    requestID = temp.substring(11, end);
                } else {
                    requestID = temp.substring(11);
                }
            } else {
                // URL case: finds the first query parameter whose text contains requestid and
                // takes the second piece of splitting it on '='. A parameter without '=' throws,
                // and the method returns "".
                String url = request.url().toString();
                String[] urlParts = url.split("\\?");
                if (urlParts.length > 1) {
                    String[] params = urlParts[1].split("&");
                    for (int i = 0; i < params.length; i++) {
                        if (params[i].contains("requestid")) {
                            String[] keyValue = params[i].split("=");
                            requestID = keyValue[1];
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestID;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Response response = proceedSafely(chain, originalRequest);

        // 405 直接返回
        if (null != response && response.code() == HttpStatusCode.MethodNotAllowed) {
            return response;
        }

        String requestUrl = originalRequest.url().toString();

        LogUtil.e(logTag, "当前请求的URL = " + requestUrl);

        /**
         * 链接中不含 requestid 时，使用请求体中的 request_id
         */
        String requestIdKey = requestUrl.contains("requestid") ? "requestid" : "request_id";
        // 备用数量
        int backupCount = BaseService.getUrlList(requestUrl).size();
        LogUtil.e(logTag, "备用域名大小 = " + backupCount);
        String originRequestId = extractRequestId(originalRequest, requestIdKey);
        LogUtil.e(logTag, "request Id key 为 = " + requestIdKey);
        LogUtil.e(logTag, "请求的" + requestIdKey + " = " + originRequestId);

        // 响应的requestId
        String respRequestId = "";

        // 首次请求，解析出响应 request_id

        if (null != response) {

            ResponseBody body = response.body();

            if(null!=body){
                // bytes() consumes the body, so the response is rebuilt with the same bytes and
                // media type.
                byte[] bytes = body.bytes();
                String json = new String(bytes);

                LogUtil.e(logTag, "normal request_id for json:" + json);
                respRequestId = JsonUtils.getValue(json, requestIdKey);

                // 重新创建一个ResponseBody对象，并将数据写入
                ResponseBody newBody = ResponseBody.create(response.body().contentType(), bytes);
                response = response.newBuilder().body(newBody).build();
            }

        }

        // request_id不一致说明域名失效
        // IP 类接口直接视为 request_id 一致
        if (requestUrl.contains("https://ip") || requestUrl.contains("http://ip") || requestUrl.contains("https://ipv6")
                || requestUrl.contains("http://ipv6")) {
            // Copies the sent id so IP lookup URLs pass the check. If that id is empty the loop
            // still runs, because an empty response id always counts as a failure.
            respRequestId = originRequestId;
        }

        // 依次尝试备用域名
        int check = 0;
        // Example: with three backups, if the first returns a different id and the second echoes
        // the sent one, the loop stops once check reaches 2 and returns the second backup's
        // response. If none matches, the last response obtained is returned.
        while (check < backupCount && (null == response || TextUtils.isEmpty(respRequestId) || !originRequestId.equals(respRequestId))) {
            LogUtil.e(logTag, "DomainInterceptor:Request is not successful - " + check);

            // 每次都使用原始请求
            Request.Builder newBuilder = originalRequest.newBuilder();

            // 从备用地址中取出
            HttpUrl newFullUrl = switchDomain(originalRequest, check);

            // A backup whose call throws leaves the previous response in place, and the loop moves
            // on to the next index.
            try {
                Response newResponse = chain.proceed(newBuilder.url(newFullUrl).build());

                byte[] bytes = newResponse.body().bytes();

                String json = new String(bytes);

                LogUtil.e(logTag, "httpUrl.toString() = :" + newFullUrl.toString());
                LogUtil.e(logTag, "request_id for json:" + json);

                respRequestId = JsonUtils.getValue(json, requestIdKey);

                if (requestUrl.contains("https://ip") || requestUrl.contains("http://ip") || requestUrl.contains("https://ipv6")
                        || requestUrl.contains("http://ipv6")) {
                    respRequestId = originRequestId;
                }

                // 重新创建一个ResponseBody对象，并将数据写入
                ResponseBody newBody = ResponseBody.create(newResponse.body().contentType(), bytes);
                response = newResponse.newBuilder().body(newBody).build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            check++;

        }
        // Last resort when no response was obtained at all: one more plain call, whose exception
        // now reaches the caller.
        if(response == null){
            response = chain.proceed(originalRequest);
        }
        return response;
    }
}
