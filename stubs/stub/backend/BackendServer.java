/*
 * Backend stand-in (not the app's real server, which can't be had): a small local server that answers the
 * /api/v2/ endpoints the app's request classes call, over HTTP (port 80) and HTTPS (port 443, stubs/stub.p12)
 * on System.getProperty("stub.addr", "127.0.0.1"). Its state lives in memory, seeded from stubs/backend-data.json.
 * The HTTP layer is read off plain sockets because the app sends raw query strings (JSON, spaces, UTF-8) that
 * com.sun.net.httpserver refuses with 400 before any handler runs.
 * Start: BackendServer.start() (idempotent, usable inside Robolectric) or main().
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    interface Route { JsonElement run(Req r) throws Exception; }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject user;

        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int num(String k, int def) {
            try { return Integer.parseInt(get(k).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    /** Thrown to end a request early with this status and body. */
    static final class Answer extends RuntimeException {
        final int status; final JsonElement body;
        Answer(int status, JsonElement body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    static final String DIR = System.getProperty("stub.dir", "stubs");
    static final String HOOKS = "backend-80";
    static final String APK_PATH = "/download/customer-release.apk";
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    static final Random RANDOM = new Random();
    static final Map<String, Route> ROUTES = new HashMap<>();
    static JsonObject db;
    static final Map<String, JsonObject> users = new HashMap<>();
    static final Map<String, JsonObject> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by the path of the URL image-update returned. */
    static final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    static int seq;
    private static BiFunction<String, String, String> hooks;

    static {
        ROUTES.put("auth/code-key", r -> ok(obj("key", db.get("sign_key"))));
        ROUTES.put("auth/verify-code", BackendServer::verifyCode);
        ROUTES.put("auth/register", BackendServer::register);
        // home, products, assessment, news, map
        ROUTES.put("product/config-list", BackendServer::configList);
        ROUTES.put("product/index-v2", BackendServer::homeV2);
        ROUTES.put("product/index", BackendServer::home);
        ROUTES.put("product/detail", BackendServer::productDetail);
        ROUTES.put("product/city-list", BackendServer::cityList);
        ROUTES.put("dict/district-list", BackendServer::districts);
        ROUTES.put("product/update-detail", r -> ok(db.get("update")));
        ROUTES.put("product/agreement", r -> ok(db.getAsJsonObject("contracts").get("agreement")));
        ROUTES.put("product/contract", BackendServer::contract);
        ROUTES.put("product/cycle-care", BackendServer::cycleCare);
        ROUTES.put("product/cycle-care-detail", BackendServer::cycleCareDetail);
        ROUTES.put("order/get-order-time-for-bjt", r -> ok(db.get("service_times")));
        ROUTES.put("order/order-labels", r -> ok(db.get("product_labels")));
        ROUTES.put("order/order-grade", r -> ok(new JsonPrimitive(grade(db.getAsJsonArray("product_labels"), "sub_items", r.get("labels")))));
        ROUTES.put("order/order-becare-labels", r -> ok(db.get("assessment")));
        ROUTES.put("order/becare-labels-order", BackendServer::assess);
        ROUTES.put("order/remark-code", r -> ok(filter(db.getAsJsonArray("remark_codes"), "describe_type", r.get("describe_type"))));
        ROUTES.put("public/qrcode-detail-v2", r -> ok(obj("qr_image_url", "http://www.careplus.example/api/qrcode/"
                + Integer.toHexString((r.get("url") + r.get("user_id")).hashCode()) + ".png")));
        ROUTES.put("news/category", r -> ok(obj("items", db.get("news_categories"))));
        ROUTES.put("news/list", BackendServer::newsList);
        ROUTES.put("map/range", r -> ok(city(r.get("city_id")) == null ? new JsonArray() : city(r.get("city_id")).get("range")));
        ROUTES.put("map/check", BackendServer::mapCheck);
        // caregivers, brokers, favourites
        ROUTES.put("caregiver/list", BackendServer::caregiverList);
        ROUTES.put("caregiver/detail", BackendServer::caregiverDetail);
        ROUTES.put("broker/list", BackendServer::brokerList);
        ROUTES.put("broker/detail", BackendServer::brokerDetail);
        ROUTES.put("search/person-list", BackendServer::search);
        ROUTES.put("customer/get-evaluation-tags", r -> ok(tags("caregiver", r.num("level", 5))));
        ROUTES.put("broker/get-evaluation-tags", r -> ok(tags("broker", r.num("level", 5))));
        ROUTES.put("favorite/caregiver-add", r -> favorite(r, "fav_caregivers", "caregiver_id", true));
        ROUTES.put("favorite/caregiver-del", r -> favorite(r, "fav_caregivers", "caregiver_id", false));
        ROUTES.put("favorite/broker-add", r -> favorite(r, "fav_brokers", "broker_id", true));
        ROUTES.put("favorite/broker-del", r -> favorite(r, "fav_brokers", "broker_id", false));
        ROUTES.put("favorite/caregiver-list", r -> favoriteList(r, "fav_caregivers"));
        ROUTES.put("favorite/broker-list", r -> favoriteList(r, "fav_brokers"));
        // account
        ROUTES.put("customer/profile-detail", BackendServer::profile);
        ROUTES.put("customer/profile-edit", BackendServer::profileEdit);
        ROUTES.put("customer/image-update", BackendServer::imageUpdate);
        ROUTES.put("customer/is-member-expired", r -> ok(new JsonPrimitive(!isMember(need(r)))));
        ROUTES.put("counter/detail", BackendServer::counter);
        ROUTES.put("point/list", BackendServer::points);
        ROUTES.put("message/list", r -> ok(page(reversed(arr(need(r), "messages")), r)));
        ROUTES.put("coupon/list", BackendServer::couponList);
        ROUTES.put("coupon/add", BackendServer::couponAdd);
        ROUTES.put("feedback/add", r -> note(r, "feedback", "message", "反馈成功"));
        ROUTES.put("complaint/add", r -> note(r, "complaints", "content", "投诉成功"));
        ROUTES.put("member/add", BackendServer::memberAdd);
        ROUTES.put("member/order-list", BackendServer::memberOrders);
        // care receivers and addresses
        ROUTES.put("customer/becare-list", r -> ok(obj("total", arr(need(r), "becares").size(), "items", arr(need(r), "becares"))));
        ROUTES.put("customer/becare-detail", BackendServer::becareDetail);
        ROUTES.put("customer/becare-add", r -> becareSave(r, true));
        ROUTES.put("customer/becare-edit", r -> becareSave(r, false));
        ROUTES.put("customer/becare-del", r -> remove(r, "becares", "becare_id", "删除成功"));
        ROUTES.put("customer/get-keshi", r -> ok(db.get("departments")));
        ROUTES.put("customer/address-list", r -> ok(arr(need(r), "addresses")));
        ROUTES.put("customer/get-default-address", r -> ok(defaultOf(arr(need(r), "addresses"))));
        ROUTES.put("customer/add-address", r -> addressSave(r, true));
        ROUTES.put("customer/edit-address", r -> addressSave(r, false));
        ROUTES.put("customer/del-address", r -> remove(r, "addresses", "id", "删除成功"));
        // care orders and payment
        ROUTES.put("order/prebook-detail", BackendServer::prebook);
        ROUTES.put("order/calculate-amount", BackendServer::calculate);
        ROUTES.put("order/add", BackendServer::orderAdd);
        ROUTES.put("order/edit", BackendServer::orderEdit);
        ROUTES.put("order/list", BackendServer::orderList);
        ROUTES.put("order/detail", BackendServer::orderDetail);
        ROUTES.put("order/cancel", BackendServer::orderCancel);
        ROUTES.put("order/order-contract", BackendServer::orderContract);
        ROUTES.put("order/caregivers", BackendServer::orderCaregivers);
        ROUTES.put("evaluation/add", BackendServer::evaluate);
        ROUTES.put("wxpay/payment", r -> payment(r, false));
        ROUTES.put("alipay/payment", r -> payment(r, true));
        // shop
        ROUTES.put("sc-goods/category", BackendServer::goodsCategories);
        ROUTES.put("sc-goods/get-shopping-cart", BackendServer::cart);
        ROUTES.put("sc-goods/add-to-shopping-cart", r -> cartChange(r, 1));
        ROUTES.put("sc-goods/cut-from-shopping-cart", r -> cartChange(r, -1));
        ROUTES.put("sc-order/calculate-amount", r -> ok(shopTotals(r.user, goodsLines(r.get("params")), r.get("coupon_id"))));
        ROUTES.put("sc-order/add", BackendServer::shopOrderAdd);
        ROUTES.put("sc-order/list", BackendServer::shopOrderList);
        ROUTES.put("sc-order/detail", r -> ok(shopOrder(r)));
        ROUTES.put("sc-order/cancel", BackendServer::shopOrderCancel);
        ROUTES.put("sc-order/del", BackendServer::shopOrderDel);
        ROUTES.put("sc-evaluation/add", BackendServer::goodsReviewAdd);
        ROUTES.put("sc-evaluation/list", r -> ok(reversed(filter(db.getAsJsonArray("goods_reviews"), "goods_id", r.get("goods_id")))));
    }

    // ---- start, stop and test hooks ----

    /** Starts the server once per JVM; later calls (also from other Robolectric class loaders) do nothing. */
    public static void start() {
        synchronized (Acceptor.class) {
            if (hooks == null) hooks = running();
            if (hooks == null) hooks = listen();
        }
    }

    private static BiFunction<String, String, String> listen() {
        try {
            reset();
            InetAddress addr = InetAddress.getByName(System.getProperty("stub.addr", "127.0.0.1"));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "/stub.p12")) { ks.load(in, "changeit".toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            new Acceptor(bind(ssl.getServerSocketFactory().createServerSocket(), addr, 443), "backend-443").start();
            Acceptor http = new Acceptor(bind(new ServerSocket(), addr, 80), HOOKS);
            http.start();
            log("listening on " + addr.getHostAddress() + " ports 80 and 443");
            return http;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Test hook: the last verification code "sent" to this phone, or null. */
    public static String lastCode(String phone) { return call("code", phone); }

    /** Test hook: marks a care or shop order paid (billing never does), so tests reach the paid states. */
    public static void markPaid(String orderNo) { call("paid", orderNo); }

    /** Test hook: finishes a care order's service (rateable) or marks a shop order received. */
    public static void markComplete(String orderNo) { call("complete", orderNo); }

    /** Test hook: the service of a paid care order has begun (status 5: cancelling it is a refund with a reason). */
    public static void markServing(String orderNo) { call("serving", orderNo); }

    /** Test hook: drops all users, tokens and orders and reloads the data file. */
    public static void resetState() { call("reset", ""); }

    /** The running server's accept thread, also when another Robolectric class loader started it. */
    @SuppressWarnings("unchecked")
    private static BiFunction<String, String, String> running() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(HOOKS) && t instanceof BiFunction) return (BiFunction<String, String, String>) t;
        return null;
    }

    private static String call(String name, String arg) {
        start();
        return hooks.apply(name, arg);
    }

    private static synchronized String hook(String name, String arg) {
        switch (name) {
            case "code": return codes.get(arg);
            case "paid": return paid(arg, false);
            case "complete": return paid(arg, true);
            case "serving": return serving(arg);
            case "reset": reset(); return null;
            default: return null;
        }
    }

    static synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(DIR + "/backend-data.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject defaults = db.getAsJsonObject("caregiver_defaults");
        for (JsonElement c : db.getAsJsonArray("caregivers"))
            for (Map.Entry<String, JsonElement> d : defaults.entrySet())
                if (!c.getAsJsonObject().has(d.getKey())) c.getAsJsonObject().add(d.getKey(), d.getValue().deepCopy());
        users.clear();
        tokens.clear();
        codes.clear();
        uploads.clear();
        seq = 1000;
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ---- HTTP over sockets ----

    private static ServerSocket bind(ServerSocket ss, InetAddress addr, int port) throws IOException {
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(addr, port), 50);
        return ss;
    }

    /** Accepts connections; the port-80 one also carries the test hooks to other class loaders. */
    static final class Acceptor extends Thread implements BiFunction<String, String, String> {
        final ServerSocket ss;

        Acceptor(ServerSocket ss, String name) {
            super(name);
            this.ss = ss;
            setDaemon(true);
        }

        @Override
        public String apply(String name, String arg) {
            return hook(name, arg);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "backend-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                Map<String, String> head = new HashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) head.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
                }
                byte[] body = new byte[Integer.parseInt(head.getOrDefault("content-length", "0"))];
                for (int n = 0, r; n < body.length; n += r) {
                    if ((r = in.read(body, n, body.length - n)) < 0) return;
                }
                String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
                int status = 200;
                String type = "application/json; charset=utf-8";
                byte[] reply;
                String path = target.split("\\?", 2)[0];
                if (path.equals(APK_PATH)) {
                    type = "application/vnd.android.package-archive";
                    reply = apk();
                } else if (uploads.containsKey(path)) {
                    type = "image/jpeg";
                    reply = uploads.get(path);
                } else {
                    JsonElement json;
                    try {
                        json = dispatch(path, target, head.getOrDefault("content-type", ""), body);
                    } catch (Answer a) {
                        status = a.status;
                        json = a.body;
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = 500;
                        json = env("500", String.valueOf(e), null);
                    }
                    reply = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
                }
                out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: " + type
                        + "\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // connection closed by the client
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString("UTF-8");
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    private static JsonElement dispatch(String path, String target, String contentType, byte[] body) throws Exception {
        Route route = path.startsWith("/api/v2/") ? ROUTES.get(path.substring(8)) : null;
        if (route == null) throw new Answer(404, env("404", "Not Found", null));
        Req r = new Req();
        if (target.contains("?")) form(r, target.substring(target.indexOf('?') + 1));
        int b = contentType.indexOf("boundary=");
        if (b >= 0) multipart(r, contentType.substring(b + 9), body);
        synchronized (BackendServer.class) {
            r.user = tokens.get(r.get("access-token"));
            JsonElement res = route.run(r);
            log(path + " -> " + (res.isJsonObject() ? res.getAsJsonObject().get("code") : res));
            return res;
        }
    }

    private static void form(Req r, String query) {
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** The app's multipart body: parts separated by "--boundary", text fields and file parts (form fields win over the query). */
    private static void multipart(Req r, String boundary, byte[] body) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (sep < 0 || name < 0 || name > sep) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, sep).contains("filename=\"")) r.files.put(key, bytes);
            else r.p.put(key, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] apk() {
        byte[] b = new byte[db.getAsJsonObject("update").get("apk_size").getAsInt()];
        new Random(7).nextBytes(b);
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        return b;
    }

    // ---- envelope, login and lookup helpers ----

    static JsonObject env(String code, String message, JsonElement data) {
        JsonObject o = obj("code", code, "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return env("200", "success", data);
    }

    static JsonObject fail(String message) {
        return env("400", message, null);
    }

    /** The logged-in user; no token gets the app's "not logged in" code, an unknown one HTTP 401. */
    static JsonObject need(Req r) {
        if (r.user != null) return r.user;
        if (r.get("access-token").isEmpty()) throw new Answer(200, env("4000001", "请先登录", null));
        throw new Answer(401, env("401", "登录已过期，请重新登录", null));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonArray filter(JsonArray a, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (value.isEmpty() || str(e.getAsJsonObject(), key).equals(value)) out.add(e);
        return out;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject page(JsonArray all, Req r) {
        int page = Math.max(1, r.num("page", 1)), size = Math.max(1, r.num("pagesize", 10));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        return obj("total", all.size(), "page", page, "pagesize", size, "items", items);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String money(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    static String nextId() {
        return String.valueOf(++seq);
    }

    static long secs() {
        return new Date().getTime() / 1000;
    }

    static JsonArray reversed(JsonArray a) {
        JsonArray out = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) out.add(a.get(i));
        return out;
    }

    static boolean has(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    static JsonObject city(String id) {
        return find(db.getAsJsonArray("cities"), "id", id);
    }

    static JsonObject product(String careType) {
        return find(db.getAsJsonArray("products"), "care_type", careType);
    }

    /** Care-type codes as the app's parsers read them: [{"1": "一对一陪护"}]. */
    static JsonArray careTypes(JsonArray codes) {
        JsonArray out = new JsonArray();
        for (JsonElement c : codes) {
            JsonObject p = product(c.getAsString());
            out.add(obj(c.getAsString(), p == null ? "" : str(p, "name")));
        }
        return out;
    }

    static JsonArray keyed(JsonArray texts) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < texts.size(); i++) out.add(obj(String.valueOf(i + 1), texts.get(i)));
        return out;
    }

    static void message(JsonObject u, String title, String contents) {
        arr(u, "messages").add(obj("msg_id", nextId(), "title", title, "contents", contents, "type", "1", "origin", "系统消息",
                "status", "0", "created_at", now()));
    }

    // ---- auth ----

    private static JsonElement verifyCode(Req r) {
        String phone = r.get("phone_number");
        String sign = lib.net.request.core.util.SignHelper.sign("YOUR_APP_ID-" + phone + "-" + r.get("version") + "-" + str(db, "sign_key"));
        if (!sign.equals(r.get("code_sign"))) return fail("签名校验失败");
        if (phone.length() != 11) return fail("手机号码格式错误");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
        return env("200", "验证码已发送", obj("phone_number", phone));
    }

    private static JsonElement register(Req r) {
        String phone = r.get("phone_number");
        if (r.get("verify_code").isEmpty() || !r.get("verify_code").equals(codes.get(phone))) return fail("验证码错误，请重新输入");
        codes.remove(phone);
        JsonObject u = users.get(phone);
        if (u == null) {
            u = obj("user_id", phone, "customer_id", nextId(), "name", "", "gender", "3", "image", "", "balance", "0.00", "member_until", "");
            users.put(phone, u);
            for (JsonElement id : db.getAsJsonArray("new_user_promotions")) grant(u, find(db.getAsJsonArray("promotions"), "promotion_id", id.getAsString()), "");
            arr(u, "points").add(obj("customer_id", str(u, "customer_id"), "order_no", "", "amount", "0.00", "created_at", now(), "point", 100));
            message(u, "欢迎加入", "注册成功，新人优惠券已放入您的账户。");
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, u);
        return ok(obj("access_token", token, "user_id", phone, "customer_id", str(u, "customer_id"), "image", str(u, "image")));
    }

    // ---- home, products, assessment ----

    private static JsonElement configList(Req r) {
        JsonArray products = new JsonArray(), cities = new JsonArray(), hot = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.add(obj("care_type", p.get("care_type"), "name", p.get("name"), "time_type", p.get("time_type")));
        }
        for (JsonElement e : db.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = obj("city_id", c.get("id"), "city_name", c.get("name"));
            cities.add(item);
            if (c.has("hot")) hot.add(item);
        }
        return ok(obj("product_item", obj("items", products), "city_item", obj("items", cities), "city_wait", obj("items", hot)));
    }

    /** The products the city offers; all of them for a city the data doesn't serve. */
    static JsonArray offered(String cityId) {
        JsonObject c = city(cityId);
        JsonArray out = new JsonArray();
        for (JsonElement p : db.getAsJsonArray("products"))
            if (c == null || has(c.getAsJsonArray("products"), str(p.getAsJsonObject(), "id"))) out.add(p);
        return out;
    }

    private static JsonElement homeV2(Req r) {
        JsonArray sections = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("product_groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray row = new JsonArray();
            for (JsonElement e : filter(offered(r.get("city_id")), "group", str(group, "id"))) {
                JsonObject p = e.getAsJsonObject();
                row.add(obj("id", p.get("id"), "care_type", p.get("care_type"), "name", p.get("name"), "image_url", p.get("image_url"),
                        "src", p.get("src"), "time_type", p.get("time_type")));
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            sections.add(obj("title", group.get("title"), "more_url", group.get("more_url"), "is_show_more", group.get("is_show_more"), "sub_items", rows));
        }
        return ok(obj("headPic", db.get("banners"), "items", sections, "smallPic", db.get("small_pics")));
    }

    private static JsonElement home(Req r) {
        JsonArray sections = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("product_groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement e : filter(offered(r.get("city_id")), "group", str(group, "id"))) {
                JsonObject p = e.getAsJsonObject();
                subs.add(obj("id", p.get("id"), "name", p.get("name"), "sub_name", p.get("sub_name"), "price", p.get("price"),
                        "price_unit", p.get("price_unit"), "member_price", p.get("member_price"), "labels", p.get("labels"),
                        "image_url", p.get("image_url"), "care_type", p.get("care_type"), "time_type", p.get("time_type"),
                        "src", p.get("src"), "act", 0, "group_id", group.get("id"), "activity", "", "hotPic", "", "to_prebook", false));
            }
            sections.add(obj("title", group.get("title"), "sub_title", group.get("sub_title"), "image_url", group.get("image_url"),
                    "is_show_more", 0, "sub_items_count", subs.size(), "time_type", group.get("time_type"), "is_online", true, "sub_items", subs));
        }
        return ok(obj("headPic", db.get("banners"), "smallPic", db.get("small_pics"), "items", sections));
    }

    private static JsonElement productDetail(Req r) {
        JsonObject p = product(r.get("care_type"));
        if (p == null) return fail("服务不存在");
        JsonArray eval = new JsonArray(), label = new JsonArray();
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonElement e : reversed(filter(db.getAsJsonArray("reviews"), "care_type", str(p, "care_type")))) {
            JsonObject v = e.getAsJsonObject();
            eval.add(obj("userName", v.get("customer_name"), "time", day(v.get("created_at").getAsLong()), "content", v.get("description"),
                    "reply", "", "level", v.get("level")));
            for (JsonElement t : v.getAsJsonArray("tags")) counts.merge(t.getAsString(), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> c : counts.entrySet()) label.add(obj("value", c.getKey(), "count", String.valueOf(c.getValue())));
        return ok(obj("top", obj("typeName", p.get("name"), "imageUrl", p.get("image_url"), "desc", p.get("desc"), "countCustomer", p.get("customers")),
                "detail", obj("service_content", p.get("service_content")), "evaluate", obj("label", label, "eval", eval)));
    }

    static String day(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(secs * 1000));
    }

    private static JsonElement cityList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray names = new JsonArray();
            for (JsonElement d : c.getAsJsonArray("districts")) names.add(d.getAsJsonObject().get("name"));
            out.add(obj("id", c.get("id"), "name", c.get("name"), "district", names));
        }
        return ok(out);
    }

    private static JsonElement districts(Req r) {
        JsonObject c = city(r.get("city_id"));
        return ok(c == null ? new JsonArray() : c.get("districts"));
    }

    private static JsonElement contract(Req r) {
        JsonObject care = db.getAsJsonObject("contracts").getAsJsonObject("care").deepCopy();
        JsonObject p = product(r.get("care_type"));
        if (p != null) care.addProperty("content", str(care, "content") + "<p>服务项目：" + str(p, "name") + "（" + str(p, "price") + str(p, "price_unit") + "）</p>");
        return ok(care);
    }

    private static JsonElement cycleCare(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("cycle_groups")) {
            JsonObject g = e.getAsJsonObject();
            out.add(obj("id", g.get("id"), "group", g.get("group"), "image_url", g.get("image_url"), "detail", g.get("items")));
        }
        JsonArray one = filter(out, "id", r.get("type"));
        return ok(one.size() > 0 ? one : out);
    }

    private static JsonElement cycleCareDetail(Req r) {
        for (JsonElement e : db.getAsJsonArray("cycle_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject item = find(g.getAsJsonArray("items"), "id", r.get("id"));
            if (item == null) continue;
            JsonArray labels = new JsonArray();
            for (JsonElement i : g.getAsJsonArray("items")) {
                JsonObject s = i.getAsJsonObject();
                labels.add(obj("group", g.get("group"), "id", s.get("id"), "text", s.get("title"), "care_type", s.get("care_type")));
            }
            return ok(obj("care_type", item.get("care_type"), "label", labels, "limit", item.get("limit"), "detail", item.get("detail"),
                    "banner", item.get("banner"), "service_content", item.get("service_content")));
        }
        return fail("服务不存在");
    }

    /** The highest grade among the chosen label ids ("1,4"), at least 1. */
    static int grade(JsonArray groups, String itemsKey, String ids) {
        int g = 1;
        for (JsonElement e : groups)
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray(itemsKey))
                if (("," + ids.replace(" ", "") + ",").contains("," + str(i.getAsJsonObject(), "id") + ","))
                    g = Math.max(g, i.getAsJsonObject().get("grade").getAsInt());
        return g;
    }

    private static JsonElement assess(Req r) {
        String labels = r.get("labels"), careType = "1";
        for (JsonElement e : db.getAsJsonArray("assessment"))
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items"))
                if (("," + labels + ",").contains("," + str(i.getAsJsonObject(), "id") + ",") && i.getAsJsonObject().has("care_type"))
                    careType = str(i.getAsJsonObject(), "care_type");
        int grade = grade(db.getAsJsonArray("assessment"), "items", labels);
        JsonObject p = product(careType);
        JsonArray types = new JsonArray();
        for (JsonElement e : filter(db.getAsJsonArray("products"), "group", str(p, "group"))) {
            JsonObject q = e.getAsJsonObject();
            if (q.getAsJsonObject("grade_prices").size() > 0)
                types.add(obj("care_type", q.get("care_type"), "caregiver_grade", Math.min(grade, q.getAsJsonObject("grade_prices").size()), "text", q.get("name")));
        }
        return ok(obj("care_type", careType, "title", "推荐" + str(p, "name"), "caregiver_grade", grade, "labels", labels, "care_types", types));
    }

    private static JsonElement newsList(Req r) {
        JsonArray all = filter(db.getAsJsonArray("news"), "category", r.get("category"));
        if (!r.get("is_show").isEmpty()) all = filter(all, "is_show", r.get("is_show"));
        return ok(page(all, r));
    }

    private static JsonElement mapCheck(Req r) {
        JsonObject c = city(r.get("city_id"));
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("lat"));
            lng = Double.parseDouble(r.get("lng"));
        } catch (NumberFormatException e) {
            return fail("位置无效");
        }
        boolean inside = false;
        JsonArray poly = c == null ? new JsonArray() : c.getAsJsonArray("range");
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double yi = poly.get(i).getAsJsonObject().get("lat").getAsDouble(), xi = poly.get(i).getAsJsonObject().get("lng").getAsDouble();
            double yj = poly.get(j).getAsJsonObject().get("lat").getAsDouble(), xj = poly.get(j).getAsJsonObject().get("lng").getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside ? env("200", "在服务范围内", null) : env("400", "当前位置不在服务范围内", null);
    }

    // ---- caregivers, brokers, favourites ----

    static final String[] AGES = {"20-29", "30-39", "40-49", "50-59", "60-200"};
    static final String[] YEARS = {"0-1", "2-4", "5-9", "10-100"};
    static final String[] DEGREES = {"小学", "初中", "高中", "中专", "大专", "本科及以上"};

    /** The list filters the app sends: indexes into its option lists, "0"/"" for any. */
    static boolean matches(JsonObject p, Req r) {
        int age = r.num("age_period", 0), years = r.num("care_years", 0), degree = r.num("degree", 0);
        String gender = r.get("gender"), place = r.get("native_place");
        if (!gender.isEmpty() && !gender.equals("0") && !gender.equals(str(p, "gender"))) return false;
        if (age >= 1 && age <= AGES.length && !within(str(p, "age"), AGES[age - 1])) return false;
        if (years >= 1 && years <= YEARS.length && !within(p.has("care_years") ? str(p, "care_years") : str(p, "service_years"), YEARS[years - 1])) return false;
        if (degree >= 1 && degree <= DEGREES.length && !DEGREES[degree - 1].equals(str(p, "degree"))) return false;
        if (!place.isEmpty() && !place.equals("0") && !place.equals("不限") && !str(p, "native_place").contains(place)) return false;
        if (!r.get("care_type").isEmpty() && !has(p.getAsJsonArray("care_type"), r.get("care_type"))) return false;
        if (!r.get("grade").isEmpty() && !r.get("grade").equals(str(p, "grade"))) return false;
        if (!r.get("broker_id").isEmpty() && !r.get("broker_id").equals(str(p, "broker_id"))) return false;
        return r.get("city_id").isEmpty() || r.get("city_id").equals(str(p, "city_id"));
    }

    static boolean within(String value, String range) {
        String[] b = range.split("-");
        try {
            int v = Integer.parseInt(value);
            return v >= Integer.parseInt(b[0]) && v <= Integer.parseInt(b[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A caregiver as the list parser (JsonModelParser.parseNurse) reads it. */
    static JsonObject nurse(JsonObject c) {
        JsonObject n = c.deepCopy();
        n.add("care_type", careTypes(c.getAsJsonArray("care_type")));
        return n;
    }

    /** A broker as parseControlTeacher reads it. */
    static JsonObject teacher(JsonObject b) {
        JsonObject t = b.deepCopy();
        t.add("care_type", careTypes(b.getAsJsonArray("care_type")));
        t.addProperty("caregiver_count", filter(db.getAsJsonArray("caregivers"), "broker_id", str(b, "broker_id")).size());
        t.add("care_specialty", keyed(b.getAsJsonArray("care_specialty")));
        t.add("certificate", keyed(b.getAsJsonArray("certificate")));
        JsonArray area = new JsonArray();
        for (JsonElement d : b.getAsJsonArray("service_area"))
            for (JsonElement c : db.getAsJsonArray("cities")) {
                JsonObject district = find(c.getAsJsonObject().getAsJsonArray("districts"), "district_id", d.getAsString());
                if (district != null) area.add(obj(d.getAsString(), district.get("name")));
            }
        t.add("service_area", area);
        return t;
    }

    private static JsonElement caregiverList(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("caregivers")) if (matches(e.getAsJsonObject(), r)) all.add(nurse(e.getAsJsonObject()));
        return ok(page(all, r));
    }

    static String levelId(int level) {
        return level >= 4 ? "1" : level == 3 ? "2" : "3";
    }

    private static JsonElement caregiverDetail(Req r) {
        String id = r.get("caregiver_id");
        JsonObject c = find(db.getAsJsonArray("caregivers"), "caregiver_id", id);
        if (c == null) return fail("护理员不存在");
        JsonArray all = reversed(filter(db.getAsJsonArray("reviews"), "caregiver_id", id)), items = new JsonArray();
        Map<String, Integer> levels = new java.util.LinkedHashMap<>(), tags = new java.util.LinkedHashMap<>();
        for (String l : new String[]{"1", "2", "3"}) levels.put(l, 0);
        for (JsonElement e : all) {
            JsonObject v = e.getAsJsonObject();
            String level = levelId(v.get("level").getAsInt());
            levels.merge(level, 1, Integer::sum);
            for (JsonElement t : v.getAsJsonArray("tags")) tags.merge(t.getAsString(), 1, Integer::sum);
            // "tag" and "final" carry the chosen level-label id or tag text
            boolean keep = true;
            for (String f : new String[]{r.get("tag"), r.get("final")})
                if (!f.isEmpty()) keep &= levels.containsKey(f) ? f.equals(level) : has(v.getAsJsonArray("tags"), f);
            if (keep) items.add(obj("evaluation_id", v.get("order_no"), "level", v.get("level"), "description", v.get("description"),
                    "created_at", day(v.get("created_at").getAsLong()), "order_no", v.get("order_no"), "broker_id", v.get("broker_id"),
                    "customer_name", v.get("customer_name"), "caregiver_id", id, "tags", v.get("tags")));
        }
        JsonArray levelLabels = new JsonArray(), tagLabels = new JsonArray(), gradeLabels = new JsonArray();
        String[] names = {"好评", "中评", "差评"};
        for (Map.Entry<String, Integer> l : levels.entrySet())
            levelLabels.add(obj("id", l.getKey(), "text", names[Integer.parseInt(l.getKey()) - 1], "count", String.valueOf(l.getValue())));
        for (Map.Entry<String, Integer> t : tags.entrySet()) tagLabels.add(obj("id", t.getKey(), "text", t.getKey(), "count", String.valueOf(t.getValue())));
        JsonObject grade = find(db.getAsJsonArray("caregiver_grades"), "id", str(c, "grade"));
        // the grade label counts the caregiver's reviews, all given at her grade
        if (grade != null) gradeLabels.add(obj("id", grade.get("id"), "text", grade.get("text"), "count", String.valueOf(all.size())));
        JsonObject cg = c.deepCopy();
        String[] blood = {"", "A", "B", "AB", "O"};
        cg.addProperty("age", Integer.parseInt(str(c, "age")));
        cg.addProperty("blood_group", blood[Integer.parseInt(str(c, "blood_group"))]);
        cg.addProperty("price", str(c, "service_price"));
        cg.addProperty("type", str(product(c.getAsJsonArray("care_type").get(0).getAsString()), "name"));
        cg.addProperty("grade", grade == null ? "" : str(grade, "text"));
        cg.addProperty("is_favor", r.user != null && has(arr(r.user, "fav_caregivers"), id));
        JsonArray train = c.getAsJsonArray("train");
        JsonObject trained = new JsonObject();
        for (int i = 0; i < train.size(); i++) trained.add(String.valueOf(i + 1), train.get(i));
        cg.add("train", train.size() == 0 ? train : trained);
        JsonArray brokers = new JsonArray();
        JsonObject b = find(db.getAsJsonArray("brokers"), "broker_id", str(c, "broker_id"));
        if (b != null) brokers.add(b);
        return ok(obj("labels", gradeLabels, "caregiver", single(cg), "broker", obj("items", brokers),
                "evaluation", obj("items", items, "tag_labels", tagLabels, "level_labels", levelLabels)));
    }

    static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonElement brokerList(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("brokers")) if (matches(e.getAsJsonObject(), r)) all.add(teacher(e.getAsJsonObject()));
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        all.forEach(sorted::add);
        if (r.get("order_by").equals("1")) sorted.sort((a, b) -> str(b.getAsJsonObject(), "positive_rating").compareTo(str(a.getAsJsonObject(), "positive_rating")));
        if (r.get("order_by").equals("2")) sorted.sort((a, b) -> b.getAsJsonObject().get("service_count").getAsInt() - a.getAsJsonObject().get("service_count").getAsInt());
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return ok(page(out, r));
    }

    private static JsonElement brokerDetail(Req r) {
        JsonObject b = find(db.getAsJsonArray("brokers"), "broker_id", r.get("broker_id"));
        if (b == null) return fail("老师不存在");
        JsonObject t = teacher(b);
        t.addProperty("is_favor", r.user != null && has(arr(r.user, "fav_brokers"), r.get("broker_id")));
        JsonArray items = new JsonArray();
        for (JsonElement e : filter(db.getAsJsonArray("caregivers"), "broker_id", str(b, "broker_id"))) {
            JsonObject n = nurse(e.getAsJsonObject());
            n.addProperty("age", Integer.parseInt(str(n, "age")));
            items.add(n);
        }
        return ok(obj("broker", single(t), "caregiver", obj("items", items)));
    }

    private static JsonElement search(Req r) {
        String name = r.get("filter_name");
        JsonArray brokers = new JsonArray(), caregivers = new JsonArray(), items = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("brokers"))
            if (str(e.getAsJsonObject(), "name").contains(name)) brokers.add(obj("item", teacher(e.getAsJsonObject())));
        for (JsonElement e : db.getAsJsonArray("caregivers"))
            if (str(e.getAsJsonObject(), "name").contains(name)) caregivers.add(obj("item", nurse(e.getAsJsonObject())));
        for (JsonElement e : r.get("person_type").equals("2") ? brokers : caregivers) items.add(e.getAsJsonObject().get("item"));
        return ok(obj("broker", brokers, "caregiver", caregivers, "total", items.size(), "items", items));
    }

    static JsonElement tags(String kind, int level) {
        return db.getAsJsonObject("evaluation_tags").getAsJsonObject(kind).get(level >= 4 ? "good" : level == 3 ? "mid" : "bad");
    }

    private static JsonElement favorite(Req r, String list, String idKey, boolean add) {
        JsonObject u = need(r);
        String id = r.get(idKey);
        if (find(db.getAsJsonArray(list.equals("fav_brokers") ? "brokers" : "caregivers"), idKey, id) == null) return fail("收藏对象不存在");
        JsonArray favs = arr(u, list);
        favs.remove(new JsonPrimitive(id));
        if (add) favs.add(id);
        return env("200", add ? "收藏成功" : "已取消收藏", null);
    }

    private static JsonElement favoriteList(Req r, String list) {
        JsonArray out = new JsonArray();
        boolean brokers = list.equals("fav_brokers");
        for (JsonElement id : reversed(arr(need(r), list))) {
            JsonObject p = find(db.getAsJsonArray(brokers ? "brokers" : "caregivers"), brokers ? "broker_id" : "caregiver_id", id.getAsString());
            if (p != null) out.add(brokers ? teacher(p) : nurse(p));
        }
        return ok(page(out, r));
    }

    // ---- account ----

    static boolean isMember(JsonObject u) {
        return str(u, "member_until").compareTo(today()) >= 0;
    }

    private static JsonElement profile(Req r) {
        JsonObject u = need(r);
        return ok(single(obj("name", u.get("name"), "gender", u.get("gender"), "image", u.get("image"), "phone", u.get("user_id"),
                "customer_id", u.get("customer_id"))));
    }

    private static JsonElement profileEdit(Req r) {
        JsonObject u = need(r);
        for (String k : new String[]{"name", "gender", "image"}) if (!r.get(k).isEmpty()) u.addProperty(k, r.get(k));
        return env("200", "保存成功", null);
    }

    private static JsonElement imageUpdate(Req r) {
        need(r);
        byte[] image = r.files.get("image_files");
        if (image == null || image.length == 0) return fail("请选择图片");
        String name = "uploads/" + today().replace("-", "") + "/" + nextId() + ".jpg";
        uploads.put("/api/" + name, image);
        log("stored upload " + name + " (" + image.length + " bytes)");
        return ok(single(obj("url", "http://www.careplus.example/api/" + name, "url_file", name)));
    }

    private static JsonElement counter(Req r) {
        JsonObject u = need(r);
        int points = 0, coupons = 0;
        for (JsonElement e : arr(u, "points")) points += e.getAsJsonObject().get("point").getAsInt();
        for (JsonElement e : arr(u, "coupons")) if (usable(e.getAsJsonObject())) coupons++;
        return ok(obj("point_count", points, "coupon_count", String.valueOf(coupons), "balance", str(u, "balance")));
    }

    private static JsonElement points(Req r) {
        JsonObject u = need(r);
        int sum = 0;
        for (JsonElement e : arr(u, "points")) sum += e.getAsJsonObject().get("point").getAsInt();
        JsonObject page = page(reversed(arr(u, "points")), r);
        page.addProperty("count", String.valueOf(sum));
        return ok(page);
    }

    private static JsonElement note(Req r, String list, String textKey, String done) {
        JsonObject u = need(r);
        if (r.get(textKey).trim().isEmpty()) return fail("内容不能为空");
        arr(db, list).add(obj("customer_id", u.get("customer_id"), "text", r.get(textKey), "order_no", r.get("order_no"), "created_at", now()));
        return env("200", done, null);
    }

    // ---- coupons ----

    static void grant(JsonObject u, JsonObject promotion, String code) {
        long start = secs();
        JsonObject c = promotion.deepCopy();
        c.addProperty("coupon_id", Integer.parseInt(nextId()));
        c.addProperty("code", code.isEmpty() ? "CP" + str(c, "coupon_id") : code);
        c.addProperty("start_time", String.valueOf(start));
        c.addProperty("end_time", String.valueOf(start + promotion.get("days").getAsLong() * 86400));
        c.addProperty("status", "1");
        c.addProperty("order_no", "");
        arr(u, "coupons").add(c);
    }

    static boolean usable(JsonObject c) {
        return str(c, "status").equals("1") && Long.parseLong(str(c, "end_time")) >= secs();
    }

    /** The discount a coupon gives on this amount for this care type, or -1 when it can't be used. */
    static double couponOff(JsonObject c, String careType, double amount) {
        if (c == null || !usable(c) || !c.getAsJsonObject("apply_care_type").has(careType) || amount < c.get("over_amount").getAsDouble()) return -1;
        String discount = str(c, "coupon_discount");
        return discount.isEmpty() ? Math.min(amount, c.get("coupon_amount").getAsDouble()) : amount * (100 - Double.parseDouble(discount)) / 100;
    }

    static JsonObject coupon(JsonObject u, String id) {
        return u == null || id.isEmpty() ? null : find(arr(u, "coupons"), "coupon_id", id);
    }

    private static JsonElement couponList(Req r) {
        JsonObject u = need(r);
        boolean available = !r.get("filter_status").equals("history");
        String careType = r.get("care_type");
        JsonArray out = new JsonArray();
        for (JsonElement e : reversed(arr(u, "coupons"))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (usable(c) != available || (!careType.isEmpty() && !c.getAsJsonObject("apply_care_type").has(careType))) continue;
            double amount = r.get("amount").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r.get("amount"));
            boolean fits = !available || amount >= c.get("over_amount").getAsDouble();
            c.addProperty("is_available", String.valueOf(fits && available));
            c.addProperty("msg", fits ? "" : "订单满" + str(c, "over_amount") + "元可用");
            c.addProperty("display_status", usable(c) ? "normal" : str(c, "status").equals("2") ? "used" : "expired");
            out.add(c);
        }
        return ok(page(out, r));
    }

    private static JsonElement couponAdd(Req r) {
        JsonObject u = need(r);
        String code = r.get("promotion_id").trim();
        JsonObject redeem = null;
        for (JsonElement e : db.getAsJsonArray("redeem_codes")) if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) redeem = e.getAsJsonObject();
        JsonObject promotion = find(db.getAsJsonArray("promotions"), "promotion_id", redeem == null ? code : str(redeem, "promotion_id"));
        if (promotion == null) return fail("优惠券不存在，请核对券号");
        String key = redeem == null ? "P" + code : str(redeem, "code");
        if (has(arr(u, "redeemed"), key)) return env("201", "优惠券已添加过", null);
        arr(u, "redeemed").add(key);
        grant(u, promotion, redeem == null ? "" : str(redeem, "code"));
        return env("200", "领取成功", null);
    }

    // ---- membership ----

    private static JsonElement memberAdd(Req r) {
        JsonObject u = need(r);
        JsonObject p = find(db.getAsJsonArray("member_products"), "id", r.get("member_product_id"));
        if (p == null) return fail("会员产品不存在");
        String no = "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
        arr(u, "member_orders").add(obj("order_no", no, "member_product_id", p.get("id"), "name", p.get("title"), "amount", p.get("amount"),
                "month_count", p.get("month_count"), "pay_status", "1", "valid_till", "", "city_id", r.get("city_id"), "created_at", now()));
        return ok(obj("order_no", no));
    }

    private static JsonElement memberOrders(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : reversed(arr(need(r), "member_orders"))) {
            JsonObject m = e.getAsJsonObject();
            out.add(obj("name", m.get("name"), "amount", m.get("amount"), "created_at", m.get("created_at"), "valid_till", m.get("valid_till"),
                    "period", str(m, "month_count") + "个月", "status", str(m, "pay_status").equals("3") ? "已支付" : "待支付"));
        }
        return ok(out);
    }

    // ---- care receivers and addresses ----

    static final String[] BECARE_FIELDS = {"name", "age", "gender", "height", "weight", "selfcare_type", "city_name", "district_name", "province_id",
            "detailed_address", "mark_address", "is_default", "axis_x", "axis_y", "type", "remark", "hospital", "office", "building", "floor", "bed"};
    static final String[] ADDRESS_FIELDS = {"contact_name", "contact_phone", "gender", "province_name", "city_name", "district_name", "address", "is_default"};

    private static JsonElement becareDetail(Req r) {
        JsonObject b = find(arr(need(r), "becares"), "becare_id", r.get("becare_id"));
        if (b == null) return fail("被照护人不存在");
        JsonObject d = b.deepCopy();
        d.addProperty("gender", str(b, "gender").equals("1") ? "女" : str(b, "gender").equals("2") ? "男" : "");
        return ok(obj("items", single(d)));
    }

    private static JsonElement becareSave(Req r, boolean add) {
        JsonObject u = need(r);
        JsonArray list = arr(u, "becares");
        JsonObject b = add ? obj("becare_id", nextId(), "customer_id", u.get("customer_id"), "is_default", list.size() == 0 ? "1" : "0")
                : find(list, "becare_id", r.get("becare_id"));
        if (b == null) return fail("被照护人不存在");
        if (add && r.get("name").trim().isEmpty()) return fail("请填写被照护人姓名");
        for (String k : BECARE_FIELDS) if (r.p.containsKey(k) && (add || !r.get(k).isEmpty())) b.addProperty(k, r.get(k));
        if (add) list.add(b);
        defaults(list, b, "becare_id");
        return env("200", add ? "添加成功" : "修改成功", obj("becare_id", b.get("becare_id")));
    }

    private static JsonElement addressSave(Req r, boolean add) {
        JsonObject u = need(r);
        JsonArray list = arr(u, "addresses");
        JsonObject a = add ? obj("id", nextId(), "customer_id", u.get("customer_id"), "is_default", list.size() == 0 ? "1" : "0") : find(list, "id", r.get("id"));
        if (a == null) return fail("地址不存在");
        if (add && (r.get("contact_name").trim().isEmpty() || r.get("contact_phone").trim().isEmpty())) return fail("请填写收货人和电话");
        for (String k : ADDRESS_FIELDS) if (r.p.containsKey(k) && (add || !r.get(k).isEmpty())) a.addProperty(k, r.get(k));
        if (add) list.add(a);
        defaults(list, a, "id");
        return env("200", add ? "添加成功" : "修改成功", obj("id", a.get("id")));
    }

    /** Keeps one default entry: the one just marked, else the first. */
    static void defaults(JsonArray list, JsonObject changed, String idKey) {
        boolean marked = str(changed, "is_default").equals("1");
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (marked && o != changed) o.addProperty("is_default", "0");
        }
        if (list.size() > 0 && defaultOf(list).isJsonNull()) list.get(0).getAsJsonObject().addProperty("is_default", "1");
    }

    static JsonElement defaultOf(JsonArray list) {
        JsonObject d = find(list, "is_default", "1");
        return d == null ? JsonNull.INSTANCE : d;
    }

    private static JsonElement remove(Req r, String list, String idKey, String done) {
        JsonArray a = arr(need(r), list);
        JsonObject o = find(a, idKey, r.get(idKey));
        if (o == null) return fail("记录不存在");
        a.remove(o);
        if (a.size() > 0) defaults(a, a.get(0).getAsJsonObject(), idKey);
        return env("200", done, null);
    }

    // ---- care orders ----

    static final String[] PROGRESS = {"提交订单", "支付订单", "服务中", "服务完成"};

    static long parseDate(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy.MM.dd HH:mm", "yyyy.MM.dd"}) {
            try {
                return new SimpleDateFormat(f).parse(s.trim()).getTime() / 1000;
            } catch (Exception e) {
                // next pattern
            }
        }
        return secs();
    }

    /** The cycle item with this care_type, or with this title. */
    static JsonObject cycleItem(String careType) {
        for (JsonElement g : db.getAsJsonArray("cycle_groups")) {
            JsonArray items = g.getAsJsonObject().getAsJsonArray("items");
            JsonObject i = find(items, "care_type", careType);
            if (i == null) i = find(items, "title", careType);
            if (i != null) return i;
        }
        return null;
    }

    /**
     * The price of a care order: the product's price for the caregiver grade (member price for members and
     * for an order that buys a membership) times the days, less the coupon, plus the membership fee.
     */
    static JsonObject price(JsonObject u, Req r, JsonObject p) {
        JsonObject grades = p.getAsJsonObject("grade_prices");
        double unit = grades.has(r.get("caregiver_grade")) ? grades.get(r.get("caregiver_grade")).getAsDouble() : p.get("price").getAsDouble();
        JsonObject member = find(db.getAsJsonArray("member_products"), "id", r.get("member_type"));
        double cut = member != null || (u != null && isMember(u)) ? p.get("price").getAsDouble() - p.get("member_price").getAsDouble() : 0;
        // cycle care books one entry of special_value per time, each the care_type ("302,302,302") or, from the package list, the title of a cycle item
        String[] times = str(p, "time_type").equals("time") && !r.get("special_value").isEmpty() ? r.get("special_value").split(",") : null;
        int count = times != null ? times.length : Math.max(1, r.num("days", 1));
        double amount = (unit - cut) * count, fee = member == null ? 0 : member.get("amount").getAsDouble();
        if (times != null) {
            amount = 0;
            for (String t : times) {
                JsonObject item = cycleItem(t.trim());
                amount += (item == null ? unit : item.get("price").getAsDouble()) - cut;
            }
        }
        unit = amount / count;
        JsonObject c = coupon(u, r.get("coupon_id"));
        double off = couponOff(c, str(p, "care_type"), amount);
        String unitName = str(p, "price_unit").replace("元/", "");
        JsonArray body = new JsonArray();
        body.add(obj("title", "服务费", "price", "￥" + money(amount), "description", money(unit) + str(p, "price_unit") + " × " + count + unitName, "color", ""));
        if (off > 0) body.add(obj("title", "优惠券", "price", "-￥" + money(off), "description", str(c, "title"), "color", "#FF5A5F"));
        if (member != null) body.add(obj("title", "会员费", "price", "￥" + money(fee), "description", str(member, "title"), "color", ""));
        JsonObject res = obj("amount", money(amount), "real_price", money(amount - Math.max(off, 0) + fee), "unit", money(unit), "count", count,
                "coupon_off", money(Math.max(off, 0)), "member_amount", money(fee), "body", body);
        res.addProperty("coupon_error", c == null ? !r.get("coupon_id").isEmpty() && !r.get("coupon_id").equals("0") : off < 0);
        return res;
    }

    private static JsonElement calculate(Req r) {
        JsonObject p = product(r.get("care_type"));
        if (p == null) return fail("请选择服务类型");
        JsonObject u = r.user, price = price(u, r, p);
        boolean member = u != null && isMember(u);
        JsonArray members = str(p, "time_type").equals("month") && !member ? db.getAsJsonArray("member_products") : new JsonArray();
        String referPrice = member ? "" : money(price.get("amount").getAsDouble()
                - (p.get("price").getAsDouble() - p.get("member_price").getAsDouble()) * price.get("count").getAsInt());
        return ok(obj("amount", price.get("amount"), "real_price", price.get("real_price"), "refer_price", referPrice,
                "tips", price.get("coupon_error").getAsBoolean() ? "所选优惠券不满足使用条件" : "",
                "detail", obj("head", str(p, "name"), "body", price.get("body"), "foot", "合计￥" + str(price, "real_price")),
                "members", members, "error_msg", "", "day_left", "", "time_type_text", str(p, "price_unit").replace("元/", ""),
                "deposit", money(p.get("deposit").getAsDouble()), "caregiver_amount", money(price.get("amount").getAsDouble() * 0.8),
                "ka_discount", "0.00", "member_discount_tip", member ? "已享会员价" : "开通会员可享会员价"));
    }

    /** Fills the order's amounts, state texts and progress from its fields. */
    static void refresh(JsonObject o) {
        String s = str(o, "display_status");
        int lighted = s.equals("paid") || s.equals("refunding") ? 2 : s.equals("complete") ? 4 : 1;
        JsonArray titles = new JsonArray();
        for (String t : PROGRESS) titles.add(t);
        o.add("progress", obj("lighted", String.valueOf(lighted), "titles", titles));
        boolean paid = o.get("pay_status").getAsInt() == 3;
        o.addProperty("display_order_amount", str(o, "amount"));
        o.addProperty("display_order_realpay", str(o, "realpay"));
        o.addProperty("display_order_paid", paid ? str(o, "realpay") : "0.00");
        o.addProperty("unpaid_amount", paid || s.equals("cancel") ? "0.00" : str(o, "realpay"));
        o.addProperty("can_rebook", !s.equals("unpaid") && !s.equals("paid"));
    }

    static void setPrice(JsonObject o, JsonObject price) {
        o.addProperty("amount", str(price, "amount"));
        o.addProperty("realpay", str(price, "real_price"));
        o.addProperty("price", str(price, "unit"));
        o.addProperty("days", str(price, "count"));
        o.addProperty("coupon_discount", str(price, "coupon_off"));
        o.addProperty("member_order_amount", str(price, "member_amount"));
        o.add("amount_detail", obj("body", price.get("body"), "tips", "", "amount", price.get("real_price")));
    }

    /** Moves a coupon from its old order to this one (or frees it). */
    static void useCoupon(JsonObject u, JsonObject o, String couponId) {
        JsonObject old = coupon(u, str(o, "coupon_id"));
        if (old != null) {
            old.addProperty("status", "1");
            old.addProperty("order_no", "");
        }
        JsonObject c = coupon(u, couponId);
        o.addProperty("coupon_id", c == null ? "" : couponId);
        if (c != null) {
            c.addProperty("status", "2");
            c.addProperty("order_no", str(o, "order_no"));
        }
    }

    static void becareInto(JsonObject u, JsonObject o, String becareId) {
        JsonObject b = find(arr(u, "becares"), "becare_id", becareId);
        if (b == null) return;
        o.addProperty("becare_id", becareId);
        o.addProperty("becare_name", str(b, "name"));
        o.addProperty("becare_gender", str(b, "gender"));
        o.addProperty("becare_district_name", str(b, "district_name"));
        o.addProperty("detailed_address", str(b, "detailed_address"));
        o.add("becare", obj("gender", b.get("gender"), "detailed_address", b.get("detailed_address"), "mark_address", b.get("mark_address")));
    }

    private static JsonElement orderAdd(Req r) {
        JsonObject u = need(r);
        JsonObject p = product(r.get("care_type"));
        if (p == null) return fail("请选择服务类型");
        JsonObject price = price(u, r, p);
        if (price.get("coupon_error").getAsBoolean()) return fail("所选优惠券不可用");
        String no = "C" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
        long start = parseDate(r.get("start_date")), days = price.get("count").getAsLong();
        boolean month = str(p, "time_type").equals("month");
        JsonObject cityObj = city(r.get("city_id"));
        JsonObject o = obj("order_no", no, "customer_id", u.get("customer_id"), "care_type", p.get("care_type"), "care_type_text", p.get("name"),
                "time_type", p.get("time_type"), "status", 1, "pay_status", 1, "display_status", "unpaid",
                "is_contract", r.get("is_contract").equals("1") ? "1" : "0", "evaluation_status", "0",
                "pay_type", r.get("pay_type").isEmpty() ? "1" : r.get("pay_type"), "caregiver_grade", r.get("caregiver_grade"),
                "product_level", r.get("product_level"), "special_value", r.get("special_value"), "deposit", money(p.get("deposit").getAsDouble()),
                "created_at", String.valueOf(secs()), "start_date", String.valueOf(start),
                "end_date", String.valueOf(start + (month ? days * 30 : days) * 86400), "months", month ? String.valueOf(days) : "0",
                "city_id", r.get("city_id"), "city_name", cityObj == null ? "" : str(cityObj, "name"),
                "contact_name", r.get("contact_name"), "contact_phone", r.get("contact_phone"), "remark", r.get("remark"),
                "address_type", r.get("address_type"), "entry_type", r.get("entry_type"), "promotion_id", r.get("promotion_id"),
                "other_discount", "0.00", "default_amount_type", "1", "insurance", "", "order_image", p.get("image_url"), "act", "0",
                "broker_id", "", "caregiver_id", r.get("caregiver_id"), "becare_id", "", "becare_name", "", "becare_gender", "",
                "becare_district_name", "", "detailed_address", "", "becare", obj(), "brokers", new JsonArray(), "caregivers", new JsonArray(),
                "labels", r.get("fenbingzhong_labels"), "pinggu_labels", r.get("pinggu_labels"));
        becareInto(u, o, r.get("becare_id"));
        setPrice(o, price);
        useCoupon(u, o, r.get("coupon_id"));
        JsonObject member = find(db.getAsJsonArray("member_products"), "id", r.get("member_type"));
        if (member != null) {
            String mno = "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
            arr(u, "member_orders").add(obj("order_no", mno, "member_product_id", member.get("id"), "name", member.get("title"),
                    "amount", member.get("amount"), "month_count", member.get("month_count"), "pay_status", "1", "valid_till", "",
                    "city_id", r.get("city_id"), "created_at", now(), "care_order_no", no));
            o.addProperty("member_order_no", mno);
        }
        refresh(o);
        arr(u, "orders").add(o);
        message(u, "订单已提交", "您的" + str(p, "name") + "订单" + no + "已提交，请尽快支付。");
        return ok(obj("order_no", no));
    }

    static JsonObject order(JsonObject u, String no) {
        return find(arr(u, "orders"), "order_no", no);
    }

    private static JsonElement orderEdit(Req r) {
        JsonObject u = need(r);
        JsonObject o = order(u, r.get("order_no"));
        if (o == null) return fail("订单不存在");
        if (!str(o, "display_status").equals("unpaid")) return fail("当前订单状态不可修改");
        r.p.putIfAbsent("caregiver_grade", str(o, "caregiver_grade"));
        r.p.putIfAbsent("days", str(o, "days"));
        JsonObject own = coupon(u, str(o, "coupon_id"));
        if (own != null) own.addProperty("status", "1");
        JsonObject price = price(u, r, product(str(o, "care_type")));
        if (own != null) own.addProperty("status", "2");
        if (price.get("coupon_error").getAsBoolean()) return env("4022222", "修改后订单不满足优惠券使用条件，是否不使用优惠券继续修改？", null);
        for (String k : new String[]{"contact_name", "contact_phone", "remark", "pay_type", "address_type", "product_level", "special_value", "caregiver_grade"})
            if (!r.get(k).isEmpty()) o.addProperty(k, r.get(k));
        if (!r.get("start_date").isEmpty()) o.addProperty("start_date", String.valueOf(parseDate(r.get("start_date"))));
        if (!r.get("becare_id").isEmpty()) becareInto(u, o, r.get("becare_id"));
        if (!r.get("becare_detailed_address").isEmpty()) o.addProperty("detailed_address", r.get("becare_detailed_address"));
        for (JsonElement c : db.getAsJsonArray("cities")) {
            JsonObject d = find(c.getAsJsonObject().getAsJsonArray("districts"), "district_id", r.get("becare_district_id"));
            if (d != null) o.addProperty("becare_district_name", str(d, "name"));
        }
        setPrice(o, price);
        useCoupon(u, o, r.get("coupon_id"));
        refresh(o);
        return env("200", "修改成功", obj("order_no", o.get("order_no")));
    }

    private static JsonElement orderList(Req r) {
        String f = r.get("filter_status");
        JsonArray out = new JsonArray();
        for (JsonElement e : reversed(arr(need(r), "orders"))) {
            String s = str(e.getAsJsonObject(), "display_status");
            boolean undone = s.equals("unpaid") || s.equals("paid") || s.equals("refunding");
            if (f.isEmpty() || f.equals("all") || (f.equals("undone") ? undone : f.equals(s))) out.add(e);
        }
        return ok(page(out, r));
    }

    private static JsonElement orderDetail(Req r) {
        JsonObject u = need(r);
        JsonObject o = order(u, r.get("order_no"));
        if (o == null) return fail("订单不存在");
        JsonObject m = find(arr(u, "member_orders"), "order_no", str(o, "member_order_no"));
        double pay = Double.parseDouble(str(o, "realpay"));
        return ok(obj("order", single(o), "member_order", m, "broker", obj("items", o.get("brokers")), "caregiver", obj("items", o.get("caregivers")),
                "amount_estimate", obj("platform_amount", money(pay * 0.1), "caregiver_amount", money(pay * 0.8), "broker_amount", money(pay * 0.1),
                        "assign_amount", "0.00")));
    }

    private static JsonElement orderCancel(Req r) {
        JsonObject u = need(r);
        JsonObject o = order(u, r.get("order_no"));
        if (o == null) return fail("订单不存在");
        String s = str(o, "display_status");
        if (!s.equals("unpaid") && !s.equals("paid")) return fail("当前订单不可取消");
        o.addProperty("refund_type", r.get("refund_type"));
        o.addProperty("refund_content", r.get("refund_content"));
        o.addProperty("display_status", s.equals("unpaid") ? "cancel" : "refunding");
        o.addProperty("status", s.equals("unpaid") ? 7 : 8);
        if (s.equals("unpaid")) useCoupon(u, o, "");
        refresh(o);
        return env("200", s.equals("unpaid") ? "订单已取消" : "退款申请已提交", null);
    }

    private static JsonElement orderContract(Req r) {
        JsonObject o = order(need(r), r.get("order_no"));
        if (o == null) return fail("订单不存在");
        if (r.get("is_contract").equals("1")) o.addProperty("is_contract", "1");
        return ok(new JsonPrimitive(str(o, "is_contract").equals("1")));
    }

    private static JsonElement orderCaregivers(Req r) {
        JsonObject o = order(need(r), r.get("order_no"));
        if (o == null) return fail("订单不存在");
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("caregivers")) {
            JsonObject c = e.getAsJsonObject();
            out.add(obj("caregiver_id", c.get("caregiver_id"), "caregiver_name", c.get("name"), "image", c.get("image")));
        }
        return ok(out);
    }

    /** The rating of a finished order: becomes reviews of its broker and caregivers. */
    private static JsonElement evaluate(Req r) {
        JsonObject u = need(r);
        JsonObject o = order(u, r.get("order_no"));
        if (o == null) return fail("订单不存在");
        if (!str(o, "display_status").equals("complete") || !str(o, "evaluation_status").equals("1")) return fail("当前订单不可评价");
        JsonObject pack = JsonParser.parseString(r.get("pack").isEmpty() ? "{}" : r.get("pack")).getAsJsonObject();
        String customer = str(u, "name").isEmpty() ? str(u, "user_id").substring(0, 3) + "****" : str(u, "name");
        JsonArray rated = new JsonArray();
        if (pack.has("broker") && pack.get("broker").isJsonObject()) rated.add(pack.get("broker"));
        if (pack.has("caregiver") && pack.get("caregiver").isJsonArray()) rated.addAll(pack.getAsJsonArray("caregiver"));
        for (JsonElement e : rated) {
            JsonObject v = e.getAsJsonObject();
            JsonArray tags = new JsonArray();
            for (String t : str(v, "tags").replaceAll("[\\[\\]\"]", "").split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
            db.getAsJsonArray("reviews").add(obj("caregiver_id", str(v, "caregiver_id"), "broker_id", v.has("broker_id") ? str(v, "broker_id") : str(o, "broker_id"),
                    "order_no", o.get("order_no"), "customer_name", customer, "level", v.has("level") ? v.get("level").getAsInt() : 5, "tags", tags,
                    "description", r.get("description"), "created_at", secs(), "care_type", o.get("care_type")));
        }
        o.addProperty("evaluation_status", "2");
        return env("200", "评价成功", null);
    }

    private static JsonElement prebook(Req r) {
        JsonObject u = need(r);
        JsonObject p = product(r.get("care_type"));
        if (p == null) return fail("请选择服务类型");
        JsonArray prices = new JsonArray();
        JsonObject grades = p.getAsJsonObject("grade_prices");
        if (grades.size() == 0) grades = obj("1", p.get("price"));
        for (Map.Entry<String, JsonElement> g : grades.entrySet())
            prices.add(obj("caregiver_grade", Integer.parseInt(g.getKey()), "price", g.getValue().getAsInt(), "time", 1, "time_type", p.get("time_type")));
        JsonObject item = obj("care_type", p.get("care_type"), "time_type", p.get("time_type"), "price_list", prices);
        String tt = str(p, "time_type");
        JsonObject data = obj("serive_price", obj("start", 1, "end", tt.equals("month") ? 12 : tt.equals("time") ? 10 : 30, "items", single(item)),
                "pay_type", obj("items", db.get("pay_types")),
                "desc", obj("amount", obj("title", "费用说明", "detail", "服务费按" + str(p, "price_unit") + "计算，会员享会员价。", "image_width", 0, "image_height", 0)));
        JsonElement b = defaultOf(arr(u, "becares"));
        if (b.isJsonObject()) data.add("becare", obj("becare_id", b.getAsJsonObject().get("becare_id"), "name", b.getAsJsonObject().get("name"),
                "detailed_address", b.getAsJsonObject().get("detailed_address"), "mark_address", b.getAsJsonObject().get("mark_address")));
        JsonObject o = order(u, r.get("order_no"));
        if (o != null && o.getAsJsonArray("caregivers").size() > 0)
            data.add("caregiver", obj("caregiver_id", o.getAsJsonArray("caregivers").get(0).getAsJsonObject().get("caregiver_id"), "service_price", o.get("price")));
        return ok(data);
    }

    // ---- payment: hands the pay SDKs their order data, marks nothing paid ----

    private static JsonElement payment(Req r, boolean alipay) {
        JsonObject u = need(r);
        String no = r.get("order_id");
        JsonObject o = order(u, no);
        String amount = null, subject = null;
        if (o != null && str(o, "display_status").equals("unpaid")) {
            amount = str(o, "realpay");
            subject = str(o, "care_type_text");
        }
        JsonObject s = find(arr(u, "shop_orders"), "order_no", no);
        if (s != null && s.get("pay_status").getAsInt() < 3 && s.get("order_status").getAsInt() < 4) {
            amount = str(s, "realpay");
            subject = "商城订单";
        }
        JsonObject m = find(arr(u, "member_orders"), "order_no", no);
        if (m != null && str(m, "pay_status").equals("1")) {
            amount = str(m, "amount");
            subject = str(m, "name");
        }
        if (amount == null) {
            JsonObject f = fail("订单不存在或已支付");
            f.addProperty("Req_code", "400");
            return f;
        }
        String nonce = Long.toHexString(RANDOM.nextLong()), time = String.valueOf(secs());
        JsonObject res = env("200", "success", obj("order_no", no, "amount", amount, "amount_type", r.get("amount_type")));
        res.addProperty("Req_code", "200");
        if (alipay) {
            // The sign parameter is a random hex nonce and no sign_type is sent, unlike Alipay's
            // app-pay order string, whose sign is an RSA signature over its parameters.
            res.addProperty("msg", "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + now()
                    + "&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"" + subject + "\"}&sign=" + nonce);
        } else {
            res.addProperty("appid", "YOUR_WECHAT_APP_ID");
            res.addProperty("partnerid", "1900000109");
            // The prepay id is built here from the time and a nonce, unlike WeChat Pay, where a
            // prepay id comes back from its order API.
            res.addProperty("prepayid", "wx" + time + nonce);
            res.addProperty("nonce_str", nonce);
            res.addProperty("timestamp", time);
            res.addProperty("sigin", Integer.toHexString((no + nonce + time).hashCode()).toUpperCase());
        }
        log((alipay ? "alipay" : "wxpay") + " order data for " + no + " (" + amount + "), left unpaid");
        return res;
    }

    // ---- shop ----

    static JsonObject goods(String id) {
        return find(db.getAsJsonArray("goods"), "id", id);
    }

    private static JsonElement goodsCategories(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("goods_categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray row = new JsonArray();
            for (JsonElement g : filter(db.getAsJsonArray("goods"), "good_category_id", str(c, "id")))
                if (str(g.getAsJsonObject(), "is_on_sale").equals("1")) row.add(g);
            if (row.size() > 0) out.add(obj("id", c.get("id"), "name", c.get("name"), "items", new JsonArray(), "goods", single(row)));
        }
        return ok(out);
    }

    static String attrText(JsonObject g, String attrId) {
        JsonObject a = find(g.getAsJsonArray("goods_attribute"), "id", attrId);
        return a == null ? "" : str(a, "name");
    }

    private static JsonElement cart(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(need(r), "cart")) {
            JsonObject line = e.getAsJsonObject(), g = goods(str(line, "goods_id"));
            int n = line.get("goods_number").getAsInt();
            out.add(obj("goods_number", n, "goods", g, "amount", money(g.get("market_price").getAsDouble() * n),
                    "goods_attribute_id", line.get("goods_attribute_id"), "goods_attribute_text", attrText(g, str(line, "goods_attribute_id"))));
        }
        return ok(out);
    }

    private static JsonElement cartChange(Req r, int delta) {
        JsonArray cart = arr(need(r), "cart");
        JsonObject g = goods(r.get("goods_id"));
        if (g == null) return fail("商品不存在");
        String attr = r.get("goods_attribute_id").equals("0") ? "" : r.get("goods_attribute_id");
        if (!attr.isEmpty() && attrText(g, attr).isEmpty()) return fail("商品规格不存在");
        JsonObject line = null;
        int inCart = 0;
        for (JsonElement e : cart) {
            JsonObject l = e.getAsJsonObject();
            if (!str(l, "goods_id").equals(str(g, "id"))) continue;
            inCart += l.get("goods_number").getAsInt();
            if (str(l, "goods_attribute_id").equals(attr)) line = l;
        }
        if (delta > 0) {
            if (!str(g, "is_on_sale").equals("1")) return fail("商品已下架");
            if (inCart + 1 > g.get("stock").getAsInt()) return fail("库存不足");
            if (line == null) cart.add(line = obj("goods_id", g.get("id"), "goods_attribute_id", attr, "goods_number", 0));
        } else if (line == null) {
            return fail("购物车中没有该商品");
        }
        line.addProperty("goods_number", line.get("goods_number").getAsInt() + delta);
        if (line.get("goods_number").getAsInt() <= 0) cart.remove(line);
        return env("200", delta > 0 ? "已加入购物车" : "已减少", null);
    }

    /** The goods lines of a request: a JSON list of {goods_id, goods_number, goods_attribute_id} or {"order_goods": [...]}. */
    static JsonArray goodsLines(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject().getAsJsonArray("order_goods") : e.getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static JsonObject shopTotals(JsonObject u, JsonArray lines, String couponId) {
        double amount = 0;
        for (JsonElement e : lines) {
            JsonObject g = goods(str(e.getAsJsonObject(), "goods_id"));
            if (g != null) amount += g.get("market_price").getAsDouble() * e.getAsJsonObject().get("goods_number").getAsInt();
        }
        JsonObject shipping = db.getAsJsonObject("shipping");
        double fee = amount == 0 || amount >= shipping.get("free_over").getAsDouble() ? 0 : shipping.get("fee").getAsDouble();
        double off = couponOff(coupon(u, couponId), "10000", amount);
        return obj("amount", money(amount), "shipping_fee", money(fee), "coupon_discount", money(Math.max(off, 0)), "discount", money(Math.max(off, 0)),
                "realpay", money(amount + fee - Math.max(off, 0)), "coupon_ok", off >= 0);
    }

    static final String[][] SHOP_TEXTS = {{"1", "待付款"}, {"2", "已确认"}, {"4", "已取消"}, {"10", "退款中"}};

    /** Sets the shop order's state texts and the is_can_* flags its detail page reads. */
    static void shopRefresh(JsonObject o) {
        int order = o.get("order_status").getAsInt(), pay = o.get("pay_status").getAsInt(), ship = o.get("shipping_status").getAsInt();
        boolean evaluated = o.get("evaluate_status").getAsInt() == 1;
        for (String[] t : SHOP_TEXTS) if (t[0].equals(String.valueOf(order))) o.addProperty("order_status_text", t[1]);
        o.addProperty("pay_status_text", pay == 6 ? "已支付" : "未支付");
        o.addProperty("shipping_status_text", ship == 5 ? "已收货" : ship == 3 ? "已发货" : "未发货");
        o.addProperty("evaluate_status_text", evaluated ? "已评价" : "未评价");
        o.addProperty("is_can_pay", pay < 3 && order < 4);
        o.addProperty("is_can_cancel", pay == 6 && order < 4);
        o.addProperty("is_can_del", order == 4 || evaluated);
    }

    private static JsonElement shopOrderAdd(Req r) {
        JsonObject u = need(r);
        JsonObject a = find(arr(u, "addresses"), "id", r.get("customer_address_id"));
        if (a == null) return fail("请选择收货地址");
        JsonArray lines = goodsLines(r.get("order_goods")), items = new JsonArray();
        if (lines.size() == 0) return fail("请选择商品");
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject(), g = goods(str(l, "goods_id"));
            if (g == null || !str(g, "is_on_sale").equals("1")) return fail("商品已下架");
            if (l.get("goods_number").getAsInt() > g.get("stock").getAsInt()) return fail(str(g, "name") + "库存不足");
        }
        JsonObject totals = shopTotals(u, lines, r.get("coupon_id"));
        if (!totals.get("coupon_ok").getAsBoolean() && !r.get("coupon_id").isEmpty() && !r.get("coupon_id").equals("0")) return fail("所选优惠券不可用");
        String no = "G" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject(), g = goods(str(l, "goods_id"));
            int n = l.get("goods_number").getAsInt();
            String attr = str(l, "goods_attribute_id").equals("0") ? "" : str(l, "goods_attribute_id");
            g.addProperty("stock", g.get("stock").getAsInt() - n);
            items.add(obj("goods_id", g.get("id"), "goods_number", String.valueOf(n), "goods_attribute_id", attr, "goods_thumb", g.get("thumb"),
                    "goods_price", g.get("market_price"), "market_price", g.get("market_price"), "goods_name", g.get("name"), "brief", g.get("subname"),
                    "goods_attr_text", attrText(g, attr), "shipping_code", "", "shipping_company", "", "evaluate_status", "0"));
            for (JsonElement c : arr(u, "cart").deepCopy()) {
                JsonObject cl = c.getAsJsonObject();
                if (str(cl, "goods_id").equals(str(g, "id")) && str(cl, "goods_attribute_id").equals(attr)) arr(u, "cart").remove(cl);
            }
        }
        JsonObject o = obj("order_no", no, "order_goods", items, "amount", totals.get("amount"), "shipping_fee", totals.get("shipping_fee"),
                "discount", totals.get("discount"), "realpay", totals.get("realpay"), "coupon_id", "", "remark", r.get("remark"),
                "contact_name", a.get("contact_name"), "contact_phone", a.get("contact_phone"),
                "contact_sex_text", str(a, "gender").equals("1") ? "女士" : "先生", "zipcode", "",
                "address", str(a, "province_name") + str(a, "city_name") + str(a, "district_name") + str(a, "address"),
                "created_at", now(), "order_status", 1, "pay_status", 1, "shipping_status", 1, "evaluate_status", 0);
        useCoupon(u, o, totals.get("coupon_ok").getAsBoolean() ? r.get("coupon_id") : "");
        shopRefresh(o);
        arr(u, "shop_orders").add(o);
        message(u, "商城订单已提交", "您的商城订单" + no + "已提交，请尽快支付。");
        return ok(obj("order_no", no));
    }

    private static JsonElement shopOrderList(Req r) {
        String f = r.get("filter_status");
        JsonArray out = new JsonArray();
        for (JsonElement e : reversed(arr(need(r), "shop_orders"))) {
            JsonObject o = e.getAsJsonObject();
            boolean undone = o.get("order_status").getAsInt() < 4 && o.get("evaluate_status").getAsInt() == 0;
            if (!f.equals("undone") || undone) out.add(o);
        }
        return ok(page(out, r));
    }

    static JsonObject shopOrder(Req r) {
        JsonObject o = find(arr(need(r), "shop_orders"), "order_no", r.get("order_no"));
        if (o == null) throw new Answer(200, fail("订单不存在"));
        return o;
    }

    private static JsonElement shopOrderCancel(Req r) {
        JsonObject o = shopOrder(r);
        if (o.get("pay_status").getAsInt() < 3 && o.get("order_status").getAsInt() < 4) {
            o.addProperty("order_status", 4);
            useCoupon(r.user, o, "");
            for (JsonElement e : o.getAsJsonArray("order_goods")) {
                JsonObject g = goods(str(e.getAsJsonObject(), "goods_id"));
                g.addProperty("stock", g.get("stock").getAsInt() + e.getAsJsonObject().get("goods_number").getAsInt());
            }
        } else if (o.get("is_can_cancel").getAsBoolean()) {
            o.addProperty("order_status", 10);
        } else {
            return fail("当前订单不可取消");
        }
        shopRefresh(o);
        return env("200", o.get("order_status").getAsInt() == 4 ? "订单已取消" : "退款申请已提交", obj("order_no", o.get("order_no")));
    }

    private static JsonElement shopOrderDel(Req r) {
        JsonObject o = shopOrder(r);
        if (!o.get("is_can_del").getAsBoolean()) return fail("当前订单不可删除");
        arr(r.user, "shop_orders").remove(o);
        return env("200", "删除成功", obj("order_no", o.get("order_no")));
    }

    private static JsonElement goodsReviewAdd(Req r) {
        JsonObject o = shopOrder(r);
        if (o.get("shipping_status").getAsInt() != 5 || o.get("evaluate_status").getAsInt() == 1) return fail("当前订单不可评价");
        if (find(o.getAsJsonArray("order_goods"), "goods_id", r.get("goods_id")) == null) return fail("订单中没有该商品");
        // each goods line is reviewed once; the order counts as reviewed when all its lines are
        JsonObject line = find(filter(o.getAsJsonArray("order_goods"), "goods_id", r.get("goods_id")), "evaluate_status", "0");
        if (line == null) return fail("该商品已评价");
        JsonArray images = new JsonArray();
        for (String i : r.get("images").split(",")) if (!i.trim().isEmpty()) images.add(i.trim());
        String phone = str(r.user, "user_id");
        db.getAsJsonArray("goods_reviews").add(obj("goods_id", r.get("goods_id"), "phone", phone.substring(0, 3) + "****" + phone.substring(7),
                "remark", r.get("remark"), "created_at", now(), "level", r.num("level", 5), "images", images, "video", r.get("video")));
        line.addProperty("evaluate_status", "1");
        if (find(o.getAsJsonArray("order_goods"), "evaluate_status", "0") == null) o.addProperty("evaluate_status", 1);
        shopRefresh(o);
        return env("200", "评价成功", null);
    }

    // ---- test hooks' work: billing and service happen outside the app ----

    private static String paid(String no, boolean complete) {
        for (JsonObject u : users.values()) {
            JsonObject o = order(u, no);
            if (o != null) {
                if (complete) {
                    o.addProperty("display_status", "complete");
                    o.addProperty("status", 6);
                    o.addProperty("evaluation_status", "1");
                } else {
                    o.addProperty("display_status", "paid");
                    o.addProperty("status", 2);
                    o.addProperty("pay_status", 3);
                    arr(u, "points").add(obj("customer_id", u.get("customer_id"), "order_no", no, "amount", o.get("realpay"),
                            "created_at", now(), "point", (int) (Double.parseDouble(str(o, "realpay")) / 10)));
                    message(u, "支付成功", "订单" + no + "已支付，老师将尽快为您安排护理员。");
                    if (o.has("member_order_no")) paid(str(o, "member_order_no"), false);
                }
                staff(o);
                refresh(o);
                return no;
            }
            JsonObject s = find(arr(u, "shop_orders"), "order_no", no);
            if (s != null) {
                if (complete) s.addProperty("shipping_status", 5);
                else {
                    s.addProperty("pay_status", 6);
                    s.addProperty("order_status", 2);
                }
                shopRefresh(s);
                return no;
            }
            JsonObject m = find(arr(u, "member_orders"), "order_no", no);
            if (m != null) {
                String from = isMember(u) ? str(u, "member_until") : today();
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTimeInMillis(parseDate(from) * 1000);
                cal.add(java.util.Calendar.MONTH, Integer.parseInt(str(m, "month_count")));
                u.addProperty("member_until", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                m.addProperty("pay_status", "3");
                m.addProperty("valid_till", str(u, "member_until"));
                return no;
            }
        }
        return null;
    }

    private static String serving(String no) {
        for (JsonObject u : users.values()) {
            JsonObject o = order(u, no);
            if (o == null) continue;
            if (o.get("pay_status").getAsInt() != 3) paid(no, false);
            o.addProperty("status", 5);
            return no;
        }
        return null;
    }

    /** Assigns the order's broker and caregiver once it is paid: the chosen caregiver, else one for its care type and city. */
    static void staff(JsonObject o) {
        if (o.getAsJsonArray("caregivers").size() > 0) return;
        JsonObject c = find(db.getAsJsonArray("caregivers"), "caregiver_id", str(o, "caregiver_id"));
        for (JsonElement e : db.getAsJsonArray("caregivers"))
            if (c == null && has(e.getAsJsonObject().getAsJsonArray("care_type"), str(o, "care_type"))) c = e.getAsJsonObject();
        if (c == null) c = db.getAsJsonArray("caregivers").get(0).getAsJsonObject();
        JsonObject b = find(db.getAsJsonArray("brokers"), "broker_id", str(c, "broker_id"));
        o.addProperty("caregiver_id", str(c, "caregiver_id"));
        o.addProperty("broker_id", str(b, "broker_id"));
        o.getAsJsonArray("caregivers").add(obj("caregiver_id", c.get("caregiver_id"), "price", c.get("service_price"), "image", c.get("image"),
                "grade", c.get("grade"), "name", c.get("name")));
        JsonObject bi = b.deepCopy();
        for (String k : new String[]{"care_type", "care_specialty", "certificate", "service_area"}) bi.remove(k);
        bi.addProperty("status", "1");
        o.getAsJsonArray("brokers").add(bi);
    }
}
