/*
 * Part of the SDK backend stand-in — configuration, orders, reports. Registered on a StandInServer, it answers the
 * business, order and payment calls of the SDK's backend with real state. What it hands out as configuration
 * (init-before, init, login and pay switch, update, the announcements before and after login and their list, the backup domain
 * sets, the bind-phone check) is set on it by the test or the start: each setter takes the data the endpoint
 * answers, as JSON text or any object Gson writes, or a StandInServer.Refusal to answer with its error code; the
 * plain defaults let an init succeed. An order is made with a new order id and keeps the amount and parameters
 * sent and carries the vouchers set by setVouchers (none by default), unless setOrderRefusal has the stand-in refuse
 * orders; it is queried unpaid until a test's own
 * markPaid(orderId) pays it, never by itself. Role, install and
 * simulator reports are kept with the parameters sent. The IP lookups answer the caller's address in plain text.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Business {

    /** The error code of an order whose amount is not above 0. */
    public static final int BAD_AMOUNT = 40201;
    /** The error code of a query for an order the stand-in did not make. */
    public static final int NO_ORDER = 40404;

    private static final String INIT_BEFORE = "/v2/init/before";
    private static final String INIT = "/v2/init/index";
    private static final String DOMAIN = "/domain/list";
    private static final String LOGIN_SWITCH = "/v2/switch/login";
    private static final String PAY_SWITCH = "/v2/switch/pay";
    private static final String UPDATE = "/v2/version/update";
    private static final String ANNOUNCEMENT_BEFORE_LOGIN = "/v2/announcement/beforeLogin";
    private static final String ANNOUNCEMENT_AFTER_LOGIN = "/v2/announcement/afterLogin";
    private static final String ANNOUNCEMENT_LIST = "/v2/announcement/list";
    private static final String CHECK_BIND_PHONE = "/v2/account/checkBindPhone";

    private final Map<String, Object> config = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderNumber = new AtomicInteger();
    private volatile Object vouchers = "[]";
    private volatile StandInServer.Refusal orderRefusal;
    private final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> installReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> simulatorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public Business(StandInServer server) {
        config.put(INIT_BEFORE, "{\"userOnceDetail\":{\"winSwitch\":0,\"keyword\":[]},\"logoutDetail\":{\"winSwitch\":0},"
                + "\"gameAgreementTips\":{\"title\":\"\",\"keyword\":[]},\"permissions\":[]}");
        config.put(INIT, "{\"uiConfig\":{\"userPrivacyUrl\":\"\",\"onceLoginData\":{\"onceLoginStatus\":0}},\"customer\":{\"onkf\":\"\"}}");
        config.put(DOMAIN, "{\"lists\":[]}");
        config.put(LOGIN_SWITCH, "{\"platform\":1}");
        config.put(PAY_SWITCH, "{\"platform\":1}");
        config.put(UPDATE, "{\"updateTip\":\"\",\"downloadPath\":\"\",\"sdkVersionName\":\"\",\"updateType\":\"\",\"downloadType\":\"\"}");
        config.put(ANNOUNCEMENT_BEFORE_LOGIN, "{}");
        config.put(ANNOUNCEMENT_AFTER_LOGIN, "{}");
        config.put(ANNOUNCEMENT_LIST, "[]");
        config.put(CHECK_BIND_PHONE, "{\"playero\":\"\"}");
        for (String path : config.keySet()) {
            StandInServer.Endpoint endpoint = params -> {
                Object data = config.get(path);
                if (data instanceof StandInServer.Refusal) {
                    throw (StandInServer.Refusal) data;
                }
                return data;
            };
            if (path.equals(DOMAIN)) {
                server.old(path, endpoint);
            } else {
                server.v2(path, endpoint);
            }
        }
        server.v2("/v2/order/create", this::order);
        server.v2("/v2/order/createByChannel", this::order);
        server.v2("/v2/order/query", params -> {
            String orderId = params.get("order_id");
            if (orderId == null || !orders.containsKey(orderId)) {
                throw new StandInServer.Refusal(NO_ORDER, "订单不存在");
            }
            return Collections.singletonMap("success", paid.contains(orderId));
        });
        server.v2("/v2/report/role", params -> keep(roleReports, params));
        server.v2("/v2/report/install", params -> keep(installReports, params));
        server.v2("/v2/report/simulator", params -> keep(simulatorReports, params));
        HttpHandler ip = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.answer(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        };
        server.handle("/ip/v4", ip);
        server.handle("/ip/v6", ip);
    }

    public void setInitBefore(Object data) {
        config.put(INIT_BEFORE, data);
    }

    public void setInit(Object data) {
        config.put(INIT, data);
    }

    /** The backup domain sets, answered as the fields of an older endpoint's answer (e.g. {"lists":[…]}). */
    public void setDomains(Object data) {
        config.put(DOMAIN, data);
    }

    public void setLoginSwitch(Object data) {
        config.put(LOGIN_SWITCH, data);
    }

    public void setPaySwitch(Object data) {
        config.put(PAY_SWITCH, data);
    }

    public void setUpdate(Object data) {
        config.put(UPDATE, data);
    }

    public void setAnnouncementBeforeLogin(Object data) {
        config.put(ANNOUNCEMENT_BEFORE_LOGIN, data);
    }

    public void setAnnouncementAfterLogin(Object data) {
        config.put(ANNOUNCEMENT_AFTER_LOGIN, data);
    }

    /** The personal centre's announcement list. */
    public void setAnnouncementList(Object data) {
        config.put(ANNOUNCEMENT_LIST, data);
    }

    public void setBindPhoneCheck(Object data) {
        config.put(CHECK_BIND_PHONE, data);
    }

    /** The vouchers each new order carries, as JSON text or any object Gson writes. */
    public void setVouchers(Object data) {
        vouchers = data;
    }

    /** The refusal (an order limit carries its dialog as data) that order requests get in place of an order; null makes orders again. */
    public void setOrderRefusal(StandInServer.Refusal refusal) {
        orderRefusal = refusal;
    }

    /** Pays an order the stand-in made: only a test's own call does this. */
    public void markPaid(String orderId) {
        if (!orders.containsKey(orderId)) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        paid.add(orderId);
    }

    /** The parameters an order was made with, or null for an order the stand-in did not make. */
    public Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    public List<Map<String, String>> roleReports() {
        synchronized (roleReports) {
            return new ArrayList<>(roleReports);
        }
    }

    public List<Map<String, String>> installReports() {
        synchronized (installReports) {
            return new ArrayList<>(installReports);
        }
    }

    public List<Map<String, String>> simulatorReports() {
        synchronized (simulatorReports) {
            return new ArrayList<>(simulatorReports);
        }
    }

    private Object order(Map<String, String> params) throws StandInServer.Refusal {
        if (orderRefusal != null) {
            throw orderRefusal;
        }
        double amount;
        try {
            amount = Double.parseDouble(params.get("money"));
        } catch (NullPointerException | NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new StandInServer.Refusal(BAD_AMOUNT, "订单金额错误");
        }
        String orderId = "SO" + System.currentTimeMillis() + orderNumber.incrementAndGet();
        orders.put(orderId, new LinkedHashMap<>(params));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("extension", params.get("extension"));
        data.add("voucher", vouchers instanceof String ? JsonParser.parseString((String) vouchers) : new Gson().toJsonTree(vouchers));
        return data;
    }

    private static Object keep(List<Map<String, String>> reports, Map<String, String> params) {
        reports.add(new LinkedHashMap<>(params));
        return null;
    }
}
