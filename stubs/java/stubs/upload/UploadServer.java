// Stand-in for the upload servers (upload tokens, chunked upload with resume offsets, plain resumable upload, account space, image info and processing) on 127.0.0.1; state in memory, accounts seeded from stubs/data/upload.json.
package stubs.upload;

import com.pridelix.wcs.android.upload.UploadConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class UploadServer {
    private static UploadServer shared;
    private final HttpServer server;
    private final JSONObject users;
    /** uploads by key (chunked: "vpid/filename", plain: vid), finished or not */
    private final Map<String, Upload> uploads = new HashMap<>();
    /** upload token -> key it may write */
    private final Map<String, String> tokens = new HashMap<>();
    private int tokenRequests;

    private static class Upload {
        String userId;
        long size;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<Long> offsets = new ArrayList<>();
        boolean done;
    }

    public UploadServer() throws IOException, JSONException {
        users = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("upload.data", "stubs/data/upload.json"))),
                StandardCharsets.UTF_8)).getJSONObject("users");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (JSONException e) {
                    send(exchange, 500, "{}");
                }
            }
        });
        server.start();
    }

    /** One server per class loader; the settings the upload code reads (UploadConstants) are pointed at it. */
    public static synchronized UploadServer startShared() throws IOException, JSONException {
        if (shared == null) {
            shared = new UploadServer();
            System.setProperty("upload.tokenUrl", shared.url("wsuploadtoken/client?param="));
            System.setProperty("upload.filesUrl", shared.url("files/"));
            System.setProperty("upload.spaceUrl", shared.url("v2/user/%s/main"));
        }
        return shared;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** The assembled file, or null while it is incomplete. */
    public synchronized byte[] file(String key) {
        Upload upload = uploads.get(key);
        return upload != null && upload.done ? upload.data.toByteArray() : null;
    }

    /** The offsets at which data for the key was taken, in order. */
    public synchronized List<Long> offsets(String key) {
        return uploads.containsKey(key) ? new ArrayList<>(uploads.get(key).offsets) : new ArrayList<Long>();
    }

    public synchronized int tokenRequests() {
        return tokenRequests;
    }

    private synchronized void serve(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        if (path.equals("wsuploadtoken/client")) {
            send(ex, 200, token(q.get("param")).toString());
        } else if (path.startsWith("block/")) {
            block(ex, path.substring("block/".length()), q);
        } else if (path.startsWith("files/")) {
            files(ex, method, path.substring("files/".length()));
        } else if (path.startsWith("v2/user/") && path.endsWith("/main")) {
            send(ex, 200, space(path.substring("v2/user/".length(), path.length() - "/main".length()), q).toString());
        } else {
            image(ex, path, q);
        }
    }

    // upload token: the parameters are signed with the account's write token
    private JSONObject token(String param) throws JSONException {
        tokenRequests++;
        Map<String, String> p = form(param);
        JSONObject user = users.optJSONObject(String.valueOf(p.get("userid")));
        String sign = p.get("sign");
        if (user == null || sign == null
                || !md5(param.replace("&sign=" + sign, "&writetoken=" + user.getString("writetoken"))).equals(sign)) {
            return new JSONObject().put("code", 403).put("message", "invalid sign");
        }
        String key = p.get("vpid") + "/" + p.get("filename");
        Upload upload = uploads.get(key);
        if (upload == null) {
            upload = new Upload();
            upload.userId = p.get("userid");
            upload.size = Long.parseLong(p.get("filesize"));
            uploads.put(key, upload);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, key);
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("uploadToken", token)
                .put("fileKey", upload.done ? UploadConstants.UPLOAD_HOST_URL + key : key).put("putUrl", url("block/")));
    }

    // chunked upload: "offset" tells how much was taken, "chunk" takes data at that offset (offset 0 starts over)
    private void block(HttpExchange ex, String op, Map<String, String> q) throws IOException, JSONException {
        String key = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (key == null || !key.equals(q.get("key"))) {
            send(ex, 401, new JSONObject().put("message", "invalid upload token").toString());
            return;
        }
        Upload upload = uploads.get(key);
        if (op.equals("chunk") && !upload.done) {
            long offset = Long.parseLong(q.get("offset"));
            if (offset == 0) {
                upload.data.reset();
            }
            if (offset != upload.data.size()) {
                send(ex, 409, new JSONObject().put("offset", upload.data.size()).toString());
                return;
            }
            upload.offsets.add(offset);
            take(ex.getRequestBody(), upload);
        }
        send(ex, 200, (upload.done ? done(key, upload) : new JSONObject().put("offset", upload.data.size())).toString());
    }

    // plain upload: HEAD gives the offset, POST opens the upload, PUT sends data from an offset
    private void files(HttpExchange ex, String method, String vid) throws IOException, JSONException {
        Upload upload = uploads.get(vid);
        String owner = upload == null ? null : users.getJSONObject(upload.userId).getString("writetoken");
        if (method.equals("HEAD")) {
            if (upload != null) {
                ex.getResponseHeaders().add("Offset", String.valueOf(upload.data.size()));
            }
            ex.sendResponseHeaders(upload == null ? 404 : 200, -1);
            ex.close();
        } else if (method.equals("POST")) {
            vid = ex.getRequestHeaders().getFirst("vid");
            JSONObject user = users.optJSONObject(String.valueOf(ex.getRequestHeaders().getFirst("userid")));
            String ts = ex.getRequestHeaders().getFirst("ts");
            if (user == null || vid == null || !md5(ts + user.getString("writetoken")).equals(ex.getRequestHeaders().getFirst("hash"))) {
                send(ex, 403, "invalid hash");
                return;
            }
            if (!uploads.containsKey(vid)) {
                upload = new Upload();
                upload.userId = ex.getRequestHeaders().getFirst("userid");
                upload.size = Long.parseLong(ex.getRequestHeaders().getFirst("Final-Length"));
                uploads.put(vid, upload);
            }
            ex.getResponseHeaders().add("Location", url("files/" + vid));
            send(ex, 201, "");
        } else if (upload == null || !owner.equals(ex.getRequestHeaders().getFirst("writeToken"))) {
            send(ex, 403, "invalid write token");
        } else if (upload.done || upload.data.size() != Long.parseLong(ex.getRequestHeaders().getFirst("Offset"))) {
            ex.getResponseHeaders().add("Offset", String.valueOf(upload.data.size()));
            send(ex, 409, "offset mismatch");
        } else {
            upload.offsets.add((long) upload.data.size());
            take(ex.getRequestBody(), upload);
            send(ex, 200, (upload.done ? done(vid, upload) : new JSONObject().put("offset", upload.data.size())).toString());
        }
    }

    /** Appends the body as it comes; what arrived before a broken connection is kept. */
    private static void take(InputStream body, Upload upload) {
        byte[] buffer = new byte[8192];
        int len;
        try {
            while (upload.data.size() < upload.size && (len = body.read(buffer, 0, (int) Math.min(buffer.length, upload.size - upload.data.size()))) != -1) {
                upload.data.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // the client went away mid-body
        }
        upload.done = upload.data.size() == upload.size;
    }

    private JSONObject done(String key, Upload upload) throws JSONException {
        return new JSONObject().put("key", key).put("size", upload.size).put("hash", md5(upload.data.toByteArray())).put("url", url(key));
    }

    private JSONObject space(String userId, Map<String, String> q) throws JSONException {
        JSONObject user = users.optJSONObject(userId);
        if (user == null) {
            return new JSONObject().put("code", 404).put("message", "user not found");
        }
        if (!sha1("ptime=" + q.get("ptime") + user.getString("secretkey")).toUpperCase().equals(q.get("sign"))) {
            return new JSONObject().put("code", 403).put("message", "invalid sign");
        }
        long used = user.getLong("usedSpace");
        for (Upload upload : uploads.values()) {
            if (upload.done && userId.equals(upload.userId)) {
                used += upload.size;
            }
        }
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("usedSpace", used).put("totalSpace", user.getLong("totalSpace")));
    }

    // an uploaded file read back as an image: its info, or a scaled copy; the token is the owner's write token
    private void image(HttpExchange ex, String key, Map<String, String> q) throws IOException, JSONException {
        Upload upload = uploads.get(key);
        if (upload == null || !upload.done) {
            send(ex, 404, "{\"message\":\"no such file\"}");
            return;
        }
        if (!users.getJSONObject(upload.userId).getString("writetoken").equals(q.get("token"))
                || Long.parseLong(q.containsKey("e") ? q.get("e") : "0") * 1000 < System.currentTimeMillis()) {
            send(ex, 403, "{\"message\":\"invalid or expired token\"}");
            return;
        }
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(upload.data.toByteArray()));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (!readers.hasNext()) {
            send(ex, 400, "{\"message\":\"not an image\"}");
            return;
        }
        ImageReader reader = readers.next();
        reader.setInput(in);
        BufferedImage image = reader.read(0);
        String format = reader.getFormatName().toLowerCase();
        if ("imageInfo".equals(q.get("op"))) {
            send(ex, 200, new JSONObject().put("width", image.getWidth()).put("height", image.getHeight())
                    .put("format", format).put("size", upload.size).toString());
            return;
        }
        int w = q.containsKey("width") ? Integer.parseInt(q.get("width")) : image.getWidth();
        int h = q.containsKey("height") ? Integer.parseInt(q.get("height")) : image.getHeight();
        if (!"1".equals(q.get("mode"))) { // fit inside w x h, keeping the ratio
            double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
            w = (int) Math.max(1, Math.round(image.getWidth() * scale));
            h = (int) Math.max(1, Math.round(image.getHeight() * scale));
        }
        if (q.containsKey("format")) {
            format = q.get("format").replace("jpeg", "jpg");
        }
        BufferedImage scaled = new BufferedImage(w, h, format.equals("jpg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (q.containsKey("quality") && param.canWriteCompressed()) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Integer.parseInt(q.get("quality")) / 100f);
        }
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(scaled, null, null), param);
        }
        ex.getResponseHeaders().add("Content-Type", "image/" + format);
        send(ex, 200, out.toByteArray());
    }

    private static Map<String, String> form(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        return hex("MD5", data);
    }

    private static String sha1(String text) {
        return hex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            return String.format("%0" + (MessageDigest.getInstance(algorithm).getDigestLength() * 2) + "x",
                    new BigInteger(1, MessageDigest.getInstance(algorithm).digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
