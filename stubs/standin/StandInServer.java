/*
 * Stand-in for the SDK's backend and its crash collector, which cannot be had here: an HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 at a port chosen at start. Tests (and the start) point the SDK's
 * base URLs at baseUrl(). Each endpoint is a handler registered on a path; the server counts the requests per
 * path. The crash collector (CRASH_PATH, the path of org.renreria.crash.BaseService.BUGLY) takes the JSON that
 * the crash library posts, checks its sign, keeps each accepted report and answers {"code":0}; a bad sign, or
 * refusal set by a test, is answered {"code":1,"msg":…}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    public static final String CRASH_PATH = "/bugly/log";
    /** Fields the crash library adds after it has signed the report. */
    private static final List<String> CRASH_UNSIGNED = Arrays.asList("sign", "api_params_string", "exceptionname",
            "stack", "content", "thread", "memoryavailable", "storageavailable", "sdavailable", "channel");
    private static final String CRASH_SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private final HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile boolean refuseCrashReports;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle(CRASH_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                collectCrash(exchange);
            }
        });
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint: requests to the path (and below it) go to the handler, each one counted. */
    public void handle(final String path, final HttpHandler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
                try {
                    handler.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** How many requests reached the path's handler. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** The accepted crash reports, in order of arrival. */
    public List<Map<String, String>> crashReports() {
        synchronized (crashReports) {
            return new ArrayList<>(crashReports);
        }
    }

    public void refuseCrashReports(boolean refuse) {
        refuseCrashReports = refuse;
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void collectCrash(HttpExchange exchange) throws IOException {
        Map<String, String> report = new Gson().fromJson(body(exchange), new TypeToken<Map<String, String>>() {
        }.getType());
        if (!crashSign(report).equals(report.get("sign"))) {
            answer(exchange, 200, "{\"code\":1,\"msg\":\"sign error\"}");
        } else if (refuseCrashReports) {
            answer(exchange, 200, "{\"code\":1,\"msg\":\"refused\"}");
        } else {
            crashReports.add(report);
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        }
    }

    /** md5 of the signed fields with a value, sorted by name as key=value joined by '&', then the salt. */
    private static String crashSign(Map<String, String> report) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(report).entrySet()) {
            if (!CRASH_UNSIGNED.contains(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((sb + CRASH_SIGN_SALT).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
