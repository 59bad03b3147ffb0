/*
 * Turns a raw HTTP response into a typed BaseDataV2 object and routes it. A parsed object goes to
 * onNext even when its error code is non-zero. A null result, or any exception thrown during
 * parsing or in onNext, goes through onInnerError, which records a net_analysis_error event with
 * Boom and then calls the abstract onError. Transport failures from onFailure take the same error
 * route. A non-zero business error code is also passed to the listener registered on TwHttpUtils,
 * if there is one.
 */
package com.eltator.gamesdk.net.http;

import android.os.Environment;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/**
 * @describe C => callback
 */
public abstract class BaseCallback<T extends BaseDataV2> extends CommomCallBack {

    /**
     * Target type for JsonUtils.fromJson. A Class such as LoginInfoBean.class can be passed,
     * because Class implements Type.
     */
    private final Type mType;

    public BaseCallback(Type type) {
        mType = type;
    }

    /**
     * Return the exception string
     */
    public static String getExceptionText(Exception e) {
        // Prints the full stack trace into a string so it can be appended to the error message.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();

    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // No response body exists on a transport failure, so response, url and parameters are
        // passed as empty strings.
        this.onInnerError(errorCode, errorMsg, "", "", "");
    }

    @Override
    public void onSucceed(String response, String url, TwHttpRequest request) {
        // The try also covers the dialog close and onNext, so an exception thrown by a subclass's
        // onNext is reported as a -306 parse failure too.
        try {
            T data = JsonUtils.fromJson(response, mType);
            //关闭对话框, 加载的等待状态
            Temp.cancelDialogForLoading();
            if (data == null) {
                onInnerError(-306, "数据解析失败, url = " + url, response, url, request.mParameters);
            } else {
                // A non-zero error code only notifies the global listener. onNext still runs, so
                // subclasses must check getErrorCode themselves, as the relogin handlers in
                // Callback do.
                if (data.getErrorCode() != 0) {
                    if (TwHttpUtils.getInstance().getOnBusinessErrorCodeListener() != null) TwHttpUtils.getInstance().getOnBusinessErrorCodeListener().onErrorCodeNotice(data.getErrorCode(), data.getErrorMessage());
                }
                onNext(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onInnerError(-306, "数据解析失败, " + getExceptionText(e), response, url, request.mParameters);
        }
    }

    /**
     * Single error exit. The Boom event is ended before onError runs, so it is recorded even if
     * onError throws.
     */
    private void onInnerError(int errorCode, String errorMsg, String response, String url, String parameters) {
        Boom.create("net_analysis_error")
                .message(errorMsg)
                .put("parameters", parameters)
                .put("data", response)
                .status(false)
                .put("url", url)
                .endEvent();
        onError(errorCode, errorMsg, url, parameters);
    }

    public Type getType() {
        return mType;
    }

    public abstract void onNext(T data);

    public abstract void onError(int retCode, String msg, String url, String parameters);

    /**
     * 将结果保存到本地文件中
     */
    private void saveErrorLog(String errorMsg, String url, String data) {
        try {
            String pathPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/twSDKDemo";
            SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/twSDKDemo/" + sf.format(System.currentTimeMillis()) + ".txt";
            File file = new File(pathPrefix);
            File fileLog = new File(filePath);

            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream writer = new FileOutputStream(fileLog);
            writer.write(errorMsg.getBytes(StandardCharsets.UTF_8));
            writer.write("\n".getBytes(StandardCharsets.UTF_8));
            writer.write(url.getBytes(StandardCharsets.UTF_8));
            writer.write("\n".getBytes(StandardCharsets.UTF_8));
            writer.write(data.getBytes(StandardCharsets.UTF_8));

            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
