/*
 * Parses a raw HTTP response into a BaseData subclass and dispatches on its ret field. ret 1 goes
 * to onNext; any other value goes to onError and both onErrorData hooks; a null parse or an
 * exception goes to onError with -306. When a failed response carries error -7, it first starts a
 * background relogin with the saved account and password. After a successful relogin it sends a
 * token request signed from the refreshed session. Transport failures go to onError and are logged
 * to Boom as net_analysis_error.
 */
package com.eltator.gamesdk.net.http;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWEncryptUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * @describe N->Network 网络类，用于封装网络请求返回得结果
 */
public abstract class Callback<T extends BaseData> extends CommomCallBack {

    private final Type mType;

    public Callback(Type type) {
        this.mType = type;
    }

    /**
     * Return the exception string
     */
    public static String getExceptionText(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Unlike BaseCallback, onError runs before the Boom event is recorded.
        onError(errorCode, errorMsg);
        Boom.create("net_analysis_error")
                .message(errorMsg)
                .put("ret", errorCode)
                .status(false)
                .endEvent();
    }

    @Override
    public void onSucceed(String response, String url, TwHttpRequest request) {
        try {
            T data = JsonUtils.fromJson(response, mType);
            //关闭对话框, 加载的等状态
            Temp.cancelDialogForLoading();
            // Traces: ret 1 calls onNext. ret 0 with error -7 starts the relogin, then calls
            // onError(0, msg) and both onErrorData hooks. Null data calls only onError(-306, ...).
            if (data == null) {
                onError(-306, "数据解析失败, url = " + url);
            } else if (data.getRet() == 1) {
                onNext(data);
            } else {
                if (data.getError() == -7) {
                    // The relogin is asynchronous and this request is not sent again, so onError
                    // still fires for it straight after.
                    loginBack();
                }
                onError(data.getRet(), data.getMsg());
                onErrorData(data.getRet(), data.getMsg(), url, request.mParameters);
                onErrorData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message ends with the request's do parameter value when present, otherwise with
            // empty text. The onErrorData call below gets the message without that suffix.
            onError(-306, "请求数据失败:" + e.getMessage() + ";" +
                    (request.params.containsKey("do") ? request.params.get("do") : ""));
            onErrorData(-306, "请求数据失败:" + e.getMessage(), url, request.mParameters);
            Boom.create("net_analysis_error")
                    .message(getExceptionText(e))
                    .put("parameters", request.mParameters)
                    .put("data", response)
                    .status(false)
                    .put("url", url)
                    .endEvent();
        }
    }

    /**
     * Builds the extension JSON for the token request. A failing put is caught and printed, so the
     * returned JSON may lack the keys after it; platflag is always "1".
     */
    private String getEltatorLoginParam(String userName, String sessionId,
                                       String parametersString, String agentId, String siteId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", userName);
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("uuid", parametersString);
            jsonObject.put("agent_id", agentId);
            jsonObject.put("site_id", siteId);
            jsonObject.put("platflag", "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 服务器登录失效，账号登录异常或者session失败
     */
    private void loginBack() {
        // The account comes from SPUtils with an empty default, and the password from
        // LoginInfoUtils. pwd must be non-null for the length check below.
        String acc = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_account", "");
        String pwd = LoginInfoUtils.getSavedPassword(TwBaseInfo.gContext);
        // A saved password of exactly 32 characters is sent with type 2, any other length with
        // type 1; for example, a 6-character password gives type 1.
        int type = pwd.length() == 32 ? 2 : 1;
        // 请求登录接口
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", acc)
                .addParams("pwd", pwd)
                .addParams("type", type + "")
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onNext(LoginInfoBean result) {
                // Only errorCode 0 counts as success. The session in gSessionObj is replaced
                // first, because onLoginResult reads uname and sessionid from it, so these two
                // calls must stay in this order.
                if (result.getErrorCode() == 0) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, "已重新登录链接");
                    // 保存登录查询的数据
                    TwBaseInfo.gSessionObj.setInfoBean(TwBaseInfo.gContext, result);
                    onLoginResult(result);
                }
            }

            @Override
            public void onError(int errorCode, String msg, String url, String parameters) { }
        });
    }

    /**
     * 重新登录后获取token
     */
    private void onLoginResult(LoginInfoBean loginInfoBean) {
        String agent_id = CommonFunctionUtils.getAgentId(TwBaseInfo.gContext);
        String site_id = CommonFunctionUtils.getSiteId(TwBaseInfo.gContext);
        String parametersString = Util.getDeviceParams(TwBaseInfo.gContext);
        String paramString = getEltatorLoginParam(
                TwBaseInfo.gSessionObj.getUname(),
                TwBaseInfo.gSessionObj.getSessionid(),
                parametersString,
                agent_id,
                site_id);
        String channelID = TwBaseInfo.gChannelId;
        String appID = TwBaseInfo.gAppId + "";
        // The sign is TWEncryptUtils.md5, lowercased, of the fields joined with no separators plus
        // the app key. For example, appID 10 and channelID 2 give
        // "appID=10channelID=2extension={...}" followed by the key. The same paramString must be
        // sent as extension.
        String md5Sign = TWEncryptUtils.md5("appID=" + appID
                + "channelID=" + channelID + "extension="
                + paramString + TwBaseInfo.gAppKey).toLowerCase();

        TwHttpUtils.getInstance().postURL_GETTOKEN()
                .addParams("appID", TwBaseInfo.gAppId + "")
                .addParams("channelID", channelID)
                .addParams("extension", paramString)
                .addParams("sign", md5Sign).build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    public void onNext(GetTokenResult result) {
                        result.getErrorCode();
                    }

                    @Override
                    public void onError(int errorCode, String msg, String url, String parameters) { }
                });
    }

    public Type getType() {
        return mType;
    }

    public abstract void onNext(T data);

    public abstract void onError(int errorCode, String msg);

    /**
     * Hook that receives the parsed failing object. It is called after onError only when ret is
     * not 1; the default does nothing.
     */
    public void onErrorData(T data) {
    }

    /**
     * Hook that receives url and request parameters. It is called for ret failures and parse
     * exceptions, but not for null data or transport failures; the default does nothing.
     */
    public void onErrorData(int errorCode, String msg, String url, String parameters) {
    }
}
