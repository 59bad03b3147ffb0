/*
 * Collects form parameters, headers and loading-dialog settings, then on build() joins the
 * parameters into a URL-encoded body string and hands everything to a PostFormRequest set to the
 * POST method. The parameter map starts lazily: addDo, addParams, addMapParams and build seed it
 * from the common parameters of TwHttpUtils while it is still null, whereas params(Map) and the
 * map constructor replace it outright. Each setter returns the builder so calls chain, and build()
 * reads the fields as they stand at that moment.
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

public class PostFormBuilder extends TwHttpRequestBuilder {

    private final List<FileInput> files = new ArrayList<>();
    private ParamsBean paramsBean;
    private String mParameters;        //post请求的参数拼接
    /**
     * Dialog text used when the two-argument isShowprogressDia is called; the three-argument form
     * overwrites it.
     */
    private String msg = "加载中...";

    /**
     * The parameter map stays null until a param method or build() seeds it.
     */
    public PostFormBuilder(String url) {
        this.url = url;
    }

    /**
     * The given map is used as is, so later addParams calls put into the caller's own map; url
     * stays unset until url() is called.
     */
    public PostFormBuilder(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Joins every entry as key=value with "&", in the map's iteration order, values URL-encoded as
     * UTF-8. An empty or null map gives "". The url argument is not used.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                try {
                    // Only values are encoded; keys go in raw. String.valueOf turns a null value
                    // into the text "null", so {a=null} gives a=null, and a space in a value
                    // becomes "+".
                    sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "utf-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops the trailing '&', so a=1&b=2& becomes a=1&b=2; the length check keeps an empty map
        // from failing here.
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private void appendSign() {
        //排序
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object a, Object b) {
                return ((String) ((Map.Entry) a).getKey()).compareTo((String) ((Map.Entry) b).getKey());
            }
        });
        StringBuilder sb_sign = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getValue())) {
                sb_sign.append(list.get(i)).append("&");
            }
        }
        sb_sign = sb_sign.deleteCharAt(sb_sign.length() - 1);
        LogUtil.e("eltator", "sign原串 = " + sb_sign.toString());
        sb_sign.append(TwBaseInfo.gAppKey);
        String sign = MD5.getMD5String(sb_sign.toString());
        params.put("sign", sign);
    }

    /**
     * Starts the map from the old common params, as TwHttpUtils.post(boolean) does.
     */
    private void initParams() {
        params = TwHttpUtils.getInstance().post(true).params;
    }

    /**
     * Seeds the map from TwHttpUtils.post(false) instead of post(true).
     */
    private void initParamsNoDeviceInfo() {
        params = TwHttpUtils.getInstance().post(false).params;
    }

    @Override
    public TwHttpRequestBuilder addDo(String value) {
        // Delegates with isInitNoDeviceInfo false, so a null map is seeded by initParams.
        return addDo(value, false);
    }

    /**
     * Sets "do" only when value is non-empty; a builder made from a URL starts its map here.
     */
    public TwHttpRequestBuilder addDo(String value, boolean isInitNoDeviceInfo) {
        // The flag matters only on the first call that finds the map null; once seeded, later
        // calls keep whichever common set was chosen first.
        if (params == null) {
            if (isInitNoDeviceInfo) {
                initParamsNoDeviceInfo();
            } else {
                initParams();
            }
        }
        if (!TextUtils.isEmpty(value)) {
            params.put("do", value);
        }
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            // IdentityHashMap matches keys by reference, so two header names with equal text but
            // from different String objects stay as separate entries.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> map) {
        if (params == null) {
            // Seeding first puts the common parameters in the map; putAll then overwrites any of
            // them the map treats as the same key.
            initParams();
        }
        params.putAll(map);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            initParams();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Seeding here means a request with no added params still carries the common parameters.
        if (params == null) {
            initParams();
        }
        if (params != null) {
            mParameters = appendParams(url, params);
        }
        // A new ParamsBean is made on each build call from the fields as they stand now.
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);  //post请求的参数拼接
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        // Replaces any headers added before; later addHeader calls put into this map.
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
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map, dropping common or added entries set before, so it has to come
        // before addParams to keep them.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder removeParams(String key) {
        if (params != null) {
            params.remove(key);
        }
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

}
