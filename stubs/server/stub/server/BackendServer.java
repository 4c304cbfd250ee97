// Stand-in for the app's own backend server (API, image host, store page, update check), which can't be had.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String THUMB = "@!thumbnail-t";
    static final Pattern ITEM = Pattern.compile("/store/(add)?(service|goods)(list|info|edit|remove)?");
    static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject o) -> o.optString("created_at"))
            .thenComparing(o -> o.optInt("id")).reversed();
    static final Comparator<JSONObject> HOT = Comparator.comparing((JSONObject o) -> -o.optInt("call_times"))
            .thenComparing(o -> o.optInt("id"));

    private HttpServer server;
    private ExecutorService pool;
    private final Random random = new Random();
    private JSONObject db;

    static class Refuse extends RuntimeException {
        Refuse(String message) {
            super(message);
        }
    }

    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        s.reset();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8021);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized void reset() {
        try {
            File seed = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
            db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), UTF8));
            db.put("sms", new JSONObject());
            seedImages();
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The live data (tables of seed.json, plus "sms": phone -> the code last sent). */
    public synchronized JSONObject data() {
        return db;
    }

    static File ossDir() {
        return new File(System.getProperty("stub.oss.dir", "target/oss"));
    }

    String base() {
        return "http://127.0.0.1:" + port();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/image/")) {
                String key = path.substring(7);
                if (key.endsWith(THUMB)) key = key.substring(0, key.length() - THUMB.length());
                File f = new File(ossDir(), key);
                if (key.contains("..") || !f.isFile()) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                else send(ex, 200, key.endsWith(".png") ? "image/png" : key.matches("(?i).*\\.jpe?g")
                        ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(f.toPath()));
            } else if (path.equals("/splash.png")) {
                send(ex, 200, "image/png", png(360, 640, 0x2e8bd8));
            } else if (path.equals("/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/store/detail/")) {
                String html;
                synchronized (this) {
                    html = storePage(path.substring(14));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(UTF8));
            } else {
                Req r = new Req(ex);
                JSONObject out;
                synchronized (this) {
                    try {
                        out = route(path, r);
                    } catch (Refuse e) {
                        out = env(1, e.getMessage(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        out = env(1, "请求有误：" + e.getMessage(), null);
                    }
                }
                send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                        (out == null ? env(1, "not found", null) : out).toString().getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    class Req {
        final Map<String, String> p = new HashMap<>();
        final String nonce;

        Req(HttpExchange ex) throws IOException {
            parse(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            parse(new String(b.toByteArray(), UTF8));
            nonce = ex.getRequestHeaders().getFirst("nonce");
        }

        void parse(String q) throws UnsupportedEncodingException {
            if (q == null) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Double d(String k) {
            try {
                return Double.valueOf(s(k).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        JSONObject user() {
            if (nonce != null) for (JSONObject u : rows("users")) if (nonce.equalsIgnoreCase(nonce(u))) return u;
            return null;
        }

        JSONObject me() {
            JSONObject u = user();
            if (u == null) throw new Refuse("请先登录");
            return u;
        }
    }

    static String nonce(JSONObject u) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest((u.optString("phone") + u.optString("password")).getBytes(UTF8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject env(int status, String message, Object data) {
        try {
            JSONObject o = new JSONObject().put("status", status).put("message", message == null ? "" : message);
            return data == null ? o : o.put("data", data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject ok(String message, Object data) {
        return env(0, message, data);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    JSONArray table(String name) throws JSONException {
        if (!db.has(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    List<JSONObject> rows(String name) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = db.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    List<JSONObject> where(String name, String key, Object value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows(name)) if (o.optString(key).equals(String.valueOf(value))) l.add(o);
        return l;
    }

    JSONObject find(String name, String id, String what) {
        List<JSONObject> l = where(name, "id", id);
        if (l.isEmpty()) throw new Refuse(what + "不存在");
        return l.get(0);
    }

    JSONObject add(String name, JSONObject o) throws JSONException {
        int id = 0;
        for (JSONObject x : rows(name)) id = Math.max(id, x.optInt("id"));
        table(name).put(o.put("id", id + 1));
        return o;
    }

    void remove(String name, JSONObject o) throws JSONException {
        JSONArray a = table(name);
        for (int i = a.length() - 1; i >= 0; i--) if (a.get(i) == o) a.remove(i);
    }

    static boolean match(JSONObject o, String key, String value) {
        return value.isEmpty() || o.optString(key).equals(value);
    }

    static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.putOpt(k, o.opt(k));
        return r;
    }

    static void set(JSONObject o, Req r, String... keys) throws JSONException {
        for (String k : keys) if (r.p.containsKey(k)) o.put(k, r.s(k));
    }

    static JSONArray page(List<JSONObject> l, Req r) {
        int off = Math.max(0, r.i("offset", 0)), num = r.i("num", l.size());
        JSONArray a = new JSONArray();
        for (int i = off; i < l.size() && i - off < num; i++) a.put(l.get(i));
        return a;
    }

    String url(String key) {
        return base() + "/image" + (key.startsWith("/") ? "" : "/") + key;
    }

    JSONArray imgs(JSONObject o) throws JSONException {
        JSONArray a = o.optJSONArray("images"), r = new JSONArray();
        for (int i = 0; a != null && i < a.length(); i++)
            r.put(new JSONObject().put("save_url", a.getString(i)).put("url", url(a.getString(i))));
        return r;
    }

    String first(JSONObject o) {
        JSONArray a = o.optJSONArray("images");
        return a == null || a.length() == 0 ? "" : url(a.optString(0));
    }

    String thumb(JSONObject o) {
        String u = first(o);
        return u.isEmpty() ? "" : u + THUMB;
    }

    static void images(JSONObject o, Req r) throws JSONException {
        if (!r.p.containsKey("images")) return;
        JSONArray in = new JSONArray(r.s("images").isEmpty() ? "[]" : r.s("images")), keys = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            String k = in.getJSONObject(i).optString("url");
            if (!k.isEmpty()) keys.put(k);
        }
        o.put("images", keys);
    }

    JSONObject userById(int id) {
        List<JSONObject> l = where("users", "id", id);
        return l.isEmpty() ? new JSONObject() : l.get(0);
    }

    JSONObject byPhone(String phone) {
        List<JSONObject> l = where("users", "phone", phone);
        return l.isEmpty() ? null : l.get(0);
    }

    JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject o = pick(u, "id", "name", "nickname", "email", "phone", "sex", "profession", "online",
                "created_at", "updated_at", "birthday", "city");
        return o.put("icon_url", u.optString("icon").isEmpty() ? "" : url(u.optString("icon")));
    }

    static boolean owns(JSONObject u, JSONObject s) {
        String p = u.optString("phone");
        return s.optInt("user_id") == u.optInt("id") || p.equals(s.optString("phone1")) || p.equals(s.optString("phone2"));
    }

    JSONObject myStore(Req r, String storeId) {
        JSONObject u = r.me(), s = find("stores", storeId, "店铺");
        if (!owns(u, s)) throw new Refuse("无权管理该店铺");
        return s;
    }

    static double dist(JSONObject s, double lng, double lat) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.optDouble("lat"));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(s.optDouble("lng") - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    List<JSONObject> stores(Req r, String keyword) {
        String tag = r.s("tag");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : rows("stores"))
            if (s.optInt("online") == 1 && match(s, "community_id", r.s("id"))
                    && (tag.isEmpty() || tag.equals(s.optString("tag")) || ("," + s.optString("tags") + ",").contains("," + tag + ","))
                    && (s.optString("name").contains(keyword) || s.optString("description").contains(keyword))) l.add(s);
        l.sort(HOT);
        Double lng = r.d("lng"), lat = r.d("lat");
        if (r.i("order", 0) == 1 && lng != null && lat != null) l.sort(Comparator.comparingDouble(s -> dist(s, lng, lat)));
        return l;
    }

    List<JSONObject> collected(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        if (u != null) for (JSONObject c : where("collects", "user_id", u.optInt("id")))
            l.add(0, find("stores", c.optString("store_id"), "店铺"));
        return l;
    }

    JSONObject storeRow(JSONObject s, Req r) throws JSONException {
        JSONObject o = pick(s, "id", "community_id", "name", "description", "address", "phone1", "phone2", "tag", "tags",
                "grade", "call_times", "lng", "lat", "online");
        Double lng = r.d("lng"), lat = r.d("lat");
        double d = lng == null || lat == null ? -1 : dist(s, lng, lat);
        o.put("distance", d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : String.format(Locale.US, "%.1fkm", d / 1000));
        return o.put("thumbnail", thumb(s));
    }

    JSONArray storeRows(List<JSONObject> l, Req r, boolean paged) throws JSONException {
        JSONArray a = paged ? page(l, r) : new JSONArray(l), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) out.put(storeRow(a.getJSONObject(i), r));
        return out;
    }

    void storeFields(JSONObject s, Req r) throws JSONException {
        set(s, r, "name", "description", "address", "phone1", "phone2", "tag");
        for (String k : new String[]{"lng", "lat"}) if (r.d(k) != null) s.put(k, r.d(k).doubleValue());
        String tags = flag(flag(s.optString("tags"), "外送", r.p.get("d2d")), "24小时", r.p.get("fullday"));
        s.put("tags", tags);
        images(s, r);
    }

    static String flag(String tags, String name, String on) {
        if (on == null) return tags;
        List<String> l = new ArrayList<>();
        for (String x : tags.split(",")) if (!x.isEmpty() && !x.equals(name)) l.add(x);
        if (on.equals("true")) l.add(name);
        return String.join(",", l);
    }

    JSONObject activityRow(JSONObject a) throws JSONException {
        boolean expired;
        try {
            expired = new SimpleDateFormat("yyyy-M-d", Locale.US).parse(a.optString("finish_at")).getTime() + 86400000L
                    <= System.currentTimeMillis();
        } catch (ParseException e) {
            expired = false;
        }
        return pick(a, "id", "store_id", "name", "description", "begin_at", "finish_at", "online")
                .put("expired", expired).put("thumbnail", thumb(a));
    }

    JSONObject commentRow(JSONObject c) throws JSONException {
        return pick(c, "id", "store_id", "comment", "created_at", "reply", "reply_at")
                .put("nickname", userById(c.optInt("user_id")).optString("nickname"));
    }

    JSONObject topicRow(JSONObject t, boolean all) throws JSONException {
        JSONObject u = userById(t.optInt("user_id"));
        JSONObject o = pick(t, "id", "forum_id", "user_id", "title", "content", "top", "top_all", "created_at")
                .put("update", t.optString("updated_at")).put("reply", where("replies", "topic_id", t.optInt("id")).size())
                .put("forum_name", all ? find("forums", t.optString("forum_id"), "版块").optString("name") : "")
                .put("nickname", u.optString("nickname")).put("original", first(t)).put("thumbnail", thumb(t));
        return o.put("icon_url", u.optString("icon").isEmpty() ? "" : url(u.optString("icon")));
    }

    JSONObject replyRow(JSONObject p, JSONObject me) throws JSONException {
        JSONObject u = userById(p.optInt("user_id"));
        JSONArray f = p.optJSONArray("favours");
        return pick(p, "id", "topic_id", "user_id", "content", "created_at", "order_id")
                .put("favour", f == null ? 0 : f.length()).put("my_favour", me != null && favourAt(p, me) >= 0)
                .put("nickname", u.optString("nickname"))
                .put("icon_url", u.optString("icon").isEmpty() ? "" : url(u.optString("icon")));
    }

    static int favourAt(JSONObject p, JSONObject u) {
        JSONArray f = p.optJSONArray("favours");
        for (int i = 0; f != null && i < f.length(); i++) if (f.optInt(i) == u.optInt("id")) return i;
        return -1;
    }

    JSONObject sms(String phone) throws JSONException {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        db.getJSONObject("sms").put(phone, code);
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
        return ok("验证码已发送", null);
    }

    void checkCode(Req r) {
        JSONObject sms = db.optJSONObject("sms");
        if (!r.s("validate").equals(sms.optString(r.s("phone"), null))) throw new Refuse("验证码错误");
        sms.remove(r.s("phone"));
    }

    JSONObject route(String path, Req r) throws Exception {
        Matcher m = ITEM.matcher(path);
        if (m.matches() && (m.group(1) == null) != (m.group(3) == null))
            return item(m.group(2), m.group(1) != null ? "add" : m.group(3), r);
        if (path.startsWith("/forum/")) return forum(path.substring(7), r);
        if (path.startsWith("/user/")) return user(path.substring(6), r);
        switch (path) {
            case "/main": {
                r.p.remove("tag");
                r.p.put("offset", "0");
                r.p.put("num", "10");
                List<JSONObject> news = rows("news");
                news.sort(NEWEST);
                return ok("", new JSONObject().put("stores", storeRows(stores(r, ""), r, true))
                        .put("news", pick(news.get(0), "id", "name", "created_at"))
                        .put("my_collects", storeRows(collected(r.user()), r, false)));
            }
            case "/update":
                return ok("", new JSONObject(db.getJSONObject("update").toString()).put("url", base() + "/app.apk"));
            case "/news/list": {
                List<JSONObject> news = rows("news");
                news.sort(NEWEST);
                return ok("", page(news, r));
            }
            case "/news/detail":
                return ok("", find("news", r.s("id"), "新闻"));
            case "/phone/gettags":
                return ok("", table("phone_tags"));
            case "/phone/list": {
                String kw = r.s("keyword");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : rows("phones"))
                    if (match(o, "community_id", r.s("id")) && match(o, "tag", r.s("tag"))
                            && (o.optString("name").contains(kw) || o.optString("phone").contains(kw))) l.add(o);
                return ok("", page(l, r));
            }
            case "/store/gettags":
                return ok("", table("store_tags"));
            case "/store/tags":
                return ok("", table("categories"));
            case "/store/storelist": {
                String kw = r.s("keyword"), mid = r.s("mid");
                if (!kw.isEmpty() && !mid.isEmpty()) {
                    JSONArray a = new JSONArray().put(new JSONObject().put("mid", mid).put("keyword", kw));
                    for (JSONObject o : rows("searches"))
                        if (!(o.optString("mid").equals(mid) && o.optString("keyword").equals(kw))) a.put(o);
                    db.put("searches", a);
                }
                return ok("", storeRows(stores(r, kw), r, true));
            }
            case "/store/searchrecord": {
                JSONArray a = new JSONArray();
                for (JSONObject o : where("searches", "mid", r.s("mid")))
                    if (a.length() < 10) a.put(pick(o, "keyword"));
                return ok("", a);
            }
            case "/store/storeinfo": {
                JSONObject s = find("stores", r.s("store_id"), "店铺");
                return ok("", storeRow(s, r).put("images", imgs(s)));
            }
            case "/store/mystore": {
                JSONObject u = r.me();
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : rows("stores")) if (owns(u, s)) l.add(0, s);
                return ok("", storeRows(l, r, false));
            }
            case "/store/mycollect":
                return ok("", storeRows(collected(r.me()), r, false));
            case "/store/checkcollect":
            case "/store/addcollect":
            case "/store/removecollect": {
                JSONObject u = r.me(), s = find("stores", r.s("store_id"), "店铺"), c = null;
                for (JSONObject o : where("collects", "user_id", u.optInt("id")))
                    if (o.optInt("store_id") == s.optInt("id")) c = o;
                if (path.startsWith("/store/check")) return ok("", new JSONObject().put("collect", c != null)
                        .put("phone1", s.optString("phone1")).put("phone2", s.optString("phone2")).put("owner", owns(u, s)));
                if (path.startsWith("/store/add") && c == null) table("collects").put(new JSONObject().put("user_id", u.optInt("id"))
                        .put("store_id", s.optInt("id")).put("created_at", now()));
                if (path.startsWith("/store/remove") && c != null) remove("collects", c);
                return ok(path.startsWith("/store/add") ? "收藏成功" : "已取消收藏", null);
            }
            case "/store/new": {
                JSONObject u = r.me(), s = new JSONObject().put("community_id", r.i("community_id", 1))
                        .put("user_id", u.optInt("id")).put("grade", 0).put("call_times", 0).put("online", 1)
                        .put("tags", "").put("images", new JSONArray()).put("created_at", now());
                storeFields(s, r);
                return ok("店铺已提交", storeRow(add("stores", s), r));
            }
            case "/store/edit": {
                JSONObject s = myStore(r, r.s("store_id"));
                storeFields(s, r);
                return ok("店铺已修改", storeRow(s, r));
            }
            case "/store/online": {
                JSONObject s = myStore(r, r.s("store_id"));
                s.put("online", r.i("online", 0) == 1 ? 1 : 0);
                return ok(s.optInt("online") == 1 ? "店铺已上线" : "店铺已下线", storeRow(s, r));
            }
            case "/store/callrecord": {
                JSONObject s = find("stores", r.s("store_id"), "店铺");
                s.put("call_times", s.optInt("call_times") + 1);
                return ok("", pick(s, "id", "call_times"));
            }
            case "/store/comment": {
                JSONObject u = r.me(), s = find("stores", r.s("store_id"), "店铺");
                if (r.s("comment").isEmpty()) throw new Refuse("评论不能为空");
                return ok("评论成功", commentRow(add("comments", new JSONObject().put("store_id", s.optInt("id"))
                        .put("user_id", u.optInt("id")).put("comment", r.s("comment")).put("created_at", now())
                        .put("reply", "").put("reply_at", ""))));
            }
            case "/store/commentlist": {
                List<JSONObject> l = where("comments", "store_id", find("stores", r.s("store_id"), "店铺").optInt("id"));
                l.sort(NEWEST);
                JSONArray a = page(l, r), out = new JSONArray();
                for (int i = 0; i < a.length(); i++) out.put(commentRow(a.getJSONObject(i)));
                return ok("", out);
            }
            case "/store/commentreply": {
                JSONObject c = find("comments", r.s("comment_id"), "评论");
                myStore(r, c.optString("store_id"));
                c.put("reply", r.s("reply")).put("reply_at", now());
                return ok("回复成功", commentRow(c));
            }
            case "/store/fix": {
                JSONObject s = find("stores", r.s("store_id"), "店铺"), u = r.user();
                add("fixes", new JSONObject().put("store_id", s.optInt("id")).put("user_id", u == null ? 0 : u.optInt("id"))
                        .put("content", r.s("content")).put("created_at", now()));
                return ok("感谢您的反馈", null);
            }
            case "/store/activitylist": {
                JSONArray a = page(where("activities", "store_id", find("stores", r.s("store_id"), "店铺").optInt("id")), r), out = new JSONArray();
                for (int i = 0; i < a.length(); i++) out.put(activityRow(a.getJSONObject(i)));
                return ok("", out);
            }
            case "/store/activityinfo": {
                JSONObject a = find("activities", r.s("activity_id"), "活动");
                return ok("", activityRow(a).put("images", imgs(a)));
            }
            case "/store/addactivity":
            case "/store/activityedit":
            case "/store/activityremove": {
                boolean adding = path.equals("/store/addactivity");
                JSONObject a = adding ? new JSONObject().put("online", 1).put("images", new JSONArray())
                        : find("activities", r.s("activity_id"), "活动");
                JSONObject s = myStore(r, adding ? r.s("store_id") : a.optString("store_id"));
                if (path.endsWith("remove")) {
                    remove("activities", a);
                    return ok("活动已删除", null);
                }
                set(a, r, "name", "description", "begin_at", "finish_at");
                images(a, r);
                if (adding) add("activities", a.put("store_id", s.optInt("id")));
                return ok(adding ? "活动已添加" : "活动已修改", activityRow(a));
            }
        }
        return null;
    }

    JSONObject item(String kind, String op, Req r) throws JSONException {
        String table = kind.equals("service") ? "services" : "goods", label = kind.equals("service") ? "服务" : "商品";
        if (op.equals("list")) {
            return ok("", page(where(table, "store_id", find("stores", r.s("store_id"), "店铺").optInt("id")), r));
        }
        if (op.equals("add")) {
            JSONObject s = myStore(r, r.s("store_id"));
            return ok(label + "已添加", add(table, new JSONObject().put("store_id", s.optInt("id"))
                    .put("name", r.s("name")).put("price", r.s("price"))));
        }
        JSONObject o = find(table, r.s(kind + "_id"), label);
        if (op.equals("info")) return ok("", o);
        myStore(r, o.optString("store_id"));
        if (op.equals("remove")) {
            remove(table, o);
            return ok(label + "已删除", null);
        }
        set(o, r, "name", "price");
        return ok(label + "已修改", o);
    }

    JSONObject forum(String op, Req r) throws JSONException {
        switch (op) {
            case "list": {
                JSONArray a = new JSONArray();
                for (JSONObject f : rows("forums"))
                    if (match(f, "community_id", r.s("community_id"))) a.put(pick(f, "id", "name", "icon_url"));
                return ok("", a);
            }
            case "topiclist": {
                JSONObject f = find("forums", r.s("forum_id").isEmpty() ? "1" : r.s("forum_id"), "版块");
                boolean all = f.optInt("all") == 1;
                String cid = r.p.containsKey("community_id") ? r.s("community_id") : f.optString("community_id");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : rows("topics")) {
                    JSONObject tf = find("forums", t.optString("forum_id"), "版块");
                    if (all ? match(tf, "community_id", cid) : tf == f) l.add(t);
                }
                String top = all ? "top_all" : "top";
                l.sort(Comparator.comparing((JSONObject t) -> t.optInt(top)).thenComparing(t -> t.optString("updated_at"))
                        .thenComparing(t -> t.optInt("id")).reversed());
                JSONArray a = page(l, r), out = new JSONArray();
                for (int i = 0; i < a.length(); i++) out.put(topicRow(a.getJSONObject(i), all));
                return ok("", out);
            }
            case "topic": {
                JSONObject t = find("topics", r.s("topic_id"), "话题");
                return ok("", topicRow(t, true).put("images", imgs(t)));
            }
            case "createtopic":
            case "edittopic": {
                JSONObject u = r.me(), t;
                if (op.equals("createtopic")) {
                    JSONObject f = find("forums", r.s("forum_id"), "版块");
                    if (f.optInt("all") == 1) throw new Refuse("请选择版块");
                    t = add("topics", new JSONObject().put("forum_id", f.optInt("id")).put("user_id", u.optInt("id"))
                            .put("top", 0).put("top_all", 0).put("images", new JSONArray()).put("created_at", now()));
                } else {
                    t = find("topics", r.s("topic_id"), "话题");
                    if (t.optInt("user_id") != u.optInt("id")) throw new Refuse("只能编辑自己的话题");
                }
                set(t, r, "title", "content");
                images(t, r);
                t.put("updated_at", now());
                return ok(op.equals("createtopic") ? "发布成功" : "修改成功", topicRow(t, false));
            }
            case "replylist": {
                List<JSONObject> l = where("replies", "topic_id", find("topics", r.s("topic_id"), "话题").optInt("id"));
                l.sort(Comparator.comparing(p -> p.optInt("order_id")));
                JSONArray a = page(l, r), out = new JSONArray();
                for (int i = 0; i < a.length(); i++) out.put(replyRow(a.getJSONObject(i), r.user()));
                return ok("", out);
            }
            case "reply": {
                JSONObject u = r.me(), t = find("topics", r.s("topic_id"), "话题");
                if (r.s("content").isEmpty()) throw new Refuse("内容不能为空");
                int floor = 0;
                for (JSONObject p : where("replies", "topic_id", t.optInt("id"))) floor = Math.max(floor, p.optInt("order_id"));
                t.put("updated_at", now());
                return ok("回复成功", replyRow(add("replies", new JSONObject().put("topic_id", t.optInt("id"))
                        .put("user_id", u.optInt("id")).put("content", r.s("content")).put("order_id", floor + 1)
                        .put("favours", new JSONArray()).put("created_at", now())), u));
            }
            case "favour": {
                JSONObject u = r.me(), p = find("replies", r.s("reply_id"), "回复");
                if (!p.has("favours")) p.put("favours", new JSONArray());
                int at = favourAt(p, u);
                if (r.s("op").equals("true") && at < 0) p.getJSONArray("favours").put(u.optInt("id"));
                if (r.s("op").equals("false") && at >= 0) p.getJSONArray("favours").remove(at);
                return ok("", replyRow(p, u));
            }
        }
        return null;
    }

    JSONObject user(String op, Req r) throws JSONException {
        switch (op) {
            case "login": {
                JSONObject u = r.user();
                if (u == null) throw new Refuse("手机号或密码错误");
                return ok("登陆成功", userJson(u));
            }
            case "profile":
                return ok("", userJson(r.me()));
            case "editprofile": {
                JSONObject u = r.me();
                set(u, r, "nickname", "sex", "profession", "email");
                u.put("updated_at", now());
                return ok("资料已修改", userJson(u));
            }
            case "resetpasswordsendsms":
                if (byPhone(r.s("phone")) == null) throw new Refuse("该手机号未注册");
                return sms(r.s("phone"));
            case "registersendsms":
                if (byPhone(r.s("phone")) != null) throw new Refuse("该手机号已注册");
                return sms(r.s("phone"));
            case "resetpassword": {
                JSONObject u = byPhone(r.s("phone"));
                if (u == null) throw new Refuse("该手机号未注册");
                checkCode(r);
                u.put("password", r.s("newpassword")).put("updated_at", now());
                return ok("密码已重置", null);
            }
            case "register": {
                if (byPhone(r.s("phone")) != null) throw new Refuse("该手机号已注册");
                checkCode(r);
                String phone = r.s("phone");
                return ok("注册成功", userJson(add("users", new JSONObject().put("phone", phone).put("password", r.s("password"))
                        .put("name", "").put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
                        .put("email", "").put("sex", "").put("profession", "").put("icon", "").put("city", "")
                        .put("birthday", "").put("online", "1").put("created_at", now()).put("updated_at", now()))));
            }
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    String storePage(String id) throws JSONException {
        List<JSONObject> l = where("stores", "id", id);
        if (l.isEmpty()) return null;
        JSONObject s = l.get(0);
        JSONArray im = imgs(s);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(s.optString("name")))
                .append("</title><script>var images=").append(im)
                .append(";function show(i){androidObject.imagesClick(JSON.stringify(images),i);}</script></head><body>")
                .append("<h2 id=\"name\">").append(esc(s.optString("name"))).append("</h2><p id=\"description\">")
                .append(esc(s.optString("description"))).append("</p><p id=\"tags\">").append(esc(s.optString("tag")))
                .append(" ").append(esc(s.optString("tags"))).append("</p><p id=\"address\">地址：")
                .append(esc(s.optString("address"))).append(" <a id=\"map\" href=\"javascript:androidObject.showMap(")
                .append(s.optDouble("lng")).append(",").append(s.optDouble("lat")).append(")\">查看地图</a></p><p id=\"phone\">电话：");
        for (String k : new String[]{"phone1", "phone2"}) {
            String p = esc(s.optString(k));
            if (!p.isEmpty()) b.append("<a class=\"call\" href=\"tel:").append(p)
                    .append("\" onclick=\"androidObject.postCallRecord('").append(s.optInt("id")).append("')\">").append(p).append("</a> ");
        }
        b.append("</p><div id=\"images\">");
        for (int i = 0; i < im.length(); i++)
            b.append("<img src=\"").append(esc(im.getJSONObject(i).getString("url"))).append("\" width=\"30%\" onclick=\"show(")
                    .append(i).append(")\">");
        b.append("</div>");
        String[][] parts = {{"activities", "活动"}, {"services", "服务"}, {"goods", "商品"}, {"comments", "评论"}};
        for (String[] part : parts) {
            List<JSONObject> rows = where(part[0], "store_id", s.optInt("id"));
            if (rows.isEmpty()) continue;
            b.append("<h3>").append(part[1]).append("</h3><ul id=\"").append(part[0]).append("\">");
            for (JSONObject o : rows) {
                if (part[0].equals("activities") && o.optInt("online") != 1) continue;
                b.append("<li>");
                if (part[0].equals("activities")) b.append(esc(o.optString("name") + "（" + o.optString("begin_at") + " ~ "
                        + o.optString("finish_at") + "）" + o.optString("description")));
                else if (part[0].equals("comments")) {
                    b.append(esc(userById(o.optInt("user_id")).optString("nickname") + "：" + o.optString("comment")));
                    if (!o.optString("reply").isEmpty()) b.append("<br>店家回复：").append(esc(o.optString("reply")));
                } else b.append(esc(o.optString("name") + " " + o.optString("price")));
                b.append("</li>");
            }
            b.append("</ul>");
        }
        return b.append("</body></html>").toString();
    }

    void seedImages() throws IOException {
        List<String> keys = new ArrayList<>();
        for (String t : new String[]{"stores", "activities", "topics"})
            for (JSONObject o : rows(t)) {
                JSONArray a = o.optJSONArray("images");
                for (int i = 0; a != null && i < a.length(); i++) keys.add(a.optString(i));
            }
        for (JSONObject u : rows("users")) if (!u.optString("icon").isEmpty()) keys.add(u.optString("icon"));
        for (String k : keys) {
            File f = new File(ossDir(), k);
            if (f.exists()) continue;
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), png(96, 96, k.hashCode() & 0xffffff));
        }
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        for (int y = 0; y < h; y++) d.write(row);
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry("update.txt"));
        synchronized (this) {
            z.write(db.optJSONObject("update").toString().getBytes(UTF8));
        }
        z.close();
        return b.toByteArray();
    }
}
