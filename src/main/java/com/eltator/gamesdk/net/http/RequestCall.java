/*
 * Sends a built form request and routes the result to a CommomCallBack. doGetData checks the
 * network when both a context and a callback exist, opens the loading dialog if asked, then posts
 * the parameter string asynchronously through OkHttpEncryptManger or OkHttpManger according to the
 * request's encrypt flag. The two paths differ in when they close the dialog and in whether they
 * copy request_id onto the callback. syncWithOkhttp instead returns the Response directly with no
 * dialog or callback.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;
import android.content.DialogInterface;

import okhttp3.Response;
import com.eltator.data.HttpStatusCode;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

public class RequestCall implements DialogInterface.OnCancelListener {

    private final TwHttpRequest twHttpRequest;
    private final int method;
    /**
     * Read by the async handlers when a reply arrives, not captured at send time, so a later
     * execute(callBack) on this object also changes where pending replies go.
     */
    private CommomCallBack callback;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(TwHttpRequest twHttpRequest, int method) {
        this.twHttpRequest = twHttpRequest;
        this.method = method;
    }


    private void callOkHttpWithEncrypt() {
        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);
        // Read once before sending; an absent key gives "", and the value is set on
        // callback.requestId right before each callback call.
        final String requestId = twHttpRequest.params.containsKey("request_id") ? twHttpRequest.params.get("request_id") : "";
        OkHttpEncryptManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {

            @Override
            public void onFail(Exception e) {
                try {
                    Temp.cancelDialogForLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e, int code) {
                Temp.cancelDialogForLoading();
                if (callback != null) {
                    callback.requestId = requestId;
                    callback.onFailure(code, e.getMessage());
                }
            }

            @Override
            public void onFailShowOnUi(Exception e, int code) {
                if (callback!=null) {
                    callback.requestId = requestId;
                    callback.onFailShowOnUi(code,e.getMessage());
                }
            }

            @Override
            public void onResponse(String jsonStr)
            {
                if (callback!=null)
                {
                    callback.requestId = requestId;
                    callback.onAfter(jsonStr, twHttpRequest.url, twHttpRequest);
                }
                LogUtil.i(twHttpRequest.url + "\n" + jsonStr);
            }
        });

    }

    private void callWithOkHttp()
    {
        if (twHttpRequest.params.containsKey("do")) {
            LogUtil.i("do = " + twHttpRequest.params.get("do"));
        }
        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            public void onFail(Exception e) {
                try
                {
                    Temp.cancelDialogForLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e, int code) {
                Temp.cancelDialogForLoading();
                if (callback != null) {
                    // No requestId is set on the callback on this path.
                    callback.onFailure(code,e.getMessage());
                }
            }

            @Override
            public void onFailShowOnUi(Exception e, int code)
            {
                if (callback!=null)
                {
                    callback.onFailShowOnUi(code,e.getMessage());
                }
            }

            @Override
            public void onResponse(String jsonStr)
            {
                try {
                    // The dialog is closed on success only when a "do" value exists and is not
                    // "reg_msg"; a request without "do" leaves it open. A null "do" value throws
                    // in equals, which the catch logs so onAfter still runs.
                    if (twHttpRequest.params.containsKey("do") && !twHttpRequest.params.get("do").equals("reg_msg")) {
                        LogUtil.i("do = " + twHttpRequest.params.get("do"));
                        Temp.cancelDialogForLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("callWithOkHttp:"+e.getMessage());
                }
                if (callback!=null)
                {
                    callback.onAfter(jsonStr, twHttpRequest.url, twHttpRequest);
                }
                LogUtil.i(twHttpRequest.url + "\n" + jsonStr);
            }
        });
    }

    public void doGetData()
    {
        final Context context = TwBaseInfo.gContext;
        /**
         * 如果当前网络不可用 直接返回
         */
        if ((context != null) && (callback != null) && (!CommonFunctionUtils.isNetWorkAvailable(context)))
        {
            ToastUtils.toastShow(context, "网络错误");
            // Returns before any dialog opens or any send starts, so nothing else needs closing.
            callback.onFailure(HttpStatusCode.CustomServerError, "网络异常");
            return;
        }
        // The dialog opens before the send so the handlers above can close it.
        if (twHttpRequest.paramsBean.isShowprogressDia()) {
            Temp.showDialogForLoading(twHttpRequest.paramsBean.getmActivity(), twHttpRequest.paramsBean.getDiaMsg(), true);
        }
        if (twHttpRequest.paramsBean.isEncrypt()) {
            callOkHttpWithEncrypt();
        } else {
            callWithOkHttp();
        }
    }

    public void execute()
    {
        // Uses whatever callback is already set, which is null unless an earlier execute(callBack)
        // stored one.
        doGetData();
    }

    public void execute(CommomCallBack callBack)
    {
        this.callback = callBack;
        doGetData();
    }

    public long getConnTimeOut()
    {
        return connTimeOut;
    }

    public long getReadTimeOut()
    {
        return readTimeOut;
    }

    public TwHttpRequest getTwHttpRequest()
    {
        return twHttpRequest;
    }

    public long getWriteTimeOut()
    {
        return writeTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }

    public void setConnTimeOut(long connTimeOut)
    {
        this.connTimeOut = connTimeOut;
    }

    public void setReadTimeOut(long readTimeOut)
    {
        this.readTimeOut = readTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut)
    {
        this.writeTimeOut = writeTimeOut;
    }

    public Response syncWithOkhttp() throws IOException
    {
        // Always goes through OkHttpManger whatever the encrypt flag, and skips the network check
        // and the dialog.
        return syncWithOkhttp(twHttpRequest.url, method, twHttpRequest.mParameters);
    }

    public Response syncWithOkhttp(String url, int requestMethodCode, String mParameters) throws IOException
    {
        return OkHttpManger.getInstance().execute(url, requestMethodCode, mParameters);
    }

}
