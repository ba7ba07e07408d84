// Stand-in for the casting SDK's meeting service: an HTTP server on 127.0.0.1 that keeps meetings, their users and the TV each is pushed to, seeded from stubs/data/meetings.json.
package stubs.meeting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers {"status":200,"data":..} or {"status":4xx,"msg":..}. Paths are those of MeetingApi under
 * the base address start() returns.
 */
public class MeetingServer {
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private int nextCode;
    private int nextRoom;
    private int nextUser;
    private HttpServer server;

    /**
     * Starts on a free port of 127.0.0.1 and returns the base address.
     */
    public String start() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/meetings.json")), StandardCharsets.UTF_8));
        nextCode = seed.getInt("nextCode");
        JSONArray meetings = seed.getJSONArray("meetings");
        for (int i = 0; i < meetings.length(); i++) {
            JSONObject m = meetings.getJSONObject(i);
            rooms.put(m.getString("roomid"), m);
            nextUser += m.getJSONArray("users").length();
            nextRoom++;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/meeting/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    InputStream in = exchange.getRequestBody();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    String path = exchange.getRequestURI().getPath().substring("/meeting/".length());
                    byte[] reply;
                    synchronized (MeetingServer.this) {
                        reply = answer(path, new JSONObject(buf.toString("UTF-8"))).toString().getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, reply.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject answer(String path, JSONObject req) throws Exception {
        if ("create".equals(path)) {
            if (req.optString("userid").isEmpty() || req.optString("token").isEmpty()) {
                return fail(400, "userid and token required");
            }
            JSONObject room = new JSONObject().put("roomid", "room-" + (++nextRoom)).put("mcode", String.valueOf(nextCode++))
                    .put("mname", req.optString("nick", req.getString("userid"))).put("users", new JSONArray());
            rooms.put(room.getString("roomid"), room);
            JSONObject user = addUser(room, req);
            room.put("host", user.getString("yuid"));
            return ok(joined(room, user));
        }
        if ("join".equals(path)) {
            for (JSONObject room : rooms.values()) {
                if (room.getString("mcode").equals(req.optString("mcode"))) {
                    return ok(joined(room, addUser(room, req)));
                }
            }
            return fail(404, "no meeting " + req.optString("mcode"));
        }
        if ("tvinfo".equals(path)) {
            String tv = req.optString("ruid") + "@" + req.optString("rappid");
            for (JSONObject room : rooms.values()) {
                if (tv.equals(room.optString("tv"))) {
                    return ok(new JSONObject().put("mcode", room.getString("mcode")).put("mname", room.getString("mname"))
                            .put("num", room.getJSONArray("users").length()));
                }
            }
            return fail(404, "no meeting on " + tv);
        }
        JSONObject room = rooms.get(req.optString("roomid"));
        int member = room == null ? -1 : indexOf(room, req.optString("yuid"));
        if (member < 0) {
            return fail(403, "not in this meeting");
        }
        JSONArray users = room.getJSONArray("users");
        if ("users".equals(path)) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                list.put(new JSONObject().put("userid", u.get("userid")).put("nick", u.optString("nick")).put("ico", u.optString("ico")));
            }
            return ok(list);
        }
        if ("push".equals(path)) {
            room.put("tv", req.optString("ruid") + "@" + req.optString("rappid"));
            return ok(null);
        }
        if ("leave".equals(path)) {
            users.remove(member);
            return ok(null);
        }
        if ("close".equals(path)) {
            if (!room.getString("host").equals(req.getString("yuid"))) {
                return fail(403, "only the host closes the meeting");
            }
            rooms.remove(room.getString("roomid"));
            return ok(null);
        }
        return fail(404, "no such call " + path);
    }

    private JSONObject addUser(JSONObject room, JSONObject req) throws Exception {
        JSONObject user = new JSONObject().put("yuid", "y-" + (++nextUser)).put("userid", req.get("userid"))
                .put("nick", req.optString("nick")).put("ico", req.optString("ico"));
        room.getJSONArray("users").put(user);
        return user;
    }

    private static JSONObject joined(JSONObject room, JSONObject user) throws Exception {
        return new JSONObject().put("yuid", user.getString("yuid")).put("roomid", room.getString("roomid")).put("mcode", room.getString("mcode"));
    }

    private static int indexOf(JSONObject room, String yuid) throws Exception {
        JSONArray users = room.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("yuid").equals(yuid)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject ok(Object data) throws Exception {
        JSONObject json = new JSONObject().put("status", 200);
        return data == null ? json : json.put("data", data);
    }

    private static JSONObject fail(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
