/*
 * Stands in for the pay server (the hosts of NetConfig and FFPayWrapper.init). It serves the routes
 * NetConfig names from its own state: pay configs and lazy-load lists from a data file beside it,
 * the orders it created with their status, each user's saved cards, and the analytics events it
 * was sent. Requests are read from `request_data`, decoded with the app's CardUtils; answers are
 * {"status","msg","data"}. GET /pay/ORDER is the payment page of an order; its links mark the
 * order paid or failed. The lists' icon URLs are this server's (the data file writes its base, whose
 * port is chosen at start, as {server}); it answers them with an error, so rows show their placeholder.
 * Start it, then set the system property NetConfig.SERVER_PROPERTY to url().
 */
package payserver;

import app.config.NetConfig;
import app.net.CardUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PayServer {
    public static final File DEFAULT_DATA = new File("stubs/payserver/pay-data.json");

    private final HttpServer server;
    private final JSONObject data;
    private final NetConfig.Builder routes = new NetConfig.Builder();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, JSONArray> cards = new HashMap<>();
    public final List<JSONObject> events = new ArrayList<>();
    private int nextId = 1;

    private static PayServer served;

    private PayServer(File dataFile) throws Exception {
        this(dataFile, 0);
    }

    private PayServer(File dataFile, int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{server}", url()));
        JSONObject seeded = data.optJSONObject("cards");
        if (seeded != null) {
            for (java.util.Iterator<String> it = seeded.keys(); it.hasNext(); ) {
                String user = it.next();
                cards.put(user, seeded.getJSONArray(user));
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on a free port of 127.0.0.1 with the given data file.
     */
    public static PayServer start(File dataFile) throws Exception {
        return new PayServer(dataFile);
    }

    public static PayServer start() throws Exception {
        return start(DEFAULT_DATA);
    }

    /**
     * For the start program: serves on this port of 127.0.0.1 (0: a free one) and returns the URL that
     * the setting NetConfig.SERVER_PROPERTY is given.
     */
    public static String serve(int port) throws Exception {
        served = new PayServer(DEFAULT_DATA, port);
        return served.url();
    }

    /**
     * The payer's part on the served order's payment page: outcome "paid" or "failed".
     */
    public static String pay(String orderId, String outcome) throws Exception {
        return served.payPage(orderId + "/" + outcome);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            if (path.startsWith("/pay/")) {
                type = "text/html; charset=utf-8";
                body = payPage(path.substring(5));
            } else {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(readBody(ex.getRequestBody())));
                String decoded = CardUtils.decode(form.get("request_data"));
                if (decoded == null) {
                    code = 400;
                    body = answer(0, "request_data missing or not decodable", null).toString();
                } else {
                    JSONObject answer = route(path, new JSONObject(decoded));
                    if (answer == null) {
                        code = 404;
                        body = answer(0, "no such route " + path, null).toString();
                    } else {
                        body = answer.toString();
                    }
                }
            }
        } catch (Exception e) {
            code = 500;
            body = answer(0, "server error " + e, null).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject route(String path, JSONObject req) throws Exception {
        if (path.equals(routes.payConfigPath)) {
            String missing = missing(req, "m_order_id", "mid", "uid", "pay_amount");
            if (missing != null) {
                return answer(0, "missing " + missing, null);
            }
            JSONObject configs = data.getJSONObject("configs");
            JSONObject config = configs.optJSONObject(req.getString("mid"));
            return answer(1, "ok", withStatus(config != null ? config : configs.getJSONObject("default")));
        } else if (path.equals(routes.orderPath)) {
            return createOrder(req);
        } else if (path.equals(routes.sdkCallbackPath)) {
            JSONObject order = orders.get(req.optString("order_id"));
            if (order == null) {
                return answer(0, "no such order", null);
            }
            return answer(1, "ok", withStatus(new JSONObject().put("pay_status", order.getInt("pay_status"))
                    .put("order_id", order.getString("order_id"))));
        } else if (path.equals(routes.bankCardListPath)) {
            JSONArray list = cards.get(req.optString("phone_number"));
            return answer(1, "ok", CardUtils.encode((list != null ? list : new JSONArray()).toString()));
        } else if (path.equals(routes.deleteBankCardPath)) {
            JSONArray list = cards.get(req.optString("phone_number"));
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.getJSONObject(i).optString("card_id").equals(req.optString("card_id"))) {
                    list.remove(i);
                    return answer(1, "ok", withStatus(new JSONObject().put("msg", "ok")));
                }
            }
            return answer(0, "no such card", null);
        } else if (path.equals(routes.appConfigPath)) {
            JSONObject group = data.getJSONObject("lazy_load").optJSONObject(req.optString("group"));
            if (group == null) {
                return answer(0, "no such group", "");
            }
            JSONObject lazy = new JSONObject().put("lazy_load", new JSONObject().put(req.getString("group"), group));
            return answer(1, "ok", CardUtils.encode(lazy.toString()));
        } else if (path.equals(routes.logPath)) {
            String logData = CardUtils.decode(req.optString("log_data"));
            if (logData == null) {
                return answer(0, "log_data not decodable", null);
            }
            JSONArray list = new JSONArray(logData);
            for (int i = 0; i < list.length(); i++) {
                events.add(list.getJSONObject(i));
            }
            return answer(1, "ok", new JSONObject());
        }
        return null;
    }

    /**
     * A new order, unless its m_order_id was already used (status 2, an order error).
     */
    private JSONObject createOrder(JSONObject req) throws Exception {
        String missing = missing(req, "m_order_id", "mid", "uid", "pay_amount", "pay_type");
        if (missing != null) {
            return answer(0, "missing " + missing, null);
        }
        for (JSONObject order : orders.values()) {
            if (order.getString("m_order_id").equals(req.getString("m_order_id"))) {
                return answer(2, "duplicate m_order_id " + req.getString("m_order_id"), null);
            }
        }
        String id = "T" + nextId++;
        JSONObject order = new JSONObject(req.toString())
                .put("order_id", id).put("p_order_id", "P" + id).put("pay_status", 1)
                .put("jump_url", url() + "/pay/" + id)
                .put("deepLink", "upi://pay?pa=merchant@bank&tn=" + id + "&am=" + req.getString("pay_amount"))
                .put("sdk_type", "").put("msg", "ok")
                .put("ORDER_ID", "P" + id).put("CUST_ID", req.getString("uid")).put("MID", req.getString("mid"))
                .put("TXN_AMOUNT", req.getString("pay_amount")).put("TOKEN", UUID.randomUUID().toString())
                .put("CALLBACK_URL", req.optString("callback_url")).put("CHECKSUMHASH", req.optString("checksum"))
                .put("CHANNEL_ID", req.optString("channel_id")).put("INDUSTRY_TYPE_ID", "Retail")
                .put("MOBILE_NO", req.optString("phone_number")).put("WEBSITE", "DEFAULT");
        if ("fc_web".equals(req.getString("pay_type")) && "upi".equals(req.optString("pay_channel"))) {
            // FenviNia hands its jump url to the chosen UPI app.
            order.put("jump_url", order.getString("deepLink"));
        }
        orders.put(id, order);
        JSONObject answer = withStatus(new JSONObject(order.toString()));
        for (String secret : new String[]{"card_number", "card_cvv", "card_expiry_mm", "card_expiry_yy", "card_holder_name"}) {
            answer.remove(secret);
        }
        return answer(1, "ok", answer);
    }

    /**
     * GET /pay/ID shows the order; /pay/ID/paid and /pay/ID/failed settle it. A card paid with is
     * kept for the order's phone number.
     */
    private synchronized String payPage(String rest) throws Exception {
        String[] parts = rest.split("/");
        JSONObject order = orders.get(parts[0]);
        if (order == null) {
            return "<html><body><p>No such order</p></body></html>";
        }
        String id = order.getString("order_id");
        if (parts.length > 1 && order.getInt("pay_status") == 1) {
            boolean paid = parts[1].equals("paid");
            order.put("pay_status", paid ? 2 : 3);
            if (paid && order.has("card_number")) {
                keepCard(order);
            }
        }
        int status = order.getInt("pay_status");
        if (status == 1) {
            return "<html><body><h3>Order " + id + "</h3><p>Amount " + order.getString("pay_amount") + " "
                    + order.optString("unit") + "</p><p><a id=\"pay\" href=\"/pay/" + id + "/paid\">Pay</a></p>"
                    + "<p><a id=\"fail\" href=\"/pay/" + id + "/failed\">Fail</a></p></body></html>";
        }
        return "<html><body><p>Order " + id + (status == 2 ? " paid" : " failed") + "</p></body></html>";
    }

    private void keepCard(JSONObject order) throws Exception {
        String user = order.optString("phone_number");
        JSONArray list = cards.get(user);
        if (list == null) {
            list = new JSONArray();
            cards.put(user, list);
        }
        String number = order.getString("card_number").replace(" ", "");
        String masked = "**** **** **** " + number.substring(Math.max(0, number.length() - 4));
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("masked_card").equals(masked)) {
                return;
            }
        }
        list.put(new JSONObject().put("card_id", "C" + nextId++).put("masked_card", masked)
                .put("name", order.optString("card_holder_name")));
    }

    private static JSONObject withStatus(JSONObject data) throws Exception {
        return new JSONObject(data.toString()).put("status", 1);
    }

    private static JSONObject answer(int status, String msg, Object data) {
        try {
            JSONObject answer = new JSONObject().put("status", status).put("msg", msg);
            return data == null ? answer : answer.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String missing(JSONObject req, String... keys) {
        for (String key : keys) {
            if (req.optString(key).isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
