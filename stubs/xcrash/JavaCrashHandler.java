/*
 * Stand-in for xCrash's Java crash handler (xcrash.JavaCrashHandler). Installed as the default uncaught
 * exception handler: each crash is written as a tombstone file (header fields, the stack trace and the
 * white-listed other threads) in the log dir, the oldest Java tombstones beyond the count limit are deleted,
 * the Java callback gets the path (or, when the file cannot be written, a null path and the text as
 * emergency), and with rethrow set the crash goes on to the handler that was there before.
 */
package xcrash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writes each uncaught Java exception to a tombstone file in the log dir, trims older Java
 * tombstones to the count limit, hands the file's path (or, on a write failure, the tombstone
 * text) to the Java callback, and with rethrow set passes the crash on to the handler it replaced.
 * With rethrow off, this stub simply returns, unlike xCrash, which then kills the process. Its
 * tombstone also lacks xCrash's logcat, open-file, memory and network sections.
 */
public final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final JavaCrashHandler instance = new JavaCrashHandler();
    private static final AtomicInteger sequence = new AtomicInteger();

    private Thread.UncaughtExceptionHandler previous;
    private XCrash.InitParameters params;
    private String processName;
    private Date startTime;

    public static JavaCrashHandler getInstance() {
        return instance;
    }

    synchronized void initialize(Context context, XCrash.InitParameters params) {
        this.params = params;
        this.processName = context.getApplicationInfo().processName;
        this.startTime = new Date();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        handleException(thread, throwable);
        if (params.javaRethrow && previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    private void handleException(Thread thread, Throwable throwable) {
        Date crashTime = new Date();
        String text = tombstone(thread, throwable, crashTime);
        String path = null;
        String emergency = null;
        File file = new File(XCrash.logDir, String.format(Locale.US, "tombstone_%013d%03d_%s__%s.java.xcrash",
                crashTime.getTime(), sequence.incrementAndGet() % 1000, params.appVersion, processName));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            path = file.getAbsolutePath();
            TombstoneManager.trim(".java.xcrash", params.javaLogCountMax);
        } catch (IOException e) {
            Log.e("xcrash", "tombstone not written", e);
            emergency = text;
        }
        if (params.javaCallback != null) {
            try {
                params.javaCallback.onCrash(path, emergency);
            } catch (Throwable e) {
                Log.e("xcrash", "java callback failed", e);
            }
        }
    }

    private String tombstone(Thread thread, Throwable throwable, Date crashTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        StringBuilder sb = new StringBuilder();
        sb.append(TombstoneParser.HEADER).append('\n');
        field(sb, TombstoneParser.keyCrashType, "java");
        field(sb, TombstoneParser.keyStartTime, format.format(startTime));
        field(sb, TombstoneParser.keyCrashTime, format.format(crashTime));
        field(sb, TombstoneParser.keyAppVersion, params.appVersion);
        field(sb, TombstoneParser.keyProcessId, String.valueOf(android.os.Process.myPid()));
        field(sb, TombstoneParser.keyThreadId, String.valueOf(thread.getId()));
        field(sb, TombstoneParser.keyThreadName, thread.getName());
        field(sb, TombstoneParser.keyProcessName, processName);
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        section(sb, TombstoneParser.keyJavaStacktrace, trace.toString());
        String others = otherThreads(thread);
        if (!others.isEmpty()) {
            section(sb, TombstoneParser.keyOtherThreads, others);
        }
        return sb.toString();
    }

    /**
     * Threads whose name matches the white list (every thread without one), up to the count limit
     * (no limit when 0).
     */
    private String otherThreads(Thread crashed) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread t = entry.getKey();
            if (t == crashed || !whiteListed(t.getName())) {
                continue;
            }
            if (params.javaDumpAllThreadsCountMax > 0 && count++ >= params.javaDumpAllThreadsCountMax) {
                break;
            }
            sb.append("--- --- ---\n").append("tid: ").append(t.getId()).append(", tname: ").append(t.getName()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }

    private boolean whiteListed(String name) {
        if (params.javaDumpAllThreadsWhiteList == null) {
            return true;
        }
        for (String regex : params.javaDumpAllThreadsWhiteList) {
            if (name.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    private static void field(StringBuilder sb, String key, String value) {
        sb.append(key).append(": '").append(value).append("'\n");
    }

    private static void section(StringBuilder sb, String key, String text) {
        sb.append('\n').append(key).append(":\n").append(text);
        if (!text.endsWith("\n")) {
            sb.append('\n');
        }
    }
}
