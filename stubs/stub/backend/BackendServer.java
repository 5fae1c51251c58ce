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
    static int seq;

    static {
        ROUTES.put("auth/code-key", r -> ok(obj("key", db.get("sign_key"))));
        ROUTES.put("auth/verify-code", BackendServer::verifyCode);
        ROUTES.put("auth/register", BackendServer::register);
        ROUTES.put("product/config-list", BackendServer::configList);
        ROUTES.put("product/index-v2", BackendServer::homeV2);
        ROUTES.put("product/index", BackendServer::home);
        ROUTES.put("product/city-list", BackendServer::cityList);
        ROUTES.put("dict/district-list", BackendServer::districts);
        ROUTES.put("news/category", r -> ok(obj("items", db.get("news_categories"))));
        ROUTES.put("news/list", BackendServer::newsList);
        ROUTES.put("order/remark-code", r -> ok(filter(db.getAsJsonArray("remark_codes"), "describe_type", r.get("describe_type"))));
        ROUTES.put("product/update-detail", r -> ok(db.get("update")));
        ROUTES.put("customer/is-member-expired", r -> ok(new JsonPrimitive(memberUntil(need(r)).compareTo(today()) < 0)));
        ROUTES.put("counter/detail", BackendServer::counter);
    }

    // ---- start, stop and test hooks ----

    /** Starts the server once per JVM; later calls (also from other Robolectric class loaders) do nothing. */
    public static synchronized void start() {
        if (running() != null) return;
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
            new Acceptor(bind(new ServerSocket(), addr, 80), HOOKS).start();
            log("listening on " + addr.getHostAddress() + " ports 80 and 443");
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
        return running().apply(name, arg);
    }

    private static synchronized String hook(String name, String arg) {
        switch (name) {
            case "code": return codes.get(arg);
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
        users.clear();
        tokens.clear();
        codes.clear();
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

    // ---- auth ----

    private static JsonElement verifyCode(Req r) {
        String phone = r.get("phone_number");
        if (phone.length() != 11) return fail("手机号码格式错误");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
        return env("200", "验证码已发送", obj("phone_number", phone));
    }

    private static JsonElement register(Req r) {
        String phone = r.get("phone_number");
        if (!r.get("verify_code").equals(codes.get(phone))) return fail("验证码错误");
        codes.remove(phone);
        JsonObject u = users.get(phone);
        if (u == null) {
            u = obj("user_id", phone, "customer_id", nextId(), "name", "", "gender", "3", "image", "",
                    "balance", "0.00", "member_until", "");
            users.put(phone, u);
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, u);
        return ok(obj("access_token", token, "user_id", phone, "customer_id", str(u, "customer_id"), "image", str(u, "image")));
    }

    static String memberUntil(JsonObject u) {
        return str(u, "member_until");
    }

    // ---- home, cities, news ----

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

    private static JsonElement homeV2(Req r) {
        JsonArray sections = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("product_groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray row = new JsonArray();
            for (JsonElement e : filter(db.getAsJsonArray("products"), "group", str(group, "id"))) {
                JsonObject p = e.getAsJsonObject();
                row.add(obj("id", p.get("id"), "care_type", p.get("care_type"), "name", p.get("name"), "image_url", p.get("image_url"),
                        "src", p.get("src"), "time_type", p.get("time_type")));
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            sections.add(obj("title", group.get("title"), "more_url", group.get("more_url"), "is_show_more", 0, "sub_items", rows));
        }
        return ok(obj("headPic", db.get("banners"), "items", sections, "smallPic", db.get("small_pics")));
    }

    private static JsonElement home(Req r) {
        JsonArray sections = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("product_groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement e : filter(db.getAsJsonArray("products"), "group", str(group, "id"))) {
                JsonObject p = e.getAsJsonObject();
                subs.add(obj("id", p.get("id"), "name", p.get("name"), "sub_name", p.get("sub_name"), "price", p.get("price"),
                        "price_unit", p.get("price_unit"), "member_price", p.get("member_price"), "labels", p.get("labels"),
                        "image_url", p.get("image_url"), "care_type", p.get("care_type"), "time_type", p.get("time_type"),
                        "src", p.get("src"), "act", 0, "group_id", group.get("id"), "activity", "", "hotPic", ""));
            }
            sections.add(obj("title", group.get("title"), "sub_title", group.get("sub_title"), "image_url", group.get("image_url"),
                    "is_show_more", 0, "sub_items_count", subs.size(), "time_type", "", "is_online", true, "sub_items", subs));
        }
        return ok(obj("headPic", db.get("banners"), "smallPic", db.get("small_pics"), "items", sections));
    }

    private static JsonElement cityList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            out.add(obj("id", c.get("id"), "name", c.get("name"), "district", c.get("districts")));
        }
        return ok(out);
    }

    private static JsonElement districts(Req r) {
        JsonObject c = find(db.getAsJsonArray("cities"), "id", r.get("city_id"));
        return ok(c == null ? new JsonArray() : c.get("districts"));
    }

    private static JsonElement newsList(Req r) {
        JsonArray all = filter(db.getAsJsonArray("news"), "category", r.get("category"));
        if (!r.get("is_show").isEmpty()) all = filter(all, "is_show", r.get("is_show"));
        return ok(page(all, r));
    }

    // ---- account ----

    private static JsonElement counter(Req r) {
        JsonObject u = need(r);
        int points = 0;
        for (JsonElement e : arr(u, "points")) points += e.getAsJsonObject().get("point").getAsInt();
        int coupons = 0;
        for (JsonElement e : arr(u, "coupons")) if (str(e.getAsJsonObject(), "status").equals("1")) coupons++;
        return ok(obj("point_count", points, "coupon_count", String.valueOf(coupons), "balance", str(u, "balance")));
    }
}
