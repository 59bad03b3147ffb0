/*
 * Stand-in for the SDK's backend and its crash collector, which cannot be had here: an HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 at a port chosen at start. Tests (and the start) point the SDK's
 * base URLs at baseUrl(). Each endpoint is a handler registered on a path; the server counts the requests per
 * path. The crash collector (CRASH_PATH, the path of org.renreria.crash.BaseService.BUGLY) takes the JSON that
 * the crash library posts, checks its sign, keeps each accepted report and answers {"code":0}; a bad sign, or
 * refusal set by a test, is answered {"code":1,"msg":…}.
 *
 * The SDK API speaks the client's protocol. A request body is a form (key=value joined by '&', values
 * URL-encoded), either plain or wrapped as EncryptInterceptor does (16-char key, md5 of the form, AES of the
 * form); the query's parameters are read too, under the body's. A newer endpoint (v2) checks the sign
 * PostFormV2Builder computes (keys sorted, empty values and "sign" left out, key=value joined by '&', then the
 * app key, lowercase md5) and answers {errorCode, errorMessage, request_id, data}; an older one (old) checks
 * md5(app key + time), as the old common parameters sign, and answers {ret: 1, msg, request_id, …fields} or
 * {ret: code, error: code, msg}. A bad sign is refused with SIGN_ERROR. The answer goes back as the request
 * came: wrapped as DecryptInterceptor reads it (16-char key, md5, AES) or plain, always with the request's
 * request_id.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.mrljdx.security.SecurityUtils;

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

    /** The error code of a request whose sign does not match. */
    public static final int SIGN_ERROR = 40001;

    /** An SDK API endpoint: the request's decoded parameters give the answer's data, or it throws Refusal. */
    public interface Endpoint {
        /** A JSON text, any value Gson writes, or null for none. */
        Object answer(Map<String, String> params) throws Refusal;
    }

    /** A refused request: its error code (not 1) and message, and the data a v2 answer carries with it, if any. */
    public static class Refusal extends Exception {
        public final int code;
        final Object data;

        public Refusal(int code, String message) {
            this(code, message, null);
        }

        public Refusal(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A v2 answer with a field beside "data" at its top, as the login answers carry "sessionid". */
    public static class Top {
        final String key;
        final String value;
        final Object data;

        public Top(String key, String value, Object data) {
            this.key = key;
            this.value = value;
            this.data = data;
        }
    }

    private String appKey;
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final List<String> parkedHosts = new ArrayList<>();

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    /** Starts the server with the app key the SDK signs its requests with (meta-data ELTATOR_APP_KEY). */
    public static StandInServer start(String appKey) throws IOException {
        StandInServer standIn = start();
        standIn.appKey = appKey;
        return standIn;
    }

    /** A newer endpoint, as postV2 calls it: answers BaseDataV2 with the endpoint's data under "data". */
    public void v2(String path, final Endpoint endpoint) {
        handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, true, endpoint);
            }
        });
    }

    /** An older endpoint, as post calls it: answers BaseData with the fields of the endpoint's JSON object. */
    public void old(String path, final Endpoint endpoint) {
        handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, false, endpoint);
            }
        });
    }

    /** The body of the last request that reached the path, as it came. */
    public String lastBody(String path) {
        return lastBodies.get(path);
    }

    /**
     * Requests sent to this host name get a page that is not the API's (its request_id is "parked"), as a
     * domain that no longer leads to the SDK's backend answers.
     */
    public void park(String host) {
        parkedHosts.add(host);
    }

    private void serve(HttpExchange exchange, boolean v2, Endpoint endpoint) throws IOException {
        String raw = body(exchange);
        lastBodies.put(exchange.getHttpContext().getPath(), raw);
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && parkedHosts.stream().anyMatch(parked -> host.equals(parked) || host.startsWith(parked + ":"))) {
            answer(exchange, 200, "{\"request_id\":\"parked\"}");
            return;
        }
        String form = unwrap(raw);
        boolean wrapped = form != null;
        List<String[]> pairs = pairs(wrapped ? form : raw);
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] pair : pairs(exchange.getRequestURI().getRawQuery())) {
            params.put(pair[0], pair[1]);
        }
        for (String[] pair : pairs) {
            params.put(pair[0], pair[1]);
        }
        JsonObject json = new JsonObject();
        try {
            String sign = v2 ? signV2(pairs) : md5(appKey + params.get("time"));
            if (appKey == null || !sign.equals(params.get("sign"))) {
                throw new Refusal(SIGN_ERROR, "签名错误");
            }
            Object result = endpoint.answer(params);
            Top top = result instanceof Top ? (Top) result : null;
            result = top != null ? top.data : result;
            JsonElement data = result instanceof String ? JsonParser.parseString((String) result) : new Gson().toJsonTree(result);
            if (v2) {
                json.addProperty("errorCode", 0);
                json.addProperty("errorMessage", "");
                if (top != null) {
                    json.addProperty(top.key, top.value);
                }
                if (!data.isJsonNull()) {
                    json.add("data", data);
                }
            } else {
                json.addProperty("ret", 1);
                json.addProperty("msg", "");
                if (data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : data.getAsJsonObject().entrySet()) {
                        json.add(field.getKey(), field.getValue());
                    }
                }
            }
        } catch (Refusal refusal) {
            json = new JsonObject();
            json.addProperty(v2 ? "errorCode" : "ret", refusal.code);
            json.addProperty(v2 ? "errorMessage" : "msg", refusal.getMessage());
            if (!v2) {
                json.addProperty("error", refusal.code);
            } else if (refusal.data != null) {
                json.add("data", refusal.data instanceof String ? JsonParser.parseString((String) refusal.data) : new Gson().toJsonTree(refusal.data));
            }
        }
        json.addProperty("request_id", params.get("request_id"));
        answer(exchange, 200, wrapped ? wrap(json.toString()) : json.toString());
    }

    /** The form inside a body wrapped as EncryptInterceptor does, or null when the body is not wrapped. */
    private static String unwrap(String body) {
        if (body.length() <= 48) {
            return null;
        }
        String form = SecurityUtils.nativeAes(body.substring(48), body.substring(0, 16), 1);
        return md5(form).equals(body.substring(16, 48)) ? form : null;
    }

    /** The answer as DecryptInterceptor reads it: a 16-char key, the answer's md5, the answer's AES. */
    private static String wrap(String json) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder key = new StringBuilder();
        SecureRandom random = new SecureRandom();
        while (key.length() < 16) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key + md5(json) + SecurityUtils.nativeAes(json, key.toString(), 0);
    }

    /** The decoded key=value pairs of a form or query, in order. */
    private static List<String[]> pairs(String form) throws IOException {
        List<String[]> pairs = new ArrayList<>();
        if (form == null || form.isEmpty()) {
            return pairs;
        }
        for (String part : form.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            pairs.add(new String[]{URLDecoder.decode(key, "UTF-8"), value});
        }
        return pairs;
    }

    /** PostFormV2Builder's sign of the pairs other than "sign". */
    private String signV2(List<String[]> pairs) {
        List<String[]> sorted = new ArrayList<>(pairs);
        Collections.sort(sorted, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[0].compareTo(b[0]);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String[] pair : sorted) {
            if (!pair[0].equals("sign") && !pair[1].isEmpty()) {
                sb.append(sb.length() > 0 ? "&" : "").append(pair[0]).append('=').append(pair[1]);
            }
        }
        return md5(sb + appKey);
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
        return md5(sb + CRASH_SIGN_SALT);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
