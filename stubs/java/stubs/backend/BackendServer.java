// Stand-in for the app's backend server (V2/... JSON API, web pages, images) on 127.0.0.1: state in memory, seeded from stubs/data/backend.json.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import stubs.backend.BackendData.*;

/**
 * Answers every request the app builds on ApiConstants.BASE_URL. Codes are those each caller checks:
 * 200 for Index, UcWy, Video, Test, Product, Cart/cart_total, Cart/cart_list, Order/pay, User/order,
 * User/promote, User/commission; 0 for Cart/add, Cart/del, Order/store, Order/done, Order/result
 * (10404 when the order is unknown), User/address, User/integral. A stale token is answered with 401.
 */
public class BackendServer {
    static final String SEED = "stubs/data/backend.json";
    /** rows per page where the app sends no page size */
    static final int PAGE = 4;
    /** a referrer earns this share of what a referred user pays, credited as points (100 points = 1 yuan) */
    static final double COMMISSION = 0.1;
    static final int CODE_TTL = 600;

    private static volatile boolean paidForTest;

    private final HttpServer server;
    private final String base;
    private final BackendData d;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Set<String>> wrong = new HashMap<>();
    private final List<String[]> carts = new ArrayList<>(); // {sh_id, user_id, cou_id}
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> nextReplies = new HashMap<>();
    private final Random random = new SecureRandom();
    private int cartSeq = 1;

    static class Sms { String code, event; long time; }

