/*
 * Part of the SDK backend stand-in — the billing stand-in behind the pay URL (BaseService.BASE_PAY_URL, path
 * PAY_PATH). Registered on a StandInServer beside a Business, it answers the pay screen's request for an order the
 * Business made (an older endpoint: order_id, pay_type, voucher_code, money) with "pay_url", the address of a page
 * of its own on the same server (PAGE_PATH + order id) that shows the order: its id, product, the amount and way
 * asked for and the voucher. The page takes no payment and never pays by itself: an order turns paid only by a
 * test's own Business.markPaid. An unknown order is refused with Business.NO_ORDER.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cashier {

    public static final String PAY_PATH = "/pay.php";
    public static final String PAGE_PATH = "/cashier/";

    private final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();

    public Cashier(final StandInServer server, final Business business) {
        server.old(PAY_PATH, params -> {
            String orderId = params.get("order_id");
            if (orderId == null || business.order(orderId) == null) {
                throw new StandInServer.Refusal(Business.NO_ORDER, "订单不存在");
            }
            requests.put(orderId, new LinkedHashMap<>(params));
            return Collections.singletonMap("pay_url", server.baseUrl() + PAGE_PATH.substring(1) + orderId);
        });
        server.handle(PAGE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String orderId = exchange.getRequestURI().getPath().substring(PAGE_PATH.length());
                Map<String, String> order = business.order(orderId);
                Map<String, String> request = requests.get(orderId);
                String html = order == null || request == null ? "<html><body><p>订单不存在</p></body></html>"
                        : "<html><body><h3>收银台</h3>"
                        + "<p>订单号：" + orderId + "</p>"
                        + "<p>商品：" + order.get("product_name") + "</p>"
                        + "<p>金额：" + request.get("money") + "</p>"
                        + "<p>支付方式：" + request.get("pay_type") + "</p>"
                        + "<p>代金券：" + request.get("voucher_code") + "</p>"
                        + "<p>待支付（演示收银台，不会扣款）</p>"
                        + "<a href=\"#\">返回游戏</a></body></html>";
                byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(order == null || request == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }
}
