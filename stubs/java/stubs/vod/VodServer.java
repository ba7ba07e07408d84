// Stand-in for the video cloud's HTTP API (courses, curricula, users, orders, questions, answers, bullet comments, images, screenshots, PPT zips and JS) on 127.0.0.1; state in memory, seeded from stubs/data/vod.json.
package stubs.vod;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class VodServer {
    private static VodServer shared;
    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, String> refreshTokens = new HashMap<>();
    private int nextId = 1;
    private long lastTs;

    public VodServer() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("vod.data", "stubs/data/vod.json"))) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        for (JsonObject course : rows("courses")) {
            course.addProperty("coverImage", url(course.get("coverImage").getAsString()));
        }
    }

    /** One server per class loader; the settings the SDK reads (ServerUrls) are pointed at it. */
    public static synchronized VodServer startShared() throws IOException {
        if (shared == null) {
            shared = new VodServer();
            for (String key : new String[] {"vod.webUrl", "vod.apiUrl", "vod.sdkUrl"}) {
                System.setProperty(key, shared.url(""));
            }
        }
        return shared;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null);
            }
        } else {
            p.putAll(form(body));
        }
        JsonElement reply;
        if (path.startsWith("image/")) {
            send(ex, 200, "image/png", png(path, num(p.get("w"), 200), num(p.get("h"), 120)));
            return;
        } else if (path.equals("api/course/vod-open-courses")) {
            reply = ok(page(rows("courses"), p, "contents"));
        } else if (path.startsWith("api/course/")) {
            reply = courseDetail(path.substring("api/course/".length()));
        } else if (path.equals("api/courses")) {
            reply = ok(page(rows("courses"), p, "courses"));
        } else if (path.equals("api/curriculum/vod-open-curriculum")) {
            reply = ok(array(curricula(p.get("courseId"))));
        } else if (path.equals("api/curriculum")) {
            reply = curriculum(p.get("courseId"));
        } else if (path.equals("oauth2/authorize")) {
            reply = find("users", "userId", p.get("userId")) == null ? fail(400, "user not found") : token(p.get("userId"));
        } else if (path.equals("oauth2/refresh_token")) {
            String userId = refreshTokens.remove(String.valueOf(p.get("refreshToken")));
            reply = userId == null ? fail(401, "invalid refresh token") : token(userId);
        } else if (path.equals("api/login") && post) {
            reply = login(p);
        } else if (path.equals("api/myorder") && post) {
            reply = order(p);
        } else if (path.equals("api/question")) {
            reply = post ? addQuestion(p) : ok(page(newestFirst(where("questions", "courseId", p.get("courseId"))), p, "questions"));
        } else if (path.equals("api/answer")) {
            reply = post ? addAnswer(p) : answers(p.get("questionId"));
        } else if ((path.equals("admin/printjson.php") || path.equals("v2/danmu")) && !post) {
            reply = array(newestFirst(where("danmaku", "vid", p.get("vid"))));
        } else if ((path.equals("admin/add.php") || path.equals("v2/danmu/add")) && post) {
            reply = addDanmaku(p);
            if (reply == null) {
                send(ex, 400, "text/plain", "bad bullet comment".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (path.equals("snapshot/videoimage.php") && find("curricula", "videoId", p.get("vid")) != null && !blank(p.get("sign"))) {
            // the frame at the second asked for
            send(ex, 200, "image/png", png(p.get("vid") + "@" + num(p.get("second"), 0), 320, 180));
            return;
        } else if (path.equals("v2/video/ppt/zip")) {
            reply = pptZip(p);
        } else if (path.matches("ppt/\\w+\\.(js|zip)") && find("ppts", "vid", path.substring(4, path.lastIndexOf('.'))) != null) {
            send(ex, 200, path.endsWith(".js") ? "application/javascript" : "application/zip", ppt(path));
            return;
        } else {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject courseDetail(String courseId) {
        JsonObject course = find("courses", "courseId", courseId);
        if (course == null) {
            return fail(404, "course not found");
        }
        JsonObject data = course.deepCopy();
        JsonObject teacher = new JsonObject();
        teacher.add("id", course.get("teacherId"));
        teacher.add("name", course.get("teacherName"));
        teacher.add("avatar", course.get("teacherAvatar"));
        JsonArray teachers = new JsonArray();
        teachers.add(teacher);
        data.add("teachers", teachers);
        return ok(data);
    }

    private List<JsonObject> curricula(String courseId) {
        List<JsonObject> list = where("curricula", "courseId", courseId);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("ordered").getAsInt() - b.get("ordered").getAsInt();
            }
        });
        return list;
    }

    /** Chapters open sections; the items after a chapter are its lectures. */
    private JsonObject curriculum(String courseId) {
        JsonObject course = find("courses", "courseId", courseId);
        if (course == null) {
            return fail(404, "course not found");
        }
        JsonArray sections = new JsonArray();
        JsonArray lectures = null;
        for (JsonObject item : curricula(courseId)) {
            if ("CHAPTER".equals(item.get("curriculumType").getAsString())) {
                JsonObject section = new JsonObject();
                section.add("sectionId", item.get("curriculumId"));
                section.add("title", item.get("title"));
                section.add("status", item.get("status"));
                section.add("lectures", lectures = new JsonArray());
                sections.add(section);
            } else if (lectures != null) {
                JsonObject lecture = new JsonObject();
                lecture.add("lectureId", item.get("curriculumId"));
                lecture.add("title", item.get("title"));
                lecture.add("status", item.get("status"));
                lecture.add("type", item.get("curriculumType"));
                lecture.add("vid", item.get("videoId"));
                lecture.addProperty("duration", String.valueOf(item.get("videoDuration")));
                lecture.addProperty("freePreview", "Y".equals(item.get("isFree").getAsString()));
                lectures.add(lecture);
            }
        }
        JsonObject data = new JsonObject();
        data.add("courseId", course.get("courseId"));
        data.add("courseType", course.get("courseType"));
        data.add("schoolId", db.get("schoolId"));
        data.add("sections", sections);
        return ok(data);
    }

    private JsonObject token(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", UUID.randomUUID().toString());
        data.addProperty("refreshToken", UUID.randomUUID().toString());
        data.addProperty("expiresIn", 7200);
        refreshTokens.put(data.get("refreshToken").getAsString(), userId);
        return ok(data);
    }

    private JsonObject login(Map<String, String> p) {
        for (JsonObject user : rows("users")) {
            boolean account = user.get("email").getAsString().equals(p.get("email"))
                    || user.get("mobile").getAsString().equals(p.get("mobile"));
            if (account && user.get("password").getAsString().equals(p.get("password"))) {
                JsonObject data = user.deepCopy();
                data.remove("password");
                return ok(data);
            }
        }
        return fail(401, "wrong account or password");
    }

    private JsonObject order(Map<String, String> p) {
        JsonObject course = find("courses", "courseId", p.get("courseId"));
        if (course == null || find("users", "userId", p.get("userId")) == null) {
            return fail(400, "unknown course or user");
        }
        boolean free = course.get("price").getAsDouble() == 0;
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "o" + nextId++);
        order.addProperty("buyerUserId", p.get("userId"));
        for (String key : new String[] {"title", "price", "coverImage", "categoryId", "courseType", "isFree"}) {
            order.add(key, course.get(key));
        }
        order.add("payment", course.get("price"));
        order.addProperty("tradingName", course.get("title").getAsString());
        order.addProperty("paymentType", free ? "FREE" : p.get("paymentType"));
        order.addProperty("status", free ? "FINISHED" : "UNPAID");
        db.getAsJsonArray("orders").add(order);
        return ok(order);
    }

    private JsonObject addQuestion(Map<String, String> p) {
        JsonObject user = find("users", "userId", p.get("userId"));
        if (user == null || find("courses", "courseId", p.get("courseId")) == null || blank(p.get("title")) || blank(p.get("content"))) {
            return fail(400, "question needs a known user and course, a title and content");
        }
        JsonObject question = post(user, p, "questionId", "q");
        question.addProperty("courseId", p.get("courseId"));
        question.addProperty("title", p.get("title"));
        question.addProperty("answerCount", 0);
        db.getAsJsonArray("questions").add(question);
        return ok(question);
    }

    private JsonObject addAnswer(Map<String, String> p) {
        JsonObject user = find("users", "userId", p.get("userId"));
        JsonObject question = find("questions", "questionId", p.get("questionId"));
        if (user == null || question == null || blank(p.get("content"))) {
            return fail(400, "answer needs a known user and question, and content");
        }
        JsonObject answer = post(user, p, "answerId", "a");
        answer.add("questionId", question.get("questionId"));
        answer.add("courseId", question.get("courseId"));
        question.addProperty("answerCount", question.get("answerCount").getAsInt() + 1);
        db.getAsJsonArray("answers").add(answer);
        return ok(answer);
    }

    private JsonObject post(JsonObject user, Map<String, String> p, String idKey, String idPrefix) {
        JsonObject post = new JsonObject();
        post.addProperty(idKey, idPrefix + nextId++);
        for (String key : new String[] {"userId", "nickname", "avatar"}) {
            post.add(key, user.get(key));
        }
        post.add("schoolId", db.get("schoolId"));
        post.addProperty("content", p.get("content"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        post.addProperty("dateAdded", now);
        post.addProperty("lastModified", now);
        post.addProperty("timestamp", String.valueOf(nextTs()));
        return post;
    }

    private JsonObject answers(String questionId) {
        if (find("questions", "questionId", questionId) == null) {
            return fail(404, "question not found");
        }
        JsonObject data = new JsonObject();
        data.add("answers", array(where("answers", "questionId", questionId)));
        data.add("schoolId", db.get("schoolId"));
        return ok(data);
    }

    /** Returns the new server time stamp, or null when vid, msg or time (HH:MM:SS) is missing. */
    private JsonObject addDanmaku(Map<String, String> p) {
        if (blank(p.get("vid")) || blank(p.get("msg")) || p.get("time") == null || !p.get("time").matches("\\d\\d:[0-5]\\d:[0-5]\\d")) {
            return null;
        }
        JsonObject item = new JsonObject();
        for (String key : new String[] {"vid", "msg", "time", "fontSize", "fontMode", "fontColor"}) {
            item.addProperty(key, p.get(key));
        }
        item.addProperty("timestamp", String.valueOf(nextTs()));
        db.getAsJsonArray("danmaku").add(item);
        JsonObject reply = new JsonObject();
        reply.add("ts", item.get("timestamp"));
        return reply;
    }

    private long nextTs() {
        lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
        return lastTs;
    }

    private JsonObject page(List<JsonObject> all, Map<String, String> p, String key) {
        int size = Math.max(1, num(p.get("pageSize"), 10));
        int number = Math.max(1, num(p.get("page"), 1));
        int total = all.size();
        int pages = Math.max(1, (total + size - 1) / size);
        int from = Math.min(total, (number - 1) * size);
        int to = Math.min(total, from + size);
        JsonObject o = new JsonObject();
        o.add(key, array(all.subList(from, to)));
        o.addProperty(key.substring(0, key.length() - 1) + "Size", to - from);
        o.addProperty("pageNumber", number);
        o.addProperty("pageSize", size);
        o.addProperty("limit", size);
        o.addProperty("offset", from);
        o.addProperty("startRow", from + 1);
        o.addProperty("endRow", to);
        o.addProperty("totalItems", total);
        o.addProperty("totalPages", pages);
        o.addProperty("firstPage", number == 1);
        o.addProperty("isFirstPage", number == 1);
        o.addProperty("lastPage", number >= pages);
        o.addProperty("isLastPage", number >= pages);
        o.addProperty("hasPrePage", number > 1);
        o.addProperty("hasNextPage", number < pages);
        o.addProperty("prePageNumber", Math.max(1, number - 1));
        o.addProperty("nextPageNumber", Math.min(pages, number + 1));
        o.add("schoolId", db.get("schoolId"));
        return o;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong());
            }
        });
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = fail(200, "");
        o.addProperty("status", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    /** A picture of the requested size, its colour taken from the name. */
    private static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Every picture here is a single flat colour taken from the name's hash, whatever the
        // request asks for. That includes snapshot frames, which depend only on vid and second, as
        // well as cover images and slide thumbnails. The real service returns actual picture
        // content, such as a frame of the video at that second.
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A slide picture of ordinary size: noise seeded from the name, so its zip is about 1 MB. */
    private static byte[] slide(String name) throws IOException {
        BufferedImage image = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int i = 0; i < 480 * 270; i++) {
            image.setRGB(i % 480, i / 480, random.nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Where a video's PPT zip is, for a request signed (SHA1 of the parameters and the secret key) by a known account. */
    private JsonObject pptZip(Map<String, String> p) throws IOException {
        JsonObject account = find("accounts", "userId", p.get("userid"));
        String params = p.containsKey("appId")
                ? "appId" + p.get("appId") + "ptime" + p.get("ptime") + "userid" + p.get("userid") + "vid" + p.get("vid")
                : "ptime=" + p.get("ptime") + "&userid=" + p.get("userid") + "&vid=" + p.get("vid");
        if (account == null || !sha1(params + account.get("secretKey").getAsString()).equals(p.get("sign"))) {
            return fail(403, "sign error");
        }
        JsonObject data = new JsonObject();
        boolean exists = find("ppts", "vid", p.get("vid")) != null;
        data.addProperty("isExist", exists ? "Y" : "N");
        if (exists) {
            data.addProperty("zipUrl", url("ppt/" + p.get("vid") + ".zip"));
        }
        return ok(data);
    }

    /** ppt/<vid>.js: the pages with their picture addresses; ppt/<vid>.zip: those pictures, two per page. */
    private byte[] ppt(String path) throws IOException {
        String vid = path.substring(4, path.lastIndexOf('.'));
        JsonArray pages = new JsonArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int n = 0;
            for (JsonElement e : find("ppts", "vid", vid).getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject().deepCopy();
                n++;
                for (String key : new String[] {"img", "thumb"}) {
                    String image = "image/ppt/" + vid + "/" + n + (key.equals("img") ? "" : "_s") + ".png";
                    page.addProperty(key, url(image));
                    zip.putNextEntry(new ZipEntry(image.substring(image.lastIndexOf('/') + 1)));
                    zip.write(key.equals("img") ? slide(image) : png(image, 200, 120));
                    zip.closeEntry();
                }
                pages.add(page);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("vid", vid);
        info.add("pages", pages);
        return path.endsWith(".zip") ? bytes.toByteArray() : ("var pptInfo = " + info + ";").getBytes(StandardCharsets.UTF_8);
    }

    private static String sha1(String s) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
