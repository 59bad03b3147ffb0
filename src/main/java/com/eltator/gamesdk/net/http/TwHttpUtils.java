/*
 * Hands out request builders for the SDK's network calls from one lazily created shared instance.
 * getInstance creates that instance once, under a class lock, and tags it with a trace id hashed
 * from the app key, the time and a random number. post and postV2 seed their builders with common
 * parameters from two separately registered listeners: the old one for post and the new one for
 * postV2. The postXxx URL methods instead seed a builder with a fixed address from BaseService.
 * Each builder takes the listener's map when it is created, so a listener registered later does
 * not affect builders already made.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

/**
 **
 * 类描述：外部可面的Uitls入口
 **
 */
public class TwHttpUtils {
    /**
     * Volatile so that a thread which skips the lock in getInstance sees a fully set up instance
     * once the field is non-null.
     */
    public static volatile TwHttpUtils mInstance;

    public static final int BASEURLYPE = 1;
    public static final int BASE_PAY_URLTYPE = 2;
    public static final int DATAS_URLTYPE = 3;

    private String mTraceId;

    private OnCommonParamsListener onCommonParamsListener;
    private OnCommonParamsListener onOldCommonParamsListener;
    private OnBusinessErrorCodeListener onBusinessErrorCodeListener;

    public interface OnCommonParamsListener {
        Map<String, String> getCommonParams(boolean hasToken);
    }
    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int code,String message);
    }
    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized(TwHttpUtils.class){
                if (mInstance == null) {
                    TwHttpUtils instance = new TwHttpUtils();
                    // nextInt(65535) adds a value from 0 to 65534 after the millisecond time, so
                    // two ids made in the same millisecond with the same app key still usually
                    // differ.
                    String traceId = MD5.getMD5String(TwBaseInfo.gAppKey+System.currentTimeMillis()+ new Random().nextInt(65535));
                    instance.setTraceId(traceId);
                    // published only with its trace id set
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    public GetBuilder get() {return new GetBuilder();}

    public PostFormBuilder post(){
        return post(true);
    }

    /**
     * isCommon is passed on as the listener's hasToken flag. With no old listener registered, the
     * builder starts from an empty map rather than null.
     */
    public PostFormBuilder post(boolean isCommon){
        if (onOldCommonParamsListener != null) {
            return new PostFormBuilder(onOldCommonParamsListener.getCommonParams(isCommon));
        } else {
            // An IdentityHashMap compares keys by reference, so two equal key strings that are
            // distinct objects stay as two separate entries.
            return new PostFormBuilder(new IdentityHashMap<String, String>());
        }
    }

    public PostFormV2Builder postV2(){
        return postV2(true);
    }

    /**
     * Uses the same empty-map fallback as post(boolean), but reads the listener set through
     * setOnCommonParamsListener.
     */
    public PostFormV2Builder postV2(boolean isCommon) {
        return new PostFormV2Builder(onCommonParamsListener == null ?
                new IdentityHashMap<>() : onCommonParamsListener.getCommonParams(isCommon));

    }

    public PostFormBuilder postBASE_URL(){
        return new PostFormBuilder(BaseService.BASE_URL);
    }

    public PostFormBuilder postURL_GETTOKEN(){
        return new PostFormBuilder(BaseService.URL_GETTOKEN);
    }

    public PostFormBuilder postURL_ORDER_URL(){
        return new PostFormBuilder(BaseService.ORDER_URL);
    }

    public PostFormBuilder postBASE_PAY_URL(){
        return new PostFormBuilder(BaseService.BASE_PAY_URL);
    }

    public PostFormBuilder postDATAS_URL(){
        return new PostFormBuilder(BaseService.DATAS_URL);
    }

    /**
     * Unlike the builders, this returns null rather than an empty map when no listener is
     * registered, so callers must check for null.
     */
    public Map<String, String> getCommonParams(boolean hasToken){
        if (onCommonParamsListener != null) {
            return onCommonParamsListener.getCommonParams(hasToken);
        }
        return null;
    }
    public Map<String, String> getCommonParams(){
        if (onCommonParamsListener != null) {
            return onCommonParamsListener.getCommonParams(true);
        }
        return null;
    }

    public OnBusinessErrorCodeListener getOnBusinessErrorCodeListener() {
        return onBusinessErrorCodeListener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener mOnBusinessErrorCodeListener) {
        this.onBusinessErrorCodeListener = mOnBusinessErrorCodeListener;
    }

    public void setOnCommonParamsListener(OnCommonParamsListener mOnCommonParamsListener) {
        this.onCommonParamsListener = mOnCommonParamsListener;
    }

    public void setOnOldCommonParamsListener(OnCommonParamsListener onOldCommonParamsListener) {
        this.onOldCommonParamsListener = onOldCommonParamsListener;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }
}