    /** Starts a server on a free port of 127.0.0.1, seeded from stubs/data/backend.json (path relative to the project dir). */
    public static BackendServer start() {
        try {
            return new BackendServer(BackendData.load(SEED));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Billing is not rebuilt: Order/done leaves an order unpaid unless a test sets this. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private BackendServer(BackendData data) throws IOException {
        d = data;
        for (User u : d.users) users.put(u.user_id, u);
        for (Order o : d.orders) {
            o.total = total(o.cou_ids);
            if (o.or_number == null) o.or_number = orderNumber(o);
        }
        List<Attempt> seeded = new ArrayList<>(d.attempts);
        Collections.sort(seeded, (a, b) -> Long.compare(a.time, b.time));
        for (Attempt a : seeded) {
            for (Map.Entry<String, List<String>> e : a.answers.entrySet()) markWrong(a.user_id, question(e.getKey()), e.getValue());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** A test's own JSON for the next request to this path (a shape or failure the seeded data never gives). */
    public synchronized void replyNextForTest(String path, String json) {
        nextReplies.put(path, json);
    }

    /** The address to set as system property api.base, ending with "/". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to a phone (the stand-in "sends" codes to System.out), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The user_id registered with this phone, or null. */
    public synchronized String userId(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.user_id;
    }

    /** or_state of an order ("4" unpaid, "1" paid), or null. */
    public synchronized String orderState(String orderId) {
        Order o = order(orderId);
        return o == null ? null : o.state;
    }

    // ---------------------------------------------------------------- HTTP

    static class Req {
        final String method;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                String s = new String(body, StandardCharsets.ISO_8859_1);
                Pattern name = Pattern.compile("name=\"([^\"]*)\"");
                for (String part : s.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                    int i = part.indexOf("\r\n\r\n");
                    Matcher m = name.matcher(i < 0 ? "" : part.substring(0, i));
                    if (!m.find()) continue;
                    String v = part.substring(i + 4);
                    if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                    add(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            } else {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                add(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void add(String key, String value) {
            if (!params.containsKey(key)) params.put(key, new ArrayList<String>());
            params.get(key).add(value);
        }

        String get(String key) {
            List<String> v = params.get(key);
            return v == null ? "" : v.get(0);
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** every value of key, key[] and key[n] */
        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().equals(key) || e.getKey().startsWith(key + "[")) out.addAll(e.getValue());
            }
            return out;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            Req r = new Req(ex);
            synchronized (this) {
                String html = page(path, r);
                if (path.startsWith("img/")) {
                    type = "image/png";
                    body = png(path);
                } else if (nextReplies.containsKey(path)) {
                    body = nextReplies.remove(path).getBytes(StandardCharsets.UTF_8);
                } else if (html != null) {
                    type = "text/html; charset=utf-8";
                    body = html.getBytes(StandardCharsets.UTF_8);
                } else {
                    Object reply = api(path, r);
                    if (reply == null) {
                        status = 404;
                        reply = msg(404, "接口不存在");
                    }
                    body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(msg(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object api(String path, Req r) {
        switch (path) {
            case "V2/Index/index": return index();
            case "V2/Index/moreClass": return moreClass();
            case "V2/Index/getClass": return classes(r);
            case "V2/Index/news": return reply(200, "获取成功", newsRows(Integer.MAX_VALUE));
            case "V2/UcWy/send": return send(r);
            case "V2/UcWy/verify": return verify(r);
            case "V2/UcWy/login": return login(r);
            case "V2/UcWy/logout": return logout(r);
            case "V2/UcWy/editInfo": return editInfo(r);
            case "V2/Video/videoList": return videoList(r);
            case "V2/Video/videoInfo": return videoInfo(r);
            case "V2/Test/testBank": return testBank(r);
            case "V2/Test/testIndex": return testIndex(r);
            case "V2/Test/testList": return testList(r, "2");
            case "V2/Test/testListSecret": return testList(r, "1");
            case "V2/Test/learningRecord": return learningRecord(r);
            case "V2/Test/collectList": return collectList(r);
            case "V2/Test/doAnswer":
            case "V2/Test/doAnswerSecretParsing": return doAnswer(r);
            case "V2/Test/inAnswerOne":
            case "V2/Test/inAnswerOneSecret": return inAnswer(r, true);
            case "V2/Test/inAnswerMore":
            case "V2/Test/inAnswerMoreSecret": return inAnswer(r, false);
            case "V2/Test/answerSheet": return answerSheet(r, false);
            case "V2/Test/answerSheetSecret": return answerSheet(r, true);
            case "V2/Test/submitTest":
            case "V2/Test/submitTests": return submitTest(r);
            case "V2/Test/collection":
            case "V2/Test/collectionSecret": return collection(r);
            case "V2/Product/detail": return detail(r);
            case "V2/Cart/cart_total": return cartTotal(r);
            case "V2/Cart/add": return cartAdd(r);
            case "V2/Cart/cart_list": return cartList(r);
            case "V2/Cart/del": return cartDel(r);
            case "V2/Order/pay": return orderPay(r);
            case "V2/Order/store": return orderStore(r);
            case "V2/Order/done": return orderDone(r);
            case "V2/Order/result": return orderResult(r);
            case "V2/User/address": return address(r);
            case "V2/User/integral": return integral(r);
            case "V2/User/order": return orders(r);
            case "V2/User/promote": return promote(r);
            case "V2/User/commission": return commission(r);
            default: return null;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> msg(int code, String msg) {
        return m("code", code, "msg", msg);
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        return m("code", code, "msg", msg, "data", data);
    }

    static Map<String, Object> expired() {
        return msg(401, "登录已失效，请重新登录");
    }

    static <T> List<T> slice(List<T> all, int p, int n) {
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static Map<String, Object> pagination(int total, int p, int n) {
        return m("total", total, "current_page", p, "has_next_page", p * n < total);
    }

    static int pageNo(Req r) {
        return Math.max(1, r.num("p", 1));
    }

    // ---------------------------------------------------------------- pages and images

    private String url(String relative) {
        return relative == null || relative.isEmpty() ? "" : base + relative;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private String page(String path, Req r) {
        Page p = d.pages.get(path);
        if (p != null) return html(p.title, "<p>" + p.body + "</p>");
        if (path.equals("V2/Index/article")) {
            for (News n : d.news) if (n.txt_id.equals(r.get("txt_id"))) return html(n.title, "<p>" + n.time + "</p><p>" + n.body + "</p>");
        }
        if (path.equals("V2/Order/agreement")) {
            Bank b = bank(r.get("txt_id"));
            if (b != null) return html("课程服务协议", "<p>本协议适用于《" + b.title + "》题库及配套课程。支付完成后即可在练习页使用该题库，虚拟商品一经开通不予退款。</p>");
        }
        if (path.equals("V2/Product/content")) {
            Product p2 = product(r.get("kc_id"));
            if (p2 == null) return null;
            StringBuilder sb = new StringBuilder("<ul>");
            for (Course c : p2.courses) sb.append("<li>").append(c.abbreviation).append("：").append(money(c.money)).append("元，含《").append(bank(c.txt_id).title).append("》题库</li>");
            return html(p2.name, sb.append("</ul>").toString());
        }
        return null;
    }

    /** a small one-colour PNG per image name */
    private byte[] png(String name) throws IOException {
        byte[] bytes = images.get(name);
        if (bytes == null) {
            int w = 160, h = 100;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[w * h];
            Arrays.fill(pixels, 0x404040 | (name.hashCode() & 0xBFBFBF));
            img.setRGB(0, 0, w, h, pixels, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(name, bytes = out.toByteArray());
        }
        return bytes;
    }

    // ---------------------------------------------------------------- lookups

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    static String money(double v) {
        return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String nextId(Iterable<String> ids) {
        int max = 0;
        for (String id : ids) max = Math.max(max, Integer.parseInt(id));
        return String.valueOf(max + 1);
    }

    private User user(Req r) {
        return users.get(r.get("user_id"));
    }

    /** the user whose user_id and current token the request carries, else null */
    private User auth(Req r) {
        User u = user(r);
        return u != null && u.token != null && u.token.equals(r.get("token")) ? u : null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Product product(String kcId) {
        for (Product p : d.products) if (p.kc_id.equals(kcId)) return p;
        return null;
    }

    private Product productOf(String couId) {
        for (Product p : d.products) for (Course c : p.courses) if (c.cou_id.equals(couId)) return p;
        return null;
    }

    private Course course(String couId) {
        Product p = productOf(couId);
        if (p != null) for (Course c : p.courses) if (c.cou_id.equals(couId)) return c;
        return null;
    }

    private Bank bank(String txtId) {
        for (Bank b : d.banks) if (b.txt_id.equals(txtId)) return b;
        return null;
    }

    private Test test(String subId) {
        for (Test t : d.tests) if (t.sub_id.equals(subId)) return t;
        return null;
    }

    private Question question(String qId) {
        for (Question q : d.questions) if (q.q_id.equals(qId)) return q;
        return null;
    }

    private List<Question> questionsOf(String subId) {
        List<Question> out = new ArrayList<>();
        for (Question q : d.questions) if (q.sub_id.equals(subId)) out.add(q);
        return out;
    }

    private List<Test> testsOf(String txtId, String form) {
        List<Test> out = new ArrayList<>();
        for (Test t : d.tests) if (t.txt_id.equals(txtId) && (form == null || t.form.equals(form))) out.add(t);
        return out;
    }

    private Order order(String orId) {
        for (Order o : d.orders) if (o.or_id.equals(orId)) return o;
        return null;
    }

    private List<Order> ordersOf(User u, boolean paidOnly) {
        List<Order> out = new ArrayList<>();
        for (Order o : d.orders) if (o.user_id.equals(u.user_id) && (!paidOnly || o.state.equals("1"))) out.add(o);
        Collections.sort(out, (a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    private double total(List<String> couIds) {
        double sum = 0;
        for (String id : couIds) sum += course(id).money;
        return round2(sum);
    }

    static String orderNumber(Order o) {
        return date(o.time, "yyyyMMddHHmmss") + String.format("%04d", Integer.parseInt(o.or_id));
    }

    // ---------------------------------------------------------------- home, courses, news

    private Map<String, Object> productRow(Product p) {
        double min = Double.MAX_VALUE;
        int points = 0;
        Set<String> banks = new LinkedHashSet<>();
        for (Course c : p.courses) {
            min = Math.min(min, c.money);
            banks.add(c.txt_id);
        }
        for (String txtId : banks) for (Test t : testsOf(txtId, null)) points += questionsOf(t.sub_id).size();
        return m("kc_id", p.kc_id, "kc_sortid", p.sort_id, "kc_name", p.name, "kc_image", url(p.image), "kc_money", money(min), "kc_kdtotal", points);
    }

    private int sales(Product p) {
        int n = 0;
        for (Order o : d.orders) for (String id : o.cou_ids) if (o.state.equals("1") && productOf(id) == p) n++;
        return n;
    }

    private List<Object> newsRows(int max) {
        List<News> list = new ArrayList<>(d.news);
        Collections.sort(list, (a, b) -> b.time.compareTo(a.time));
        List<Object> rows = new ArrayList<>();
        for (News n : list.subList(0, Math.min(max, list.size()))) {
            rows.add(m("txt_id", n.txt_id, "title", n.title, "article_url", base + "V2/Index/article?txt_id=" + n.txt_id, "image", url(n.image), "time", n.time));
        }
        return rows;
    }

    private Object index() {
        List<Object> banner = new ArrayList<>(), navigate = new ArrayList<>(), video = new ArrayList<>();
        for (Banner b : d.banners) banner.add(m("id", b.id, "image", url(b.image), "url", base + "V2/Index/article?txt_id=" + b.news));
        for (Category c : d.categories) navigate.add(m("kc_id", c.id, "kc_p_logo", url(c.icon), "kc_englishi", c.name));
        List<Product> hot = new ArrayList<>(d.products);
        Collections.sort(hot, (a, b) -> sales(b) - sales(a));
        for (Product p : hot.subList(0, Math.min(4, hot.size()))) video.add(productRow(p));
        return reply(200, "获取成功", m("banner", banner, "navigate", navigate, "video", video, "news", newsRows(4)));
    }

    private Object moreClass() {
        List<Object> rows = new ArrayList<>();
        for (Category c : d.categories) rows.add(m("id", c.id, "englishi", c.name));
        return reply(200, "获取成功", rows);
    }

    private Object classes(Req r) {
        List<Object> all = new ArrayList<>();
        for (Product p : d.products) if (p.sort_id.equals(r.get("sort_id"))) all.add(productRow(p));
        int p = pageNo(r);
        return reply(200, "获取成功", m("classes", slice(all, p, PAGE), "pagination", pagination(all.size(), p, PAGE)));
    }

    // ---------------------------------------------------------------- account

    private Object send(Req r) {
        String mobile = r.get("mobile"), event = r.get("event_type");
        if (!mobile.matches("1\\d{10}")) return msg(400, "请输入正确的手机号码");
        if (!event.equals("reg") && !event.equals("pwd")) return msg(400, "验证类型错误");
        if (event.equals("reg") && byPhone(mobile) != null) return msg(400, "该手机号已注册");
        if (event.equals("pwd") && byPhone(mobile) == null) return msg(400, "该手机号尚未注册");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.event = event;
        s.time = now();
        sms.put(mobile, s);
        System.out.println("[backend] SMS to " + mobile + " (" + event + "): " + s.code);
        return msg(200, "验证码已发送");
    }

    private Object verify(Req r) {
        String mobile = r.get("mobile"), event = r.get("event_type"), pwd = r.get("pwd");
        Sms s = sms.get(mobile);
        if (s == null || !s.event.equals(event) || !s.code.equals(r.get("code"))) return msg(400, "验证码错误");
        if (now() - s.time > CODE_TTL) return msg(400, "验证码已过期，请重新获取");
        if (pwd.isEmpty()) return msg(400, "请输入密码");
        User u = byPhone(mobile);
        if (event.equals("reg")) {
            if (u != null) return msg(400, "该手机号已注册");
            u = new User();
            u.user_id = nextId(users.keySet());
            u.phone = mobile;
            u.pwd = pwd;
            u.name = "学员" + mobile.substring(7);
            u.head_img = "img/head" + u.user_id + ".png";
            u.time = now();
            users.put(u.user_id, u);
        } else {
            if (u == null) return msg(400, "该手机号尚未注册");
            u.pwd = pwd;
        }
        sms.remove(mobile);
        return msg(200, event.equals("reg") ? "注册成功" : "密码修改成功");
    }

    private Object login(Req r) {
        User u = byPhone(r.get("mobile"));
        if (u == null) return msg(400, "该手机号尚未注册");
        if (!u.pwd.equals(r.get("pwd"))) return msg(400, "密码错误");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return reply(200, "登录成功", m("user_id", u.user_id, "token", u.token, "name", u.name, "phone", u.phone, "head_img", url(u.head_img)));
    }

    private Object logout(Req r) {
        User u = user(r);
        if (u == null) return msg(400, "用户不存在");
        u.token = null;
        return msg(200, "已退出登录");
    }

    private Object editInfo(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        if (r.get("name").trim().isEmpty()) return msg(400, "请输入昵称");
        u.name = r.get("name").trim();
        return msg(200, "修改成功");
    }

    // ---------------------------------------------------------------- videos

    private Object videoList(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        int p = pageNo(r), n = Math.max(1, r.num("num", PAGE));
        List<Object> rows = new ArrayList<>();
        for (VideoSort s : slice(d.video_sorts, p, n)) {
            int seen = 0;
            for (Video v : s.videos) if (u.watched.contains(v.v_id)) seen++;
            rows.add(m("sort_id", s.sort_id, "sort_name", s.sort_name, "video_img", url(s.image), "setnum", seen == 0 ? null : seen,
                    "v_count", s.videos.size(), "v_time", s.time));
        }
        return m("code", 200, "msg", "获取成功", "count", d.video_sorts.size(), "res", rows);
    }

    private Object videoInfo(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        for (VideoSort s : d.video_sorts) {
            if (!s.sort_id.equals(r.get("sort_id"))) continue;
            List<Object> rows = new ArrayList<>();
            for (Video v : s.videos) rows.add(m("v_id", v.v_id, "title", v.title, "video_img", url(v.image), "v_time", v.duration));
            return reply(200, "获取成功", rows);
        }
        return msg(404, "分类不存在");
    }

    // ---------------------------------------------------------------- question banks and tests

    private Set<String> ownedBanks(User u) {
        Set<String> out = new LinkedHashSet<>(u.banks);
        for (Order o : ordersOf(u, true)) for (String id : o.cou_ids) out.add(course(id).txt_id);
        return out;
    }

    private Object testBank(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        Set<String> owned = ownedBanks(u);
        List<Object> rows = new ArrayList<>();
        for (Section s : d.sections) {
            List<Object> next = new ArrayList<>();
            for (Bank b : d.banks) if (b.sort_id.equals(s.sort_id) && owned.contains(b.txt_id)) next.add(m("txt_id", b.txt_id, "txt_title", b.title));
            if (!next.isEmpty()) rows.add(m("sort_id", s.sort_id, "sort_alias", s.sort_alias, "next", next));
        }
        if (rows.isEmpty()) return msg(404, "暂无题库，请先购买课程");
        return reply(200, "获取成功", rows);
    }

    private String key(String userId, String subId, int aid) {
        return userId + "/" + subId + "/" + aid;
    }

    private Attempt attempt(User u, String subId, int aid, boolean create) {
        for (Attempt a : d.attempts) if (key(a.user_id, a.sub_id, a.aid).equals(key(u.user_id, subId, aid))) return a;
        if (!create) return null;
        Attempt a = new Attempt();
        a.user_id = u.user_id;
        a.sub_id = subId;
        a.aid = aid;
        a.time = now();
        d.attempts.add(a);
        return a;
    }

    /** the run to go on with: the last one if not handed in, else a new one */
    private int currentAid(User u, String subId) {
        int max = 0;
        boolean submitted = false;
        for (Attempt a : d.attempts) {
            if (a.user_id.equals(u.user_id) && a.sub_id.equals(subId) && a.aid > max) {
                max = a.aid;
                submitted = a.submitted;
            }
        }
        return max == 0 ? 1 : submitted ? max + 1 : max;
    }

    /** the user's runs, newest first */
    private List<Attempt> attemptsOf(User u) {
        List<Attempt> out = new ArrayList<>();
        for (Attempt a : d.attempts) if (a.user_id.equals(u.user_id)) out.add(a);
        Collections.sort(out, (a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    /** the user's latest answer to each question */
    private Map<String, List<String>> latestAnswers(User u) {
        Map<String, List<String>> out = new HashMap<>();
        for (Attempt a : attemptsOf(u)) for (Map.Entry<String, List<String>> e : a.answers.entrySet()) if (!out.containsKey(e.getKey())) out.put(e.getKey(), e.getValue());
        return out;
    }

    static boolean right(Question q, List<String> keys) {
        return keys != null && new LinkedHashSet<>(keys).equals(new LinkedHashSet<>(q.rightkey)) && keys.size() == q.rightkey.size();
    }

    private Set<String> wrongOf(String userId) {
        if (!wrong.containsKey(userId)) wrong.put(userId, new LinkedHashSet<String>());
        return wrong.get(userId);
    }

    /** a wrong answer puts the question in the user's wrong-question list, a right one takes it out */
    private void markWrong(String userId, Question q, List<String> keys) {
        if (right(q, keys)) wrongOf(userId).remove(q.q_id);
        else wrongOf(userId).add(q.q_id);
    }

    private Object testIndex(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        if (bank(r.get("txt_id")) == null) return msg(404, "题库不存在");
        Map<String, List<String>> latest = latestAnswers(u);
        int total = 0, correct = 0, secret = 0, test = 0, handedIn = 0;
        for (Test t : testsOf(r.get("txt_id"), null)) {
            for (Question q : questionsOf(t.sub_id)) {
                total++;
                List<String> a = latest.get(q.q_id);
                if (a == null) continue;
                if (right(q, a)) correct++;
                if (t.form.equals("1")) secret++;
                else test++;
            }
            for (Attempt a : attemptsOf(u)) if (a.sub_id.equals(t.sub_id) && a.submitted) handedIn++;
        }
        return reply(200, "获取成功", m("total", total, "correct", correct, "testcount", handedIn, "secret", secret, "test", test));
    }

    private Object testList(Req r, String form) {
        User u = auth(r);
        if (u == null) return expired();
        List<Object> rows = new ArrayList<>();
        for (Test t : testsOf(r.get("txt_id"), form)) {
            List<Question> qs = questionsOf(t.sub_id);
            if (qs.isEmpty()) continue;
            // testListSecret rows are read by "title", testList rows by "sub_title": both are given
            rows.add(m("sub_id", t.sub_id, "sub_cont", t.cont, "q_id", qs.get(0).q_id, "aid", String.valueOf(currentAid(u, t.sub_id)),
                    "form", t.form, "title", t.title, "sub_title", t.title));
        }
        return reply(200, "获取成功", rows);
    }

    private Object learningRecord(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        List<Object> all = new ArrayList<>();
        for (Attempt a : attemptsOf(u)) {
            if (a.answers.isEmpty()) continue;
            Test t = test(a.sub_id);
            List<Question> qs = questionsOf(t.sub_id);
            int ok = 0;
            for (Question q : qs) if (right(q, a.answers.get(q.q_id))) ok++;
            all.add(m("user_id", u.user_id, "sub_id", t.sub_id, "dotime", String.valueOf(a.time), "aid", String.valueOf(a.aid), "subs_from", t.form,
                    "sub_title", t.title, "title", bank(t.txt_id).title, "q_id", qs.get(0).q_id, "count", qs.size(),
                    "testtrue", ok, "testfalse", a.answers.size() - ok, "notdo", qs.size() - a.answers.size()));
        }
        int p = pageNo(r), n = Math.max(1, r.num("num", PAGE));
        return m("code", 200, "msg", "获取成功", "count", all.size(), "data", slice(all, p, n));
    }

    private Object collectList(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        List<Object> rows = new ArrayList<>();
        for (String id : r.get("type").equals("2") ? new ArrayList<>(wrongOf(u.user_id)) : u.collected) {
            Question q = question(id);
            rows.add(m("q_id", q.q_id, "title", q.title, "sub_title", test(q.sub_id).title));
        }
        return reply(200, "获取成功", rows);
    }

    private Object doAnswer(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        Question q = question(r.get("q_id"));
        if (q == null) return msg(404, "题目不存在");
        Test t = test(q.sub_id);
        List<Question> qs = questionsOf(t.sub_id);
        int i = qs.indexOf(q);
        Attempt a = null;
        if (!r.get("aid").isEmpty()) {
            a = attempt(u, t.sub_id, r.num("aid", 0), false);
        } else {
            // no aid (opened from the collection or wrong-question list): the latest run that answered it
            for (Attempt x : attemptsOf(u)) if (x.sub_id.equals(t.sub_id) && x.answers.containsKey(q.q_id) && a == null) a = x;
        }
        List<String> mine = a == null || !a.answers.containsKey(q.q_id) ? new ArrayList<String>() : a.answers.get(q.q_id);
        Map<String, Object> res = m("q_id", q.q_id, "id", q.q_id, "title", q.title, "title_img", url(q.image), "pid", t.sub_id, "choices", q.choices);
        for (int k = 0; k < 5; k++) {
            res.put("answer" + (k + 1), k < q.answers.size() ? q.answers.get(k) : "");
            res.put("imganswer" + (k + 1), "");
        }
        res.putAll(m("rightkey", q.rightkey, "userAnswer", mine, "parsing", q.parsing, "time", a == null ? "" : date(a.time, "yyyy-MM-dd HH:mm"),
                "orders", i + 1, "distinguish", q.choices, "sub_title", t.title, "sub_id", t.sub_id, "art_id", t.txt_id, "testnum", i + 1,
                "userTrue", mine.isEmpty() ? "" : right(q, mine) ? "1" : "0", "userState", mine.isEmpty() ? "0" : "1",
                "userCollection", u.collected.contains(q.q_id) ? "1" : "0",
                "up_test", i > 0 ? qs.get(i - 1).q_id : "", "down_test", i + 1 < qs.size() ? qs.get(i + 1).q_id : ""));
        return m("code", 200, "msg", "获取成功", "res", res);
    }

    private Object inAnswer(Req r, boolean single) {
        User u = auth(r);
        if (u == null) return expired();
        Question q = question(r.get("q_id"));
        int aid = r.num("aid", 0);
        if (q == null || !q.sub_id.equals(r.get("sub_id")) || aid < 1) return msg(400, "参数错误");
        List<String> keys = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(r.get("user_anwer").split("/;/"))));
        for (String k : keys) if (!k.matches("[1-9]") || Integer.parseInt(k) > q.answers.size()) return msg(400, "请选择答案");
        if (single && keys.size() != 1) return msg(400, "单选题只能选择一个答案");
        Attempt a = attempt(u, q.sub_id, aid, true);
        if (a.submitted) return msg(400, "本次练习已交卷，请重新开始");
        a.answers.put(q.q_id, keys);
        a.time = now();
        markWrong(u.user_id, q, keys);
        return reply(200, "提交成功", m("st_true", right(q, keys) ? "1" : "0", "rightkey", q.rightkey));
    }

    private Object answerSheet(Req r, boolean secret) {
        User u = auth(r);
        if (u == null) return expired();
        Test t = test(r.get("sub_id"));
        if (t == null) return msg(404, "试卷不存在");
        Attempt a = attempt(u, t.sub_id, r.num("aid", 0), false);
        List<Question> qs = questionsOf(t.sub_id);
        List<Object> rows = new ArrayList<>();
        for (Question q : qs) {
            List<String> mine = a == null ? null : a.answers.get(q.q_id);
            boolean hidden = secret && (a == null || !a.submitted);
            // co_state: 0 not answered, 1 right, 2 wrong, 3 the question on screen, 4 answered (mock exam not handed in yet)
            String state = q.q_id.equals(r.get("q_id")) ? "3" : mine == null ? "0" : hidden ? "4" : right(q, mine) ? "1" : "2";
            rows.add(m("q_id", q.q_id, "sub_id", t.sub_id, "rightkey", String.join(",", q.rightkey), "distinguish", q.choices, "choices", q.choices,
                    "done", mine == null ? "0" : "1", "st_true", mine == null || hidden ? "" : right(q, mine) ? "1" : "0", "co_state", state,
                    "current", q.q_id.equals(r.get("q_id")) ? "1" : "0", "count", qs.size()));
        }
        return reply(200, "获取成功", rows);
    }

    private Object submitTest(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        Test t = test(r.get("sub_id"));
        int aid = r.num("aid", 0);
        if (t == null || aid < 1) return msg(400, "参数错误");
        Attempt a = attempt(u, t.sub_id, aid, true);
        if (!a.submitted) {
            a.submitted = true;
            a.time = now();
        }
        List<Question> qs = questionsOf(t.sub_id);
        int ok = 0;
        for (Question q : qs) if (right(q, a.answers.get(q.q_id))) ok++;
        return reply(200, "交卷成功", m("trueTest", ok, "falseTest", a.answers.size() - ok, "allTest", Math.round(ok * 100.0 / qs.size()) + "%"));
    }

    private Object collection(Req r) {
        User u = auth(r);
        if (u == null) return expired();
        Question q = question(r.get("q_id"));
        if (q == null) return msg(404, "题目不存在");
        if (u.collected.remove(q.q_id)) return msg(200, "已取消收藏");
        u.collected.add(q.q_id);
        return msg(200, "收藏成功");
    }

    // ---------------------------------------------------------------- shop

    private Object detail(Req r) {
        Product p = product(r.get("kc_id"));
        if (p == null) return msg(404, "课程不存在");
        List<Object> catalog = new ArrayList<>(), courses = new ArrayList<>();
        double min = Double.MAX_VALUE, max = 0;
        for (Course c : p.courses) {
            // F31 pairs course i with catalog entry i: one entry per course
            List<String> chapters = new ArrayList<>();
            for (Test t : testsOf(c.txt_id, "2")) chapters.add(t.title);
            catalog.add(m("txt_id", c.txt_id, "title", bank(c.txt_id).title, "sub_title", chapters));
            courses.add(m("cou_id", c.cou_id, "abbreviation", c.abbreviation, "cou_money", c.money));
            min = Math.min(min, c.money);
            max = Math.max(max, c.money);
        }
        return reply(200, "获取成功", m("kc_id", p.kc_id, "kc_name", p.name, "kc_image", url(p.image), "kc_centen", base + "V2/Product/content?kc_id=" + p.kc_id,
                "kc_sortid", p.sort_id, "price_range", min == max ? money(min) : money(min) + "-" + money(max), "catalog", catalog, "course", courses));
    }

    private List<String[]> cartOf(User u) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : carts) if (u != null && c[1].equals(u.user_id)) out.add(c);
        return out;
    }

    private Object cartTotal(Req r) {
        return reply(200, "获取成功", m("total", cartOf(user(r)).size()));
    }

    /** the cou_id values of the request, null when one is unknown */
    private List<String> couIds(Req r) {
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(r.all("cou_id")));
        for (String id : ids) if (course(id) == null) return null;
        return ids;
    }

    private String courseTitle(String couId) {
        return productOf(couId).name + "（" + course(couId).abbreviation + "）";
    }

    private Object cartAdd(Req r) {
        User u = user(r);
        List<String> ids = couIds(r);
        if (u == null) return msg(1, "请先登录");
        if (ids == null) return msg(1, "课程不存在");
        if (ids.isEmpty()) return msg(1, "请选择课程");
        for (String id : ids) {
            boolean there = false;
            for (String[] c : cartOf(u)) there |= c[2].equals(id);
            if (!there) carts.add(new String[]{String.valueOf(cartSeq++), u.user_id, id});
        }
        return reply(0, "加入购物车成功", m("total", cartOf(u).size()));
    }

    private Object cartList(Req r) {
        List<Object> rows = new ArrayList<>();
        for (String[] c : cartOf(user(r))) {
            rows.add(m("sh_id", c[0], "cou_id", c[2], "sh_total", course(c[2]).money, "is_selected", "0", "title", courseTitle(c[2]), "image", url(productOf(c[2]).image)));
        }
        return reply(200, "获取成功", m("cart_list", rows));
    }

    private Object cartDel(Req r) {
        for (Iterator<String[]> it = carts.iterator(); it.hasNext(); ) {
            if (it.next()[0].equals(r.get("sh_id"))) {
                it.remove();
                return msg(0, "删除成功");
            }
        }
        return msg(1, "记录不存在");
    }

    private Object orderPay(Req r) {
        List<String> ids = couIds(r);
        if (ids == null) return msg(400, "课程不存在");
        if (ids.isEmpty()) return msg(400, "请选择课程");
        List<Object> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(m("cou_id", id, "txt_id", course(id).txt_id, "abbreviation", course(id).abbreviation, "num", "1", "title", courseTitle(id),
                    "cou_money", course(id).money, "image_slt", url(productOf(id).image)));
        }
        return reply(200, "获取成功", rows);
    }

    private Object orderStore(Req r) {
        User u = user(r);
        List<String> ids = couIds(r);
        if (u == null) return msg(1, "请先登录");
        if (ids == null) return msg(1, "课程不存在");
        if (ids.isEmpty()) return msg(1, "请选择课程");
        Order o = new Order();
        List<String> orderIds = new ArrayList<>();
        for (Order x : d.orders) orderIds.add(x.or_id);
        o.or_id = nextId(orderIds);
        o.user_id = u.user_id;
        o.cou_ids = ids;
        o.total = total(ids);
        o.state = "4";
        o.time = now();
        o.or_number = orderNumber(o);
        d.orders.add(o);
        for (String[] c : cartOf(u)) if (ids.contains(c[2])) carts.remove(c);
        return reply(0, "下单成功", m("order_id", o.or_id, "or_number", o.or_number, "or_total", o.total, "or_jiftotal", 0, "use_dk", 0,
                "pay_type", Arrays.asList(m("id", "1", "title", "支付宝"), m("id", "2", "title", "微信支付"))));
    }

    private Object orderDone(Req r) {
        User u = user(r);
        Order o = order(r.get("or_id"));
        if (u == null || o == null || !o.user_id.equals(u.user_id)) return msg(1, "订单不存在");
        if (o.state.equals("1")) return msg(1, "订单已支付");
        if (!r.get("pay_type").equals("1") && !r.get("pay_type").equals("2")) return msg(1, "请选择支付方式");
        o.pay_type = Integer.parseInt(r.get("pay_type"));
        o.coins = r.get("use_dk").equals("1") ? (int) Math.min(integral(u), Math.round(o.total * 100)) : 0;
        o.paid = round2(o.total - o.coins / 100.0);
        // points covering the whole price settle the order; money goes through billing, which is not rebuilt
        if (o.paid <= 0 || paidForTest) o.state = "1";
        // Every WeChat value here is made up, the prepayid too, whereas real WeChat Pay issues
        // prepay ids and checks the appid and sign. Only the WXAPIFactory stub accepts them,
        // because it never reads the PayReq.
        Object payInfo = o.pay_type == 1
                ? "out_trade_no=" + o.or_number + "&total_amount=" + money(o.paid) + "&subject=" + courseTitle(o.cou_ids.get(0))
                : o.paid <= 0 ? null : m("appid", "stand-in", "partnerid", "stand-in", "prepayid", "wx" + o.or_number, "package", "Sign=WXPay",
                        "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(now()), "sign", "stand-in");
        return reply(0, "订单已提交", m("pay_info", payInfo));
    }

    private Object orderResult(Req r) {
        Order o = order(r.get("or_id"));
        if (o == null) return msg(10404, "订单不存在");
        return reply(0, "获取成功", m("or_id", o.or_id, "or_number", o.or_number, "or_state", o.state, "or_time", date(o.time, "yyyy-MM-dd HH:mm:ss"),
                "pay_result", o.state.equals("1") ? "支付成功" : "未支付"));
    }

    private Object address(Req r) {
        User u = user(r);
        if (u == null) return msg(1, "用户不存在");
        if (r.method.equals("POST")) {
            Address a = new Address();
            a.name_zhens = r.get("name_zhens").trim();
            a.phone = r.get("phone").trim();
            a.delivery = r.get("delivery").trim();
            if (a.name_zhens.isEmpty() || a.phone.isEmpty() || a.delivery.isEmpty()) return msg(1, "请填写完整的收货信息");
            u.address = a;
        }
        Address a = u.address;
        return reply(0, r.method.equals("POST") ? "保存成功" : "获取成功", a == null ? null : m("name_zhens", a.name_zhens, "phone", a.phone, "delivery", a.delivery));
    }

    // ---------------------------------------------------------------- points, referrals, commission

    static class Flow {
        String kind, text;
        int coins;
        long time;
    }

    private List<User> referred(User u) {
        List<User> out = new ArrayList<>();
        for (User x : users.values()) if (u.user_id.equals(x.referrer)) out.add(x);
        Collections.sort(out, (a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    /** income: commission on referred users' paid orders; expense: points spent on own paid orders. Newest first. */
    private List<Flow> flows(User u) {
        List<Flow> out = new ArrayList<>();
        for (User x : referred(u)) {
            for (Order o : ordersOf(x, true)) {
                Flow f = new Flow();
                f.kind = "1";
                f.text = "推广用户" + x.name + "购买课程";
                f.coins = (int) Math.round(o.paid * 100 * COMMISSION);
                f.time = o.time;
                out.add(f);
            }
        }
        for (Order o : ordersOf(u, true)) {
            if (o.coins == 0) continue;
            Flow f = new Flow();
            f.kind = "2";
            f.text = "订单" + o.or_number + "积分抵扣";
            f.coins = o.coins;
            f.time = o.time;
            out.add(f);
        }
        Collections.sort(out, (a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    private int integral(User u) {
        int sum = u.integral;
        for (Flow f : flows(u)) sum += f.kind.equals("1") ? f.coins : -f.coins;
        return sum;
    }

    private Object integral(Req r) {
        User u = user(r);
        if (u == null) return msg(1, "用户不存在");
        return reply(0, "获取成功", m("integral", integral(u)));
    }

    private Object orders(Req r) {
        User u = user(r);
        if (u == null) return msg(400, "用户不存在");
        String filter = r.get("or_state");
        List<Object> all = new ArrayList<>();
        for (Order o : ordersOf(u, false)) {
            boolean paid = o.state.equals("1");
            if (filter.equals("1") && !paid || filter.equals("2") && paid) continue;
            List<Object> items = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String id : o.cou_ids) {
                items.add(m("txt_id", course(id).txt_id, "kc_name", productOf(id).name, "kc_image", url(productOf(id).image), "tip", course(id).abbreviation,
                        "cou_money", money(course(id).money)));
                names.add(course(id).abbreviation);
            }
            String first = o.cou_ids.get(0);
            all.add(m("or_id", o.or_id, "or_number", o.or_number, "or_total", o.total, "or_sftotal", paid ? money(o.paid) : "0", "or_jiftotal", o.coins,
                    "or_state", o.state, "or_time", date(o.time, "yyyy-MM-dd HH:mm:ss"), "or_kc_id", productOf(first).kc_id, "or_txt_id", course(first).txt_id,
                    "status_desc", paid ? "已完成" : "待支付", "abbreviation", String.join("、", names), "image_slt", url(productOf(first).image), "item_list", items));
        }
        int p = pageNo(r);
        return reply(200, "获取成功", m("orders", slice(all, p, PAGE), "pagination", pagination(all.size(), p, PAGE)));
    }

    private Object promote(Req r) {
        User u = user(r);
        if (u == null) return msg(400, "用户不存在");
        List<Object> all = new ArrayList<>();
        for (User x : referred(u)) {
            int classes = 0;
            for (Order o : ordersOf(x, true)) classes += o.cou_ids.size();
            all.add(m("id", x.user_id, "name_zhens", x.address == null ? x.name : x.address.name_zhens, "phone", x.phone.substring(0, 3) + "****" + x.phone.substring(7),
                    "time", date(x.time, "yyyy-MM-dd"), "total_class", classes));
        }
        int p = pageNo(r);
        return reply(200, "获取成功", m("users", slice(all, p, PAGE), "pagination", pagination(all.size(), p, PAGE)));
    }

    private Object commission(Req r) {
        User u = user(r);
        if (u == null) return msg(400, "用户不存在");
        // tg_flows as F45's tabs show it: 0 全部, 1 收入, 2 支出
        String kind = r.get("tg_flows");
        int income = 0;
        List<Object> all = new ArrayList<>();
        for (Flow f : flows(u)) {
            if (f.kind.equals("1")) income += f.coins;
            if (!kind.equals("1") && !kind.equals("2") || kind.equals(f.kind)) {
                all.add(m("tg_flows", f.kind, "tg_centent", f.text, "tg_payment", (f.kind.equals("1") ? "+" : "-") + f.coins,
                        "tg_time", date(f.time, "yyyy-MM-dd HH:mm"), "tg_flows_desc", f.kind.equals("1") ? "收入" : "支出"));
            }
        }
        int p = pageNo(r);
        return reply(200, "获取成功", m("total_income", income, "income", slice(all, p, PAGE), "pagination", pagination(all.size(), p, PAGE)));
    }
}
