// Stand-in for the app maker's server: a small HTTP server on 127.0.0.1 that answers the client library's
// JSON posts from stubs/server/data.json (configs, category items, products, coupon codes, ad placements)
// and from state it keeps in memory (devices, users and tokens, feedback, used coupons, orders).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, String> coids = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> feedback = new HashMap<>();
    private final Set<String> usedCoupons = new HashSet<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int seq;

    public StubServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        return start(port, "stubs/server/data.json");
    }

    public static StubServer start(int port, String dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + "/");
    }

    /** Marks an order paid and makes its user a member until the product's days after now (or after the current end). */
    public synchronized void markPaid(String outTradeNo) {
        JsonObject order = orders.get(outTradeNo);
        if (order == null) throw new IllegalArgumentException("no order " + outTradeNo);
        JsonObject user = users.get(str(order, "userName"));
        Calendar c = Calendar.getInstance();
        String end = str(user, "endDate");
        try {
            if (!end.isEmpty() && new SimpleDateFormat(TIME).parse(end).after(c.getTime())) c.setTime(new SimpleDateFormat(TIME).parse(end));
        } catch (Exception ignored) {
        }
        c.add(Calendar.DAY_OF_MONTH, product(str(order, "productId")).get("days").getAsInt());
        user.addProperty("userType", "1");
        user.addProperty("endDate", new SimpleDateFormat(TIME).format(c.getTime()));
        order.addProperty("paid", true);
        order.addProperty("payTime", now());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/img/")) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
            for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            out = bos.toByteArray();
            type = "image/png";
        } else if (path.startsWith("/page/") || path.equals("/pay/h5")) {
            JsonObject order = orders.get(query(ex, "outTradeNo"));
            String text = !path.equals("/pay/h5") ? str(data.getAsJsonObject("pages"), path.substring(6))
                    : order == null ? "" : "订单 " + str(order, "outTradeNo") + (order.get("paid").getAsBoolean() ? " 已支付" : " 待支付");
            status = text.isEmpty() ? 404 : 200;
            out = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            String body = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            JsonElement req = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            JsonObject ans = answer(path, req != null && req.isJsonObject() ? req.getAsJsonObject() : new JsonObject());
            status = ans == null ? 404 : 200;
            out = (ans == null ? fail("404", "no such path " + path) : ans).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, JsonObject req) {
        String channel = str(req, "channelNumber");
        switch (path) {
            case "/config": {
                JsonArray list = new JsonArray();
                for (JsonObject c : pick("configs", "configKey", str(req, "keyword"), channel)) {
                    for (String k : new String[]{"configValue", "remark"}) if (c.has(k)) c.addProperty(k, abs(str(c, k)));
                    list.add(c);
                }
                return ok("data", list);
            }
            case "/video": {
                String cat = str(req, "categoryId");
                List<JsonElement> rows = new ArrayList<>();
                JsonArray items = data.getAsJsonObject("items").getAsJsonArray(cat);
                if (items != null) for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("categoryId", cat);
                    o.addProperty("coverImage", abs(str(o, "coverImage")));
                    rows.add(o);
                }
                return page(rows, req);
            }
            case "/product": {
                JsonArray list = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("products"))
                    if (str(p.getAsJsonObject(), "useType").equals(str(req, "useType"))) list.add(p);
                return ok("data", list);
            }
            case "/coupon": {
                String code = str(req, "coupon").trim();
                if (code.isEmpty()) return fail("1", "请输入兑换码");
                boolean known = false;
                for (JsonElement e : data.getAsJsonArray("coupons")) known |= e.getAsString().equals(code);
                if (!known) return fail("1", "兑换码无效");
                if (!usedCoupons.add(code)) return fail("2", "兑换码已被使用");
                return ok("msg", "兑换成功");
            }
            case "/feedback/add": {
                if (str(req, "imei").isEmpty()) return fail("1", "设备号不能为空");
                if (str(req, "phone_num").isEmpty() || str(req, "feed_back").isEmpty()) return fail("1", "联系方式和意见描述不能为空");
                JsonObject f = new JsonObject();
                f.addProperty("phone", str(req, "phone_num"));
                f.addProperty("opinion", str(req, "feed_back"));
                f.addProperty("createTime", now());
                feedback.computeIfAbsent(str(req, "imei"), k -> new ArrayList<>()).add(0, f);
                return ok("msg", "反馈成功");
            }
            case "/feedback/list":
                return page(new ArrayList<>(feedback.getOrDefault(str(req, "imei"), new ArrayList<>())), req);
            case "/login": {
                String name = str(req, "nickName").trim();
                if (name.isEmpty()) return fail("1", "用户名不能为空");
                JsonObject u = users.computeIfAbsent(name, k -> new JsonObject());
                u.addProperty("userName", name);
                if (!u.has("userType")) u.addProperty("userType", "0");
                if (!str(req, "avatar").isEmpty() || !u.has("avatar")) u.addProperty("avatar", str(req, "avatar"));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, name);
                return ok("data", token);
            }
            case "/user": {
                JsonObject u = user(req);
                return u == null ? fail("401", "登录已失效，请重新登录") : ok("data", u);
            }
            case "/order": {
                JsonObject u = user(req);
                if (u == null) return fail("401", "请先登录");
                JsonObject p = product(str(req, "productId"));
                if (p == null) return fail("1", "产品不存在");
                int payType = req.has("payType") ? req.get("payType").getAsInt() : 0;
                if (payType != 1 && payType != 2) return fail("1", "不支持的支付方式");
                String no = "PZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
                JsonObject o = new JsonObject();
                o.addProperty("outTradeNo", no);
                o.addProperty("userName", str(u, "userName"));
                o.addProperty("productId", str(p, "productId"));
                o.addProperty("productName", str(p, "name"));
                o.addProperty("paid", false);
                orders.put(no, o);
                JsonObject d = new JsonObject();
                d.addProperty("outTradeNo", no);
                d.addProperty("prepayid", (payType == 1 ? "wx" : "ali") + no);
                d.addProperty("payDomain", abs("/"));
                boolean h5 = false;
                for (JsonElement e : data.getAsJsonArray("h5PayChannels")) h5 |= e.getAsString().equals(channel);
                if (payType == 1 && h5) d.addProperty("mwebUrl", abs("/pay/h5?outTradeNo=" + no));
                return ok("data", d);
            }
            case "/order/paid": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject o : orders.values())
                    if (o.get("paid").getAsBoolean()) rows.add(0, o);
                return page(rows, req);
            }
            case "/ad": {
                List<JsonObject> ads = pick("ads", "adType", str(req, "adType"), channel);
                if (ads.isEmpty()) return fail("1", "没有该类型的广告位");
                if ("customad".equals(str(ads.get(0), "adPlatform"))) return fail("66", "请使用自有广告");
                return ok("data", ads.get(0));
            }
            case "/device": {
                String no = str(req, "deviceNo");
                if (no.isEmpty()) return fail("1", "设备号不能为空");
                return ok("data", coids.computeIfAbsent(no, k -> "CO" + (100001 + coids.size())));
            }
            default:
                return null;
        }
    }

    /** Entries of a data array whose field matches: those for the request's channel, else those with no channel. */
    private List<JsonObject> pick(String array, String field, String value, String channel) {
        List<JsonObject> own = new ArrayList<>(), any = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!str(o, field).equals(value)) continue;
            if (!o.has("channel")) any.add(o);
            else if (str(o, "channel").equals(channel)) own.add(o);
            o.remove("channel");
        }
        return own.isEmpty() ? any : own;
    }

    private JsonObject page(List<JsonElement> all, JsonObject req) {
        int index = Math.max(1, num(req, "pageIndex", 1)), size = Math.max(1, num(req, "pageSize", 10));
        JsonArray rows = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) rows.add(all.get(i));
        JsonObject ans = ok("rows", rows);
        ans.addProperty("total", String.valueOf(all.size()));
        return ans;
    }

    private JsonObject user(JsonObject req) {
        String name = tokens.get(str(req, "token"));
        return name == null ? null : users.get(name);
    }

    private JsonObject product(String id) {
        for (JsonElement p : data.getAsJsonArray("products"))
            if (str(p.getAsJsonObject(), "productId").equals(id)) return p.getAsJsonObject();
        return null;
    }

    private JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "成功");
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return o;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** Paths of this server ("/...") become full addresses on its current port. */
    private String abs(String s) {
        return s.startsWith("/") ? "http://127.0.0.1:" + port() + s : s;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&"))
            if (kv.startsWith(key + "=")) return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
        return "";
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
