/*
 * Robolectric tests that drive ZDCrash against a StandInServer, which records each crash report it
 * receives and counts hits per path. setUp clears the ZDCrash singleton and points the static
 * BUGLY collector URL at that server. It then initialises ZDCrash with a fixed config and waits
 * out the start-up report, so a test starts from a settled state. Tests crash named threads or
 * hand exceptions in directly, find the server's reports by their "exceptiontype" field, and check
 * the tombstones left on disk through TombstoneManager. The helper await polls a condition for
 * about ten seconds.
 */
package org.renreria.crash;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renreria.crash.task.XXReportTask;
import org.renreria.crash.util.CommonUtils;
import org.renreria.crash.util.SPUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import xcrash.TombstoneManager;

@RunWith(RobolectricTestRunner.class)
public class ZDCrashTest {

    private Context context;
    private StandInServer server;
    private final List<Throwable> handled = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // BUGLY is static, so every test has to redirect reports to this test's own server before
        // init runs.
        BaseService.BUGLY = server.baseUrl() + "bugly/log";
        // Nulling the static "instance" field by reflection makes getInstance build a new ZDCrash,
        // so init runs with this config and not the previous test's.
        Field instance = ZDCrash.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // as TwConnectSDK.initConfig sets it up
        CrashConfig config = new CrashConfig.Builder()
                .showLog(true)
                .setExceptionCallback(new HandleExceptionCallback() {
                    @Override
                    public void onHandleException(Throwable tr) {
                        // Records each handed-over throwable; the dispose test checks this list
                        // right after the call.
                        handled.add(tr);
                    }
                })
                .setSleepSecond(1)
                .setPlatform(1)
                .setSdkVersion("310")
                .setAppId("1001")
                .setChannel(67)
                .build();
        ZDCrash.getInstance().init(context, config);
        // let the start-up report (action 1) settle before a test counts requests
        Thread.sleep(1500);
    }

    @After
    public void tearDown() {
        // Stops the online thread of this test's instance before the server goes away; the next
        // setUp builds a new instance.
        ZDCrash.getInstance().getOnLineThread().quit();
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsKeptAndReported() throws Exception {
        crashThread("worker", new IllegalStateException("boom"));

        // Type "1" is the uncaught-crash report; its fields must echo the config (appid 1001,
        // channel 67, platform 1, sdk 310) and the device values.
        Map<String, String> report = awaitCrashReport("1");
        assertEquals("1001", report.get("appid"));
        assertEquals("67", report.get("channel"));
        assertEquals("1", report.get("platform_id"));
        assertEquals("310", report.get("sdkversion"));
        assertEquals(ZDCrash.getInstance().getTraceId(), report.get("trace_id"));
        assertEquals(CommonUtils.getDeviceParams(context), report.get("uuid"));
        assertEquals(Build.MODEL, report.get("device"));
        assertEquals(Build.VERSION.RELEASE, report.get("systemversion"));
        assertEquals("" + Build.VERSION.SDK_INT, report.get("api"));
        assertEquals(context.getPackageName(), report.get("packagename"));
        assertEquals("worker", report.get("thread"));
        assertEquals("java.lang.IllegalStateException: boom", report.get("exceptionname"));
        assertTrue(report.get("content").contains("ZDCrashTest"));
        // A delivered report has its tombstone removed, so the directory empties once sending
        // succeeds.
        await(() -> TombstoneManager.getAllTombstones().length == 0);
    }

    @Test
    public void unsentTombstonesAreKeptAndSentByReportCrash() throws Exception {
        String collector = BaseService.BUGLY;
        // A server that is started and then stopped leaves a URL with no listener, so the first
        // crash cannot be delivered and its tombstone stays.
        StandInServer gone = StandInServer.start();
        gone.stop();
        BaseService.BUGLY = gone.baseUrl() + "bugly/log";
        crashThread("first", new RuntimeException("unreachable"));
        Thread.sleep(1500);
        assertEquals(1, TombstoneManager.getAllTombstones().length);

        BaseService.BUGLY = collector;
        // The server now answers but refuses crash reports; with hits counted from before, exactly
        // two requests must arrive for the second crash.
        server.refuseCrashReports(true);
        int before = server.hits(StandInServer.CRASH_PATH);
        crashThread("second", new RuntimeException("refused"));
        await(() -> server.hits(StandInServer.CRASH_PATH) == before + 2);
        // The extra wait shows that no third attempt follows the retry, and both tombstones
        // remain.
        Thread.sleep(1500);
        assertEquals("one try and one retry", before + 2, server.hits(StandInServer.CRASH_PATH));
        assertEquals(2, TombstoneManager.getAllTombstones().length);

        server.refuseCrashReports(false);
        // With refusals off, reportCrash must send both kept tombstones and empty the directory;
        // the threads "first" and "second" identify them.
        ZDCrash.getInstance().reportCrash();
        await(() -> TombstoneManager.getAllTombstones().length == 0);
        List<String> threads = new ArrayList<>();
        for (Map<String, String> report : server.crashReports()) {
            threads.add(report.get("thread"));
        }
        assertTrue(threads.toString(), threads.contains("first") && threads.contains("second"));
    }

    @Test
    public void aTaskMadeWithTheLogPathAloneReportsWithTheConfig() throws Exception {
        // The task gets only a null argument, yet its action-2 report must carry appid and channel
        // taken from the config given in setUp.
        XXReportTask task = new XXReportTask(null);
        task.setAction(2);
        task.doAction();
        await(() -> server.crashReports().stream().anyMatch(r -> "2".equals(r.get("action"))
                && "1001".equals(r.get("appid")) && "67".equals(r.get("channel"))));
    }

    @Test
    public void traceIdIsKeptUntilReset() {
        String first = ZDCrash.getInstance().getTraceId();
        // The trace id is 32 lowercase hex digits and is stored in preferences under "trace_id";
        // passing false returns the stored id, and passing true replaces it.
        assertTrue(first.matches("[0-9a-f]{32}"));
        assertEquals(first, SPUtils.get(context, "trace_id", ""));
        assertEquals(first, ZDCrash.getInstance().getTraceId(context, false));

        String second = ZDCrash.getInstance().getTraceId(context, true);
        assertNotEquals(first, second);
        assertEquals(second, SPUtils.get(context, "trace_id", ""));
        assertEquals(second, ZDCrash.getInstance().getTraceId(context, false));
    }

    @Test
    public void disposedExceptionIsReportedAsHandledAndHandedToTheCallback() throws Exception {
        Throwable ex = new RuntimeException("outer", inner());
        // The callback runs before this returns. The type-"3" report names the cause ("inner") and
        // starts its stack with the cause's frame joined by a tab, within 254 characters. The
        // content begins with the outer exception and stays within 2000 characters.
        ZDCrash.getInstance().disposeException(new Thread("Render"), ex);

        assertEquals(1, handled.size());
        assertSame(ex, handled.get(0));
        Map<String, String> report = awaitCrashReport("3");
        assertEquals("Render", report.get("thread"));
        assertEquals("java.lang.IllegalStateException: inner", report.get("exceptionname").trim());
        String stack = report.get("stack");
        assertTrue(stack, stack.startsWith("java.lang.IllegalStateException: inner\tat org.renreria.crash.ZDCrashTest.inner("));
        assertTrue(stack, stack.length() <= 254 && !stack.contains("..."));
        String content = report.get("content");
        assertTrue(content.startsWith("java.lang.RuntimeException: outer") && content.length() <= 2000);
    }

    /**
     * A separate method puts ZDCrashTest.inner at the top of the cause's stack trace, which the
     * stack assertion matches.
     */
    private static Throwable inner() {
        return new IllegalStateException("inner");
    }

    private static void crashThread(String name, final RuntimeException ex) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Thrown from run, the exception is uncaught on that thread; join returns only after
            // the thread's uncaught-exception handling has finished.
            throw ex;
        }, name);
        thread.start();
        thread.join();
    }

    private Map<String, String> awaitCrashReport(final String type) throws InterruptedException {
        // find is called again after the wait and returns the first report in server order whose
        // exceptiontype matches, or null if none does.
        await(() -> find(type) != null);
        return find(type);
    }

    private Map<String, String> find(String type) {
        for (Map<String, String> report : server.crashReports()) {
            if (type.equals(report.get("exceptiontype"))) {
                return report;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, then asserts once more so that a condition that
        // never holds fails with "timed out".
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
