/*
 * Sets up crash capture on Android through the xCrash library and passes each Java crash, native
 * crash or ANR log to a report task. One shared instance is created lazily, and init must run
 * first: it stores the context and config, starts the online thread, derives a trace id and
 * registers the xCrash callbacks, and most other methods read that state. The callbacks,
 * reportCrash for stored tombstones, and init in the main process all go through
 * sendThenDeleteCrashLog, which runs the task on the calling thread. The trace id lives in shared
 * preferences, guarded by a file lock across processes.
 */
package org.renreria.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.renreria.crash.task.XXReportTask;
import org.renreria.crash.util.CommonUtils;
import org.renreria.crash.util.SPUtils;
import org.renreria.crash.util.ShareReflectUtil;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.XCrash;

public class ZDCrash {

    /**
     * Set by the first init only; later init calls return early, and reportCrash does nothing
     * while it is false.
     */
    private boolean isInited;
    private static final String LOCK_FILE = "lockfile.lock";
    private CrashConfig mCrashConfig;
    private Context mContext;
    private static ZDCrash instance;
    private String oaid;
    private String traceId;
    private OnLineThread onLineThread;

    //获取使用md5数据类型
    private String getMd5(String text) {
        try {
            //创建一个加密对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            //调用加密对象的方法，加密的动作已经完成
            byte[] bs = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            //将加密以后的数据转换为32位数据
            String hexString = new BigInteger(1, bs).toString(16);
            //如果不足32位，高位补零
            while (hexString.length() < 32) {
                hexString = "0" + hexString;
            }
            //返回加密后的字符串
            return hexString;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static ZDCrash getInstance() {
        if (instance == null) {
            instance = new ZDCrash();
        }
        return instance;
    }

    public void init(Context context, CrashConfig crashConfig) {
        mContext = context;
        // Log flag and tag are applied on every call, even a repeated one that returns below, so a
        // later init can still change logging.
        Logger.DEBUG = crashConfig.isShowLog();
        if (!TextUtils.isEmpty(crashConfig.getTag())) {
            Logger.TAG = crashConfig.getTag();
        }
        if (isInited) {
            Logger.i("ZDCrash init twice");
            return;
        }
        onLineThread = new OnLineThread("onlineThread");
        onLineThread.start();
        // mCrashConfig must be set before getTraceId and initXcrash, because both read it.
        mCrashConfig = crashConfig;
        isInited = true;
        boolean isMainProcess = isMainProcess();
        // The main process passes true as the reset flag, so it drops the stored id and makes a
        // fresh one at each start, while other processes read the stored one.
        traceId = getTraceId(context, isMainProcess);
        initXcrash();
        if (isMainProcess) {
            // Only the main process runs the report task with action 1 and no log path, so
            // secondary processes do not repeat it.
            sendThenDeleteCrashLog(null, null, 1);
        }

        Logger.i("ZDCrash init success");
    }


    public CrashConfig getCrashConfig(){
        return mCrashConfig;
    }

    /**
     * Reads the config stored by init; before init mCrashConfig is null and this throws.
     */
    public int getPlatform(){
        return mCrashConfig.getPlatform();
    }

    public String getSdkVersion(){
        return mCrashConfig.getSdkVersion();
    }


    /**
     * Null before init, and an empty string if init could not take the file lock.
     */
    public String getTraceId() {
        return traceId;
    }

    public String getTraceId(Context context, boolean resetTraceId) {
        String traceId = "";
        FileChannel channel = null;
        FileLock lock = null;
        try {
            if (resetTraceId) {
                SPUtils.remove(context, "trace_id");
            }
            File file = new File(context.getFilesDir(), LOCK_FILE);
            channel = new RandomAccessFile(file, "rw").getChannel();
            // tryLock does not wait: if another process holds the lock, it returns null and the
            // method returns "" without reading or writing the preference.
            lock = channel.tryLock();
            if (lock != null) {
                traceId = (String) SPUtils.get(context, "trace_id", "");
                if (TextUtils.isEmpty(traceId)) {
                    // nextInt(9000) gives 0..8999, so num is 1000..9999 and always has four
                    // digits.
                    int num = new Random().nextInt(9000) + 1000; // Random 4 digits
                    // For example, millis, app id, device params and 4821 are joined into one
                    // string and hashed to 32 hex chars; device params come from mContext, not the
                    // context argument.
                    traceId = System.currentTimeMillis() + mCrashConfig.getAppId() + CommonUtils.getDeviceParams(mContext) + num;
                    traceId = getMd5(traceId);
                    SPUtils.put(context, "trace_id", traceId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The lock is released before the channel closes, and a failure in either step is only
            // printed.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return traceId;
    }

    public void reportCrash() {
        if (!isInited) {
            return;
        }
        // Runs on a new thread so the caller is not blocked, and sends each stored tombstone with
        // action -1, the same path as live crashes; the one-second sleep comes after all of them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] allTombstones = TombstoneManager.getAllTombstones();
                for (File tombstone : allTombstones) {
                    sendThenDeleteCrashLog(tombstone.getAbsolutePath(), null, -1);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void disposeException(Thread mainThread, Throwable ex) {
        // The thread name gets an "_dispose" suffix before the exception is handed to xcrash's
        // Java handler by reflection. Reflection failures are only printed. Then the config's
        // exception callback gets it.
        mainThread.setName(mainThread.getName() + "_dispose");
        try {
            Class aClass = Class.forName("xcrash.JavaCrashHandler");
            Object invokeObject = ShareReflectUtil.findMethod(aClass, "getInstance").invoke(null);
            ShareReflectUtil.findMethod(aClass, "handleException", Thread.class, Throwable.class).invoke(invokeObject, mainThread, ex);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
        // Skipped when the config has no callback; otherwise it runs even if the reflective call
        // failed.
        if (mCrashConfig.getHandleExceptionCallback() != null) {
            mCrashConfig.getHandleExceptionCallback().onHandleException(ex);
        }
    }

    /**
     * All three callbacks log the path and emergency text, then pass only the path to
     * sendThenDeleteCrashLog with action -1; the emergency text is not forwarded.
     */
    private void initXcrash() {
        final ICrashCallback nativeCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                Log.d(Logger.TAG, "nativeCallback log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency == null ? "(null)" : emergency));
                sendThenDeleteCrashLog(logPath, null, -1);
            }
        };

        final ICrashCallback javaCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                Log.d(Logger.TAG, "log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency == null ? "(null)" : emergency));
                sendThenDeleteCrashLog(logPath, null, -1);
            }
        };

        final ICrashCallback anrCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                Log.d(Logger.TAG, "arnCallback log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency == null ? "(null)" : emergency));
                sendThenDeleteCrashLog(logPath, null, -1);
            }
        };
        Log.w(Logger.TAG, "xCrash SDK init: start");

        // Each crash type keeps at most 10 log files and dumps at most 10 extra threads whose
        // names match its regex whitelist. Rethrow is on for all three types, there are three 512
        // KB placeholder files, and the app version given to xCrash is the config's SDK version.
        XCrash.init(mContext, new XCrash.InitParameters()
                .setAppVersion(mCrashConfig.getSdkVersion())
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(javaCallback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(nativeCallback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(anrCallback)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000));

        Log.w(Logger.TAG, "xCrash SDK init: end");
    }

    public Context getContext() {
        return mContext;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public OnLineThread getOnLineThread() {
        return onLineThread;
    }

    private boolean isMainProcess() {
        try {
            String packageName = getContext().getPackageName();
            android.os.Process.myPid();
            String processName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // Application.getProcessName exists only from API 28, so older releases fall back
                // to reflection.
                processName = getCurrentProcessNameByActivityThread();
            }
            // The main process is the one named after the package; a failed reflective lookup
            // yields "" and so false, while any exception here yields true.
            return packageName.equals(processName);
        } catch (Exception e) {
            return true;
        }
    }

    public static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            // Loads ActivityThread without initializing it; any failure, or a result that is not a
            // String, leaves "".
            final Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class<?>[0]);
            declaredMethod.setAccessible(true);
            final Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return processName;
    }

    private void sendThenDeleteCrashLog(String path, String emergency, int action) {
        try {
            // A new task is built for each call; any exception is printed and not rethrown to the
            // caller.
            XXReportTask task = new XXReportTask(path, mCrashConfig);
            task.setAction(action);
            task.doAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whole megabytes above 1 MB, otherwise kilobytes rounded up; mode 0 is
     * BigDecimal.ROUND_UP. For example, 3,000,000 gives 2.87 MB and returns 2; 1,048,576 gives
     * exactly 1.00, so it returns 1024 KB; 1536 gives 1.50 and returns 2; 0 returns 0.
     */
    public static int bytes2kb(int bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, 0).floatValue();
        if (returnValue > 1)
            return (int) returnValue;
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, 0).floatValue();
        return (int) Math.ceil(returnValue);
    }
}
