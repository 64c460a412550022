/*
 * Replaces the app's own backend, which can't be had: the passport /api/*Servlet calls (AES/CBC + Base64 as
 * AccountManager.encodeValue/decodeValue, same placeholder key and IV) and every /app/*.html path of
 * shared/api.md, on any host. Keeps its state in memory while it runs, on a loopback port (JDK
 * com.sun.net.httpserver); give baseUrl() to the app as the Java system property xiaohua.server.
 * Test API: start() (free port); main(args) (port as argument, prints the base URL); baseUrl(); stop();
 * checkCode(phone) (last SMS check code issued for the phone; no SMS is sent, the code is logged);
 * addMember(phone, password) (returns its member_id); login(phone, password) (a new session token, as the
 * passport login gives); post(path, key1, value1, ...) (a real form POST to this server, returns the body);
 * rows(table) (copies of stored rows; tables: members, codes, posts, comments, praises, dates, joins, places,
 * evaluations, feedback).
 */
package com.zaldetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class XhServer {

    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "YOUR_AES_IV_16BY";
    /** Paths whose callers read states "1" as failure; on all others states "1" is success. */
    private static final Set<String> STATES_1_FAILS = Set.of("shuoshuo/zan", "shuoshuo/zancomment",
            "shuoshuo/comment", "shuoshuo/replycomment", "about_fishing/comment", "about_fishing/commentcomment",
            "about_fishing/baoming", "about_fishing/cannel");

    private final HttpServer mServer;
    private final Map<String, List<Map<String, Object>>> mTables = new HashMap<>();
    private final Map<String, Integer> mSessions = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Random mRandom = new Random();
    /** One id space for all rows, so post and date comments never share an id. */
    private int mLastId;

    /** A failed request; its message goes to the client. */
    private static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    private XhServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static XhServer start() {
        try {
            return new XhServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        XhServer s = new XhServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("xiaohua.server=" + s.baseUrl());
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized String checkCode(String phone) {
        List<Map<String, Object>> codes = where("codes", "phone", phone);
        return codes.isEmpty() ? null : (String) codes.get(codes.size() - 1).get("code");
    }

    public synchronized String addMember(String phone, String password) {
        return String.valueOf(insert("members", "phone", phone, "password", password,
                "member_truename", "钓友" + phone.substring(Math.max(0, phone.length() - 4)), "avatar", "",
                "member_sex", 0, "member_birthday", "", "diao_age", "", "member_address", "", "sign", "",
                "diao_skill", new ArrayList<String>()).get("id"));
    }

    /** The passport login: a new session token, or null if phone and password don't match a member. */
    public synchronized String login(String phone, String password) {
        for (Map<String, Object> m : where("members", "phone", phone, "password", password)) {
            String session = UUID.randomUUID().toString();
            mSessions.put(session, (Integer) m.get("id"));
            return session;
        }
        return null;
    }

    public String post(String path, String... keyValues) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(sb.toString().getBytes(UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            copy.add(new LinkedHashMap<>(r));
        }
        return copy;
    }

    private void handle(HttpExchange ex) throws IOException {
        // fishing/list is fetched with its parameters after '&' inside the path
        String raw = ex.getRequestURI().getRawPath();
        String path = raw.split("&", 2)[0];
        Map<String, String> p = new HashMap<>();
        form(raw.substring(path.length()), p);
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> files = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            multipart(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(UTF_8), p, files);
        } else {
            form(new String(body, UTF_8), p);
        }
        byte[] reply;
        boolean file;
        synchronized (this) {
            file = mFiles.containsKey(path);
            if (file) {
                reply = mFiles.get(path);
            } else if (path.endsWith("Servlet")) {
                reply = passport(path.substring(path.lastIndexOf('/') + 1), p);
            } else if (path.startsWith("/app/") && path.endsWith(".html")) {
                reply = app(path.substring(5, path.length() - 5), p, files, ex.getRequestHeaders().getFirst("Host"));
            } else {
                reply = null;
            }
        }
        ex.getResponseHeaders().set("Content-Type", file ? "image/jpeg" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) {
            ex.getResponseBody().write(reply);
        }
        ex.close();
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        for (String pair : String.valueOf(text).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, byte[] boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (int start = indexOf(body, boundary, 0), next; start >= 0; start = next) {
            next = indexOf(body, boundary, start + boundary.length);
            int head = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, UTF_8);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, value);
            } else {
                p.put(name, new String(value, UTF_8));
            }
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String crypt(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"), new IvParameterSpec(IV.getBytes(UTF_8)));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getMimeEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)))
                : new String(c.doFinal(Base64.getMimeDecoder().decode(text)), UTF_8);
    }

    /** Passport servlets: param is the encrypted JSON request; the reply is encrypted JSON with state "0" = success. */
    private byte[] passport(String servlet, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            JSONObject in = new JSONObject(crypt(Cipher.DECRYPT_MODE, p.get("param")));
            String phone = in.optString("phoneNumber");
            boolean known = !where("members", "phone", phone).isEmpty();
            switch (servlet) {
                case "appUserLogonServlet":
                    String session = login(phone, in.optString("password"));
                    if (session == null) {
                        throw new Fail("手机号或密码错误");
                    }
                    r.put("session", session);
                    r.put("message", "登录成功");
                    break;
                case "appSendCheckCodeServlet":
                    if ("1".equals(in.optString("type")) == known) {
                        throw new Fail(known ? "该手机号已注册" : "该手机号未注册");
                    }
                    String code = String.valueOf(100000 + mRandom.nextInt(900000));
                    insert("codes", "phone", phone, "type", in.optString("type"), "code", code);
                    System.out.println("XhServer check code for " + phone + ": " + code);
                    break;
                case "appUserRegisterServlet":
                    useCode(phone, in.optString("verifyCode"));
                    if (known) {
                        throw new Fail("该手机号已注册");
                    }
                    addMember(phone, in.optString("password"));
                    r.put("message", "注册成功");
                    break;
                case "appFindPasswordServlet":
                    useCode(phone, in.optString("verifyCode"));
                    if (!known) {
                        throw new Fail("该手机号未注册");
                    }
                    where("members", "phone", phone).get(0).put("password", in.optString("newPassword"));
                    r.put("message", "密码已重置");
                    break;
                default:
                    return null;
            }
            r.put("state", "0");
        } catch (Exception e) {
            r.put("state", "1");
            r.put("message", e instanceof Fail ? e.getMessage() : "请求无效");
        }
        try {
            return crypt(Cipher.ENCRYPT_MODE, new JSONObject(r).toString()).getBytes(UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepts the phone's last check code if issued within 10 minutes, once. */
    private void useCode(String phone, String code) throws Fail {
        List<Map<String, Object>> codes = where("codes", "phone", phone);
        Map<String, Object> last = codes.isEmpty() ? null : codes.get(codes.size() - 1);
        if (last == null || !last.get("code").equals(code) || now() - (Long) last.get("add_time") > 600) {
            throw new Fail("验证码错误");
        }
        table("codes").remove(last);
    }

    private byte[] app(String route, Map<String, String> p, Map<String, byte[]> files, String host) {
        boolean statesFail = STATES_1_FAILS.contains(route);
        Integer me = mSessions.get(String.valueOf(p.get("session")));
        String id = p.get("id");
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            switch (route) {
                case "shuoshuo/list":
                    r.put("detail", newest(table("posts"), x -> shuo(x, me), p));
                    break;
                case "shuoshuo/detail":
                    r.put("data", shuo(find("posts", id), me));
                    r.put("comment", comments("shuo", id, me));
                    break;
                case "member_shuoshuo/publish":
                    r.put("detail", newest(where("posts", "member_id", need(me)), x -> shuo(x, me), p));
                    break;
                case "member_shuoshuo/involvement":
                    need(me);
                    r.put("detail", newest(filter("posts", x -> !where("comments", "kind", "shuo", "target",
                            x.get("id"), "member_id", me).isEmpty() || !where("praises", "kind", "post", "target",
                            x.get("id"), "member_id", me).isEmpty()), x -> shuo(x, me), p));
                    break;
                case "shuoshuo/add":
                    List<String> images = list(p.get("images"));
                    if (images.isEmpty() && text(p, "content").isEmpty()) {
                        throw new Fail("内容不能为空");
                    }
                    r.put("id", insert("posts", "member_id", need(me), "content", text(p, "content"),
                            "position", text(p, "position"), "images", images, "device", "", "share_num", 0).get("id"));
                    r.put("msg", "success");
                    break;
                case "shuoshuo/zan":
                    praise("post", find("posts", id), need(me));
                    break;
                case "shuoshuo/zancomment":
                    praise("comment", find("comments", id), need(me));
                    break;
                case "shuoshuo/comment":
                case "about_fishing/comment":
                    boolean shuo = route.startsWith("shuo");
                    need(me);
                    insert("comments", "kind", shuo ? "shuo" : "date", "target", find(shuo ? "posts" : "dates", id)
                            .get("id"), "parent_id", 0, "member_id", me, "content", required(p, "content"));
                    break;
                case "shuoshuo/replycomment":
                case "about_fishing/commentcomment":
                    need(me);
                    Map<String, Object> parent = find("comments", id);
                    insert("comments", "kind", parent.get("kind"), "target", parent.get("target"),
                            "parent_id", parent.get("id"), "member_id", me, "content", required(p, "content"));
                    break;
                case "public/upload":
                case "member/uploadavatars":
                    need(me);
                    if (files.get("image") == null) {
                        throw new Fail("没有图片");
                    }
                    String name = "/" + p.getOrDefault("path", "avatar") + "/" + (++mLastId) + ".jpg";
                    mFiles.put(name, files.get("image"));
                    r.put("content", "http://" + host + name);
                    if (route.startsWith("member")) {
                        find("members", me).put("avatar", r.get("content"));
                    }
                    break;
                case "about_fishing/list":
                    r.put("detail", newest(table("dates"), this::date, p));
                    break;
                case "about_fishing/detail":
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("data", date(find("dates", id)));
                    detail.put("baoming", newest(where("joins", "fishing_id", id), this::author, p));
                    detail.put("comment", comments("date", id, me));
                    r.put("detail", detail);
                    break;
                case "about_fishing/add":
                    long time;
                    try {
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text(p, "about_time")).getTime() / 1000;
                    } catch (Exception e) {
                        time = 0;
                    }
                    r.put("id", insert("dates", "member_id", need(me), "about_time", time, "about_time_text",
                            text(p, "about_time"), "rally_position", text(p, "rally_position"), "about_position",
                            text(p, "about_position"), "about_type", text(p, "about_type"), "fishing_type",
                            text(p, "fishing_type"), "is_charge", text(p, "is_charge"), "is_car", text(p, "is_car"),
                            "fish_type", list(p.get("fish_type")), "images", list(p.get("images")),
                            "introduction", required(p, "introduction")).get("id"));
                    break;
                case "about_fishing/baoming":
                    Object date = find("dates", id).get("id");
                    if (!where("joins", "fishing_id", date, "member_id", need(me)).isEmpty()) {
                        throw new Fail("已经报名了");
                    }
                    insert("joins", "fishing_id", date, "member_id", me);
                    r.put("msg", "success");
                    break;
                case "about_fishing/cannel":
                    if (!table("joins").removeAll(where("joins", "fishing_id", id, "member_id", need(me)))) {
                        throw new Fail("没有报名");
                    }
                    break;
                case "member_about_fishing/publish":
                    r.put("detail", newest(where("dates", "member_id", need(me)), this::date, p));
                    break;
                case "member_about_fishing/involvement":
                    need(me);
                    r.put("detail", newest(filter("dates", x -> !where("joins", "fishing_id", x.get("id"), "member_id",
                            me).isEmpty() || !where("comments", "kind", "date", "target", x.get("id"), "member_id",
                            me).isEmpty()), this::date, p));
                    break;
                case "fishing/list":
                    List<Object> places = new ArrayList<>();
                    for (Map<String, Object> x : where("places", "status", 1)) {
                        if (matches(x, "price", p) && matches(x, "type", p) && (matches(x, "city", p)
                                || "0".equals(String.valueOf(x.get("city")))) && text(x, "name").contains(text(p, "name"))) {
                            Map<String, Object> place = new LinkedHashMap<>(x);
                            place.put("re_num", where("evaluations", "place_id", x.get("id")).size());
                            places.add(place);
                        }
                    }
                    if ("5".equals(p.get("order"))) {
                        places.sort(Comparator.comparingDouble(x -> km(text(p, "position"), text((Map<?, ?>) x, "position"))));
                    }
                    r.put("detail", places);
                    break;
                case "fishing/add":
                    r.put("id", insert("places", "member_id", need(me), "name", required(p, "name"), "introduction",
                            text(p, "introduction"), "images", list(p.get("images")), "master_name", text(p, "master_name"),
                            "master_phone", "", "address", text(p, "address"), "area_info", text(p, "address"),
                            "position", text(p, "position"), "type", text(p, "type"), "price", text(p, "price"),
                            "fish_type", list(p.get("fish_type")), "area", 0, "provice", 0, "city", 0, "status", 1).get("id"));
                    break;
                case "fishing/evaluate":
                    insert("evaluations", "place_id", find("places", id).get("id"), "member_id", need(me),
                            "content", required(p, "content"), "general_evaluation", text(p, "general_evaluation"),
                            "environmental_evaluation", text(p, "environmental_evaluation"),
                            "fishing_get_evaluation", text(p, "fishing_get_evaluation"));
                    break;
                case "member/getinformation":
                    Map<String, Object> info = author(find("members", need(me)));
                    info.remove("password");
                    r.put("detail", info);
                    r.put("data", info);
                    break;
                case "member/edit":
                    Map<String, Object> m = find("members", need(me));
                    for (String k : new String[] {"member_birthday", "diao_age", "member_address", "sign"}) {
                        m.put(k, text(p, k));
                    }
                    m.put("member_sex", Integer.parseInt(p.getOrDefault("member_sex", "0")));
                    m.put("diao_skill", list(p.get("diao_skill[]")));
                    break;
                case "feedback/add":
                    insert("feedback", "member_id", need(me), "content", required(p, "content"));
                    break;
                case "find/nearby":
                    Map<String, Object> self = find("members", need(me));
                    self.put("position", text(p, "position"));
                    self.put("position_time", now());
                    List<Map<String, Object>> near = new ArrayList<>();
                    for (Map<String, Object> x : filter("members", x -> x != self && x.get("position") != null)) {
                        Map<String, Object> n = new LinkedHashMap<>();
                        n.put("member_id", x.get("id"));
                        n.put("member_truename", x.get("member_truename"));
                        n.put("member_avatar", x.get("avatar"));
                        n.put("diao_skill", x.get("diao_skill"));
                        n.put("distance", String.format(Locale.US, "%.2f", km(text(p, "position"), (String) x.get("position"))));
                        near.add(n);
                    }
                    near.sort(Comparator.comparingDouble(x -> Double.parseDouble((String) x.get("distance"))));
                    r.put("data", near);
                    break;
                default:
                    return null;
            }
            r.put("status", 1);
            r.put("states", statesFail ? 0 : 1);
            r.putIfAbsent("msg", "");
            if (r.get("detail") instanceof List) {
                r.put("total", ((List<?>) r.get("detail")).size());
            }
        } catch (Fail f) {
            r.clear();
            r.put("status", 0);
            r.put("states", statesFail ? 1 : 0);
            r.put("msg", f.getMessage());
        }
        return new JSONObject(r).toString().getBytes(UTF_8);
    }

    private int need(Integer me) throws Fail {
        if (me == null) {
            throw new Fail("请先登录");
        }
        return me;
    }

    private static String text(Map<?, ?> m, String key) {
        return m.get(key) == null ? "" : String.valueOf(m.get(key));
    }

    private static String required(Map<String, String> p, String key) throws Fail {
        if (text(p, key).trim().isEmpty()) {
            throw new Fail("内容不能为空");
        }
        return p.get(key);
    }

    private static boolean matches(Map<String, Object> row, String key, Map<String, String> p) {
        return text(p, key).isEmpty() || text(p, key).equals(text(row, key));
    }

    /** "[a, b]" (List.toString as the client sends lists) to a list; "" or "[]" gives an empty one. */
    private static List<String> list(String text) {
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(text).replaceAll("^\\s*\\[|\\]\\s*$", "").split(",")) {
            if (!s.trim().isEmpty() && !"null".equals(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** Haversine distance in km between two "lng,lat" texts; unknown positions count as far away. */
    private static double km(String a, String b) {
        try {
            String[] x = a.split(","), y = b.split(",");
            double la1 = Math.toRadians(Double.parseDouble(x[1])), la2 = Math.toRadians(Double.parseDouble(y[1]));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                    * Math.pow(Math.sin(Math.toRadians(Double.parseDouble(y[0]) - Double.parseDouble(x[0])) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return 20000;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private List<Map<String, Object>> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, Object> insert(String table, Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", ++mLastId);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        row.put("add_time", now());
        table(table).add(row);
        return row;
    }

    private List<Map<String, Object>> filter(String table, Predicate<Map<String, Object>> cond) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (cond.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Rows whose values equal the given ones, compared as text. */
    private List<Map<String, Object>> where(String table, Object... keyValues) {
        return filter(table, r -> {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!String.valueOf(r.get(keyValues[i])).equals(String.valueOf(keyValues[i + 1]))) {
                    return false;
                }
            }
            return true;
        });
    }

    private Map<String, Object> find(String table, Object id) throws Fail {
        List<Map<String, Object>> found = where(table, "id", id);
        if (found.isEmpty()) {
            throw new Fail("内容不存在");
        }
        return found.get(0);
    }

    /** Newest first, paged when the request gives page and pagesize. */
    private List<Object> newest(List<Map<String, Object>> rows, Function<Map<String, Object>, Object> f, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(f.apply(rows.get(i)));
        }
        int size = p.containsKey("pagesize") ? Integer.parseInt(p.get("pagesize")) : Math.max(1, out.size());
        int from = Math.min(out.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        return out.subList(from, Math.min(out.size(), from + size));
    }

    /** A copy of the row with its author's current name and avatar (members: its own, plus member_id). */
    private Map<String, Object> author(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        Map<String, Object> m = where("members", "id", row.getOrDefault("member_id", row.get("id"))).get(0);
        out.put("member_id", m.get("id"));
        out.put("member_truename", m.get("member_truename"));
        out.put("avatar", m.get("avatar"));
        return out;
    }

    private Map<String, Object> shuo(Map<String, Object> row, Integer me) {
        Map<String, Object> out = author(row);
        out.put("shuo_id", row.get("id"));
        out.put("images", String.valueOf(row.get("images")));
        out.put("zan_num", where("praises", "kind", "post", "target", row.get("id")).size());
        out.put("iszan", where("praises", "kind", "post", "target", row.get("id"), "member_id", me).size());
        out.put("comment_num", where("comments", "kind", "shuo", "target", row.get("id")).size());
        return out;
    }

    private Map<String, Object> date(Map<String, Object> row) {
        Map<String, Object> out = author(row);
        out.put("images", String.valueOf(row.get("images")));
        out.put("fish_type", String.valueOf(row.get("fish_type")));
        out.put("baoming_num", where("joins", "fishing_id", row.get("id")).size());
        out.put("comment_num", where("comments", "kind", "date", "target", row.get("id")).size());
        return out;
    }

    /** Top-level comments of a post ("shuo") or date, oldest first, each with its replies in data. */
    private List<Object> comments(String kind, Object target, Integer me) {
        return replies(where("comments", "kind", kind, "target", target, "parent_id", 0), me);
    }

    private List<Object> replies(List<Map<String, Object>> rows, Integer me) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> c = author(row);
            List<Map<String, Object>> sub = where("comments", "parent_id", row.get("id"));
            c.put("shuo_id", row.get("target"));
            c.put("zan_num", where("praises", "kind", "comment", "target", row.get("id")).size());
            c.put("iszan", where("praises", "kind", "comment", "target", row.get("id"), "member_id", me).size());
            c.put("comment_num", sub.size());
            c.put("data", replies(sub, me));
            out.add(c);
        }
        return out;
    }

    private void praise(String kind, Map<String, Object> target, int me) throws Fail {
        if (!where("praises", "kind", kind, "target", target.get("id"), "member_id", me).isEmpty()) {
            throw new Fail("已经赞过了");
        }
        insert("praises", "kind", kind, "target", target.get("id"), "member_id", me);
    }
}
