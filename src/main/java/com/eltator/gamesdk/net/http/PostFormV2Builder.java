/*
 * Builds a signed POST form request: the caller's parameters go into a map that starts empty, and
 * build() signs that map, joins it into a URL-encoded body string and passes it with headers,
 * dialog settings and the encrypt flag to a PostFormRequest. Unlike PostFormBuilder, no common
 * parameters are seeded and the "do" value is ignored. Signing has to run before the body is
 * joined so the "sign" entry is part of the body.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostFormV2Builder extends TwHttpRequestBuilder
{

    private final List<FileInput> files = new ArrayList<FileInput>();
    private String mParameters;        //post请求的参数拼接
    /**
     * Dialog text; replaced by the three-argument isShowprogressDia.
     */
    private String msg = "加载中...";
    private ParamsBean paramsBean;

    public PostFormV2Builder(String url)
    {
        this.url = url;
    }

    /**
     * The map is used as given, so the "sign" entry added by build() lands in the caller's map.
     */
    public PostFormV2Builder(Map<String, String> params)
    {
        this.params = params;

    }

    private String appendParams(String url, Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty())
        {
            Set<String> keys = params.keySet();
            for (String key : keys)
            {
                try
                {
                    // Null or empty values become key= with nothing after, e.g. {a="", b="x y"}
                    // gives a=&b=x+y; keys are not encoded.
                    sb.append(key).append("=").append(TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params.get(key), "utf-8")).append("&");
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // No length check here: build() calls appendSign first, which puts "sign" into the map, so
        // the map is never empty at this point and a trailing '&' is always there to drop.
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void appendSign(String url)
    {
        //排序
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        // Entries are ordered by key with String.compareTo, which compares UTF-16 code units, so
        // uppercase keys sort before lowercase ones.
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object a, Object b) {
                return ((String) ((Map.Entry) a).getKey()).compareTo((String) ((Map.Entry) b).getKey());
            }
        });
        StringBuilder sb_sign = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Null or empty values are left out of the signed string but still go into the body.
            if (!TextUtils.isEmpty(list.get(i).getValue())) {
                // Each entry is written through its toString, which for JDK map entries is
                // key=value, so {b=2, a=1, c=""} signs as a=1&b=2.
                sb_sign.append(list.get(i)).append("&");
            }
        }
        // Covers a map whose values are all empty, where nothing was appended.
        if (sb_sign.length() > 0) {
            sb_sign = sb_sign.deleteCharAt(sb_sign.length() - 1);
        }
        LogUtil.e("eltator", url + "\n" + "sign原串 = " + sb_sign.toString());
        // The app key is appended straight after the last pair with no separator; the MD5 of the
        // whole string is lowercased and stored under "sign".
        sb_sign.append(TwBaseInfo.gAppKey);
        String sign = MD5.getNativeMD5String(sb_sign.toString()).toLowerCase();
        params.put("sign", sign);
    }

    @Override
    public TwHttpRequestBuilder addDo(String value) {
        // Ignores the value: no "do" entry is added and the map is not created here.
        return this;
    }

    @Override
    public PostFormV2Builder addHeader(String key, String val)
    {
        if (headers == null)
        {
            // Reference-keyed map: equal names from different String objects are kept as separate
            // headers.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> map)
    {
        if (params == null)
        {
            // Starts empty, so this builder sends only what the caller adds plus the sign.
            params = new IdentityHashMap<>();
        }
        params.putAll(map);
        return this;
    }

    @Override
    public PostFormV2Builder addParams(String key, String val)
    {
        if (params == null)
        {
            params = new IdentityHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        if (params == null)
        {
            // An empty map is still signed: the sign is the MD5 of the app key alone and the body
            // is just sign=<hash>.
            params = new IdentityHashMap<>();
        }
        if (params != null)
        {
            appendSign(url);
            mParameters = appendParams(url, params);
        }
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        // RequestCall.doGetData picks the encrypted or plain send path from
        // paramsBean.isEncrypt().
        paramsBean.setEncrypt(isEncrypt);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);  //post请求的参数拼接
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    @Override
    public PostFormV2Builder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShow, Activity mActivity) {
        this.isShowprogressDia = isShow;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShow, Activity mActivity, String msg) {
        this.isShowprogressDia = isShow;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }

    @Override
    public PostFormV2Builder params(Map<String, String> params)
    {
        // Replaces the map; a later build() adds "sign" into this map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormV2Builder removeParams(String key)
    {
        if (params != null)
        {
            params.remove(key);
        }
        return this;
    }

    public PostFormV2Builder setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
        return this;
    }

    @Override
    public PostFormV2Builder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormV2Builder url(String url)
    {
        this.url = url;
        return this;
    }

}
