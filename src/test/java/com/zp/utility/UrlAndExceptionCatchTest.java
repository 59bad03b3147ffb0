/*
 * Checks two helpers. urlThread sends one GET to the URL it was given and then clears it.
 * exceptioncatch, once Init is called, becomes the default uncaught-exception handler. It writes
 * the crash to JavaError.txt in the app's external files folder, uploads it as a query to
 * getError.php, and passes the exception on to the handler that was installed before. The default
 * handler is process-wide, so it is saved at construction and restored after each test.
 */
package com.zp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UrlAndExceptionCatchTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void urlThreadSendsOneGetThenForgetsTheUrl() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/err", exchange -> {
            hits.incrementAndGet();
            query.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            urlThread thread = new urlThread();
            thread.SetRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/err?a=1");
            thread.run();
            // The second run sends nothing, because the first run cleared the URL.
            thread.run();
            assertEquals(1, hits.get());
            assertEquals("GET a=1", query.get());

            // Neither an empty URL nor a null one sends a request.
            thread.SetRequestUrl("");
            thread.run();
            thread.SetRequestUrl(null);
            thread.run();
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUncaughtExceptionIsFiledReportedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before Init, so this is the handler exceptioncatch must hand the exception on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        exceptioncatch catcher = new exceptioncatch();
        catcher.Init(activity);
        catcher.SetAccount("player1");
        assertSame(catcher, Thread.getDefaultUncaughtExceptionHandler());

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The timeout keeps a hang from blocking the test forever.
        crashing.join(10000);

        assertEquals(1, handedOn.size());
        assertEquals("boom", handedOn.get(0).getMessage());
        String filed = new String(Files.readAllBytes(
                new File(activity.getExternalFilesDir(null), "JavaError.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(filed, filed.startsWith("启动异常捕获\n捕捉到了异常\n"));
        assertTrue(filed, filed.endsWith("uncaughtException---------4444444444\n"));

        String url = null;
        // The upload runs on another thread, so the log is polled up to 100 times, 50 ms apart,
        // for the line that carries the URL; the last matching line wins.
        for (int i = 0; i < 100 && url == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZP")) {
                if (item.msg.startsWith("开始上传报错：")) {
                    url = item.msg.substring("开始上传报错：".length());
                }
            }
            Thread.sleep(50);
        }
        assertEquals("/getError.php", new URI(url).getPath());
        Uri sent = Uri.parse(url);
        assertTrue(url, sent.getQueryParameter("error").startsWith("[Java异常("));
        assertTrue(url, sent.getQueryParameter("error").contains(")]java.lang.IllegalStateException: boom\n\tat "));
        // The account given to SetAccount is sent as uname, followed by the fixed filename and
        // system parameters.
        assertTrue(url, url.endsWith("&uname=player1&filename=JavaError&system=Java"));
    }
}
