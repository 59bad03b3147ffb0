/*
 * Builds and uploads one crash report per call: reportCrash collects device and app fields into
 * maptosign, then, when action is -1, parses the xCrash tombstone at logPath and adds the
 * exception type, name, stack, content and thread. It signs the map, queues post on
 * CrashThreadPool, and post sends it as JSON to BaseService.BUGLY. The shared reportCallback
 * closes the loop: on failure it calls reportCrash again with one fewer attempt, and on success it
 * deletes the tombstone file. doAction starts this chain with two attempts.
 */
package org.renreria.crash.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.renreria.crash.BaseService;
import org.renreria.crash.CrashConfig;
import org.renreria.crash.CrashThreadPool;
import org.renreria.crash.Logger;
import org.renreria.crash.ZDCrash;
import org.renreria.crash.model.CrashReportBean;
import org.renreria.crash.net.Okhttp.CallBack;
import org.renreria.crash.net.Okhttp.HttpActionParams;
import org.renreria.crash.net.Okhttp.OkHttpManger;
import org.renreria.crash.net.utilss.MD5;
import org.renreria.crash.util.CommonUtils;
import org.renreria.crash.util.HardWareUtils;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public class XXReportTask {

    /**
     * -1 means report a crash from the tombstone file; any other value set via setAction sends a
     * report with exceptiontype "0" and no file parsing.
     */
    private int action = -1;
    private String logPath;
    private CrashConfig crashConfig;

    private Context context;
    /**
     * Total upload attempts for doAction: the first try plus one retry from reportCallback.
     */
    int repeatTime = 2;

    public XXReportTask(String logPath) {
        this.logPath = logPath;
        // Takes the config from the ZDCrash singleton, so that instance must be configured before
        // this constructor runs.
        this.crashConfig = ZDCrash.getInstance().getCrashConfig();
    }

    public XXReportTask(String logPath, CrashConfig crashConfig) {
        this.logPath = logPath;
        this.crashConfig = crashConfig;
    }

    private String flagCausedBy = "Caused by:";

    /**
     * Chooses the report body by the parsed "Crash type" field. Java crashes send the raw java
     * stacktrace, cut to 2000 characters. Native crashes join the summarized java stack, the
     * native stack and the backtrace, separated by four newlines, and URL-encode the result as
     * UTF-8. ANR and unknown types send an empty string.
     */
    private String getContent(JSONObject jsonObject) {
        String content;
        if (jsonObject.optString("Crash type").equals("java")) {
            content = jsonObject.optString("java stacktrace");
            if (!TextUtils.isEmpty(content) && content.length() > 2000) {
                content = content.substring(0,2000);
            }
            return content;
        } else if (jsonObject.optString("Crash type").equals("native")) {
            String backtrace = jsonObject.optString("backtrace");
            String stack = jsonObject.optString("stack");
            // Only the native stack is capped here, and a "\n......" marker is appended after the
            // first 2000 characters; the backtrace is never cut.
            if (stack.length() > 2000) {
                stack = stack.substring(0,2000) + "\n......";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(getStack(jsonObject, false)).append("\n\n\n\n").append(stack)
                    .append("\n\n\n\n").append(backtrace);
            String content2 = "";

            try {
                content2 = URLEncoder.encode(sb.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                content2 = "content is encode fail:" + e.getLocalizedMessage();
            }
            return content2;
        } else if (jsonObject.optString("Crash type").equals("anr")) {
            return "";
        } else {
            Log.e(Logger.TAG, "error type :" + jsonObject.optString("Crash type"));
            return "";
        }
    }


    /**
     * Derives a one-line exception title. For example, "RuntimeException: x\n\tat A\nCaused by:
     * java.lang.NullPointerException: y\n\tat B" becomes " java.lang.NullPointerException: y": the
     * text after the last "Caused by:" is taken, leading space included, then its first line.
     */
    private String getExceptionName(JSONObject jsonObject) {
        if (jsonObject.optString("Crash type").equals("java")) {
            String name = jsonObject.optString("java stacktrace");
            if (TextUtils.isEmpty(name)) {
                return name;
            }

            if (name.contains(flagCausedBy)) {
                name = name.substring(name.lastIndexOf(flagCausedBy) + flagCausedBy.length());
            }

            String[] lines = name.split("\\n");
            if (lines != null && lines.length > 0) {
                return lines[0];
            } else {
                return name.substring(0, name.indexOf("at"));
            }
        } else if (jsonObject.optString("Crash type").equals("native")) {
            // Native names fall back in order: the abort message, then the first line of the java
            // stacktrace, then the first line of the URL-decoded getContent output. The result is
            // cut to 200 characters.
            String name = jsonObject.optString("Abort message");
            if (TextUtils.isEmpty(name)) {
                String stack = jsonObject.optString("java stacktrace");
                if (!TextUtils.isEmpty(stack)) {
                    String[] items = stack.split("\\n");
                    if (items.length > 0) {
                        name = items[0];
                    }
                } else {
                    String content = getContent(jsonObject);
                    try {
                        content = URLDecoder.decode(content, "utf-8");
                        String[] items = content.split("\\n");
                        if (items.length > 0) {
                            name = items[0];
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }

            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 200) {
                    name = name.substring(0, 200);
                }
            }

            return name;
        } else if (jsonObject.optString("Crash type").equals("anr")) {
            return "anr";
        } else {
            Log.e(Logger.TAG, "error type :" + jsonObject.optString("Crash type"));
            return "";
        }
    }

    /**
     * Maps the crash type to the server code: java "1", native "2", anr "4", anything else "-1".
     * reportCrash can still override this with "3" or "0".
     */
    private String getExceptionType(JSONObject jsonObject) {
        if (jsonObject.optString("Crash type").equals("java")) {
            return "1";
        } else if (jsonObject.optString("Crash type").equals("native")) {
            return "2";
        } else if (jsonObject.optString("Crash type").equals("anr")) {
            return "4";
        } else {
            Log.e(Logger.TAG, "error type :" + jsonObject.optString("Crash type"));
            return "-1";
        }
    }

    /**
     * Sorts the entries by key, joins each non-empty value as key=value with '&', appends a fixed
     * suffix and returns the MD5 of that string. For example, {b=2, a=1} hashes "a=1&b=2" plus the
     * suffix. As a side effect it stores "a:1|b:2" under api_params_string. That entry is added
     * after the entry list is copied, so it is not part of the hash.
     */
    public static String getSign(Map<String, String> dataMap) {
        try {
            List<Map.Entry<String, String>> entryList = new ArrayList<>(dataMap.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : entryList) {
                if (entry.getKey() != null || entry.getKey() != "") {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (val != "" && val != null) {
                        sb.append(key + "=" + val + "&");
                    }
                }
            }
            // Drops the trailing separator. With no entries, deleteCharAt(-1) throws, the
            // exception is caught below, and the method returns null.
            sb.deleteCharAt(sb.length() - 1);
            sb.append("SIGN_SALT_PLACEHOLDER");
            StringBuilder sb2 = new StringBuilder();
            for (Map.Entry<String, String> entry : entryList) {
                if (entry.getKey() != null || entry.getKey() != "") {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (val != "" && val != null) {
                        sb2.append(key + ":" + val + "|");
                    }
                }
            }
            sb2.deleteCharAt(sb2.length() - 1);
            dataMap.put("api_params_string", sb2.toString());
            return MD5.getMD5String(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps only the innermost cause of the java stacktrace and cuts it at the first elided-frames
     * line. It then concatenates the remaining lines with no separator.
     */
    private String getStack(JSONObject jsonObject, boolean isTrim) {
        String stack = "";
        if (jsonObject.optString("Crash type").equals("java") || jsonObject.optString("Crash type").equals("native")) {
            stack = jsonObject.optString("java stacktrace");
            if (stack.contains(flagCausedBy)) {
                stack = stack.substring(stack.lastIndexOf(flagCausedBy) + flagCausedBy.length());
            }
            // drop everything from the elided-frames line ("\t... 3 more") on
            if (stack.contains("\n\t...")) {
                stack = stack.substring(0, stack.indexOf("\n\t..."));
            }
        } else if (jsonObject.optString("Crash type").equals("anr")) {
            return "";
        } else {
            Log.e(Logger.TAG, "error type :" + jsonObject.optString("Crash type"));
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String[] stacktrace = stack.split("\\n");
        if (stacktrace != null && stacktrace.length > 0) {
            int totalCount = 0;
            for (String item : stacktrace) {
                totalCount += item.length();
                // When trimming, lines are added until the running length passes 254. For example,
                // line lengths 100, 100 and 80 give totals 100, 200 and 280, so only the first two
                // lines are kept.
                if (totalCount > 254 && isTrim) {
                    break;
                }
                sb.append(item);
            }
        }

        return sb.toString().trim();
    }

    /**
     * Sends the map as a JSON body. Only a response with code 0 counts as success. A transport
     * failure or any other code passes the remaining attempt count to onError.
     */
    private void post(final Map<String, String> maptosign, final int repeatTime, final IReportCallback iReportCallback) {
        OkHttpManger.getInstance().postJson(BaseService.BUGLY, 1,
                "application/json", HttpActionParams.shortConnectClient, new JSONObject(maptosign), new CallBack<CrashReportBean>() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.i("奔溃日志上报失败:" + e.getLocalizedMessage());
                        if (iReportCallback != null) {
                            iReportCallback.onError(repeatTime);
                        }
                    }

                    @Override
                    public void onResponse(CrashReportBean crashReportBean) throws Exception {
                        if (crashReportBean.getCode() == 0) {
                            Logger.w("崩溃日志上报成功");
                            if (iReportCallback != null) {
                                iReportCallback.onSuccess();
                            }
                        } else {
                            if (iReportCallback != null) {
                                iReportCallback.onError(repeatTime);
                            }
                        }
                    }
                });
    }

    /**
     * Shared retry callback. With 2 attempts, a failure decrements the count to 1 and reports
     * again, rebuilding the map from the file. A second failure decrements it to 0 and stops.
     */
    IReportCallback reportCallback = new IReportCallback() {
        @Override
        public void onError(int currentTimes) {
            currentTimes = currentTimes - 1;
            if (currentTimes == 0) {
                return;
            }

            reportCrash(ZDCrash.getInstance().getContext(), currentTimes, this);
        }

        @Override
        public void onSuccess() {
            if (logPath == null) {
                return;
            }

            // The tombstone is deleted only after a confirmed upload, so a failed report leaves
            // the file for a later run.
            File file = new File(logPath);
            if (file.exists()) {
                TombstoneManager.deleteTombstone(logPath);
            }
        }
    };

    public void doAction() {
        // Does nothing until ZDCrash holds a Context.
        if (ZDCrash.getInstance().getContext() != null) {
            reportCrash(ZDCrash.getInstance().getContext(), repeatTime, reportCallback);
        }
    }

    /**
     * Set on each reportCrash call. The queued runnable reads this field when it runs, so it sends
     * whichever map the latest call stored.
     */
    protected Map<String, String> maptosign;

    /**
     * Builds the common fields on every call, so the timestamps reflect the moment of the attempt.
     * occurtime and time are in milliseconds and reporttime is in seconds. oaid is included only
     * when non-empty. frontback is "2" in the background and "1" in the foreground, and
     * networkstate is "1" on Wi-Fi.
     */
    protected IdentityHashMap<String, String> generateSignMap(Context context) {
        IdentityHashMap<String, String> signMap = new IdentityHashMap<>();
        if (!TextUtils.isEmpty(ZDCrash.getInstance().getOaid())) {
            signMap.put("oaid", ZDCrash.getInstance().getOaid());
        }
        signMap.put("uuid", CommonUtils.getDeviceParams(ZDCrash.getInstance().getContext()));
        signMap.put("sdkversion", ZDCrash.getInstance().getSdkVersion());
        signMap.put("systemversion", HardWareUtils.getAndroidVersion());
        signMap.put("api", "" + HardWareUtils.getAndroidApi());
        signMap.put("device", HardWareUtils.getSystemModel());
        signMap.put("packagename", context.getPackageName());
        signMap.put("appname", CommonUtils.getAppName(context));
        signMap.put("occurtime", "" + System.currentTimeMillis());
        signMap.put("reporttime", "" + System.currentTimeMillis() / 1000);
        signMap.put("onlinetime", "" + ZDCrash.getInstance().getOnLineThread().getOnlineTime());
        signMap.put("frontback", HardWareUtils.isBackground(context) ? "2" : "1");
        signMap.put("rom", HardWareUtils.getRom());
        signMap.put("cpu", HardWareUtils.getCPU());
        signMap.put("networkstate", HardWareUtils.isWifiContected(context) ? "1" : "0");
        signMap.put("isroot", HardWareUtils.isRoot() ? "1" : "0");
        signMap.put("time", "" + System.currentTimeMillis());
        signMap.put("crashlibversion", "2.0.0");
        signMap.put("trace_id", ZDCrash.getInstance().getTraceId());
        signMap.put("appid", crashConfig.getAppId());
        signMap.put("action", String.valueOf(action));
        signMap.put("action_txt", "");
        signMap.put("platform_id", "" + ZDCrash.getInstance().getPlatform());
        return signMap;
    }

    /**
     * For crash reports, returns without sending when logPath is null, the file is missing, or
     * parsing yields no fields.
     */
    public void reportCrash(Context context, final int repeatTime, final IReportCallback iReportCallback) {
        this.context = context;
        maptosign = generateSignMap(context);

        try {
            if (action == -1) {
                if (logPath == null) {
                    return;
                }

                File crashLog = new File(logPath);
                if (!crashLog.exists()) {
                    return;
                }

                Map<String, String> map = TombstoneParser.parse(logPath, null);
                if (map != null && map.size() > 0) {
                    JSONObject report = new JSONObject(map);
                    String exceptionType = getExceptionType(report);
                    // Line breaks are stripped from the thread name. A name ending in "_dispose"
                    // is cut at its first "_dispose", so "worker_dispose" becomes "worker", and
                    // the type becomes "3".
                    String threadName = report.optString("tname").trim().replaceAll("\\r\\n|\\r|\\n", "");

                    if (threadName.endsWith("_dispose")) {
                        threadName = threadName.substring(0, threadName.indexOf("_dispose"));
                        exceptionType = "3";
                    }

                    maptosign.put("exceptiontype", exceptionType);
                    // The signature is computed here, so it covers only the fields present at this
                    // point. The name, stack, content, thread and storage fields added later are
                    // not part of the signature.
                    maptosign.put("sign", getSign(maptosign));
                    String exceptionName = getExceptionName(report);
                    Logger.w("exceptionName:" + exceptionName);
                    String stack = getStack(report, true);
                    Logger.w(stack.length() + ",stack::" + stack);
                    maptosign.put("exceptionname", exceptionName);
                    maptosign.put("stack", stack);
                    maptosign.put("content", getContent(report));
                    maptosign.put("thread", threadName);
                } else {
                    return;
                }

            } else {
                maptosign.put("exceptiontype", "0");
                maptosign.put("sign", getSign(maptosign));
            }

            maptosign.put("memoryavailable", HardWareUtils.getMemoryFree(context));
            maptosign.put("storageavailable", "" + (HardWareUtils.getInternalAvailableSpace(context)
                    + HardWareUtils.getSDAvailableSize(context)));
            maptosign.put("sdavailable", "" + HardWareUtils.getSDAvailableSize(context));
            maptosign.put("channel", String.valueOf(crashConfig.getChannel()));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (maptosign == null) {
            Logger.w("maptosign is null");
            return;
        }

        Log.w(Logger.TAG, new JSONObject(maptosign).toString());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                post(maptosign, repeatTime, iReportCallback);
            }
        };

        // The upload runs on the pool. When sleepSecond is positive, the calling thread then
        // blocks for that many seconds, giving the queued upload that long to proceed before this
        // method returns.
        CrashThreadPool.getCrashThreadPool().execute(runnable);
        if (crashConfig != null && crashConfig.getSleepSecond() > 0) {
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(crashConfig.getSleepSecond()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any value other than -1 switches reportCrash to a report without a crash file.
     */
    public void setAction(int action) {
        this.action = action;
    }
}
