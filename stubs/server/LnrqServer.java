// Stand-in for the app's own server (the real one can't be had): a small working replacement on the
// JDK HTTP server at 127.0.0.1. Records are seeded from the JSON files in seed/ beside this file (one
// table per top-level key) and kept in memory while it runs; each *Routes class serves one area. Answers use the server's form {"code":0,"msg":..,"data":..}; code 0 is success, code 1 a refused (expired) session.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LnrqServer {
    /** One request as the handlers see it. */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public byte[] raw = new byte[0];
        public String contentType = "";
        public JsonObject user;
        public Map<String, String> vars = new HashMap<>();

        public String param(String key) {
            if (query.containsKey(key)) {
                return query.get(key);
            }
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        String method;
        String[] parts;
        boolean open;
        Handler handler;
    }

    /** Requests received so far. */
    public final AtomicInteger requests = new AtomicInteger();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final JsonObject db;
    private final HttpServer http;

    public LnrqServer(int port, File seed) throws IOException {
        db = new JsonObject();
        File[] files = seed.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                db.add(table.getKey(), table.getValue());
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        routes();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8150;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed");
        LnrqServer server = new LnrqServer(port, seed);
        server.start();
        System.out.println("LnrqServer on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The records, by table name. */
    public JsonObject db() {
        return db;
    }

    public void route(String method, String pattern, Handler handler) {
        route(method, pattern, false, handler);
    }

    /** Puts a route before the seeded ones: a test's own answer (an error status, a broken body) for one case. */
    public void routeFirst(String method, String pattern, Handler handler) {
        route(method, pattern, handler);
        routes.add(0, routes.remove(routes.size() - 1));
    }

    void route(String method, String pattern, boolean open, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = pattern.split("/");
        r.open = open;
        r.handler = handler;
        routes.add(r);
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("data", new Gson().toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void routes() {
        // 登录: 校验用户名和密码, 发放令牌
        route("POST", "auth/oauth2/token", true, req -> {
            for (JsonElement e : db.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("username").getAsString().equals(req.param("username"))
                        && u.get("password").getAsString().equals(req.param("password"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, u);
                    JsonObject user = u.deepCopy();
                    user.remove("password");
                    JsonObject data = new JsonObject();
                    data.addProperty("access_token", token);
                    data.addProperty("token_type", "bearer");
                    data.add("user", user);
                    return ok(data);
                }
            }
            return fail(1, "用户名或密码错误");
        });

        MainRoutes.register(this);
        ScanRoutes.register(this);
        AmapRoutes.register(this);
        InspectionRoutes.register(this);
        BookRoutes.register(this);
        GisRoutes.register(this);
        PushRoutes.register(this);
        WorkRoutes.register(this);
        FormRoutes.register(this);
        FileRoutes.register(this);
    }

    /** One page of records: {records, total, size, current}; current counts from 1. */
    public static JsonObject page(JsonArray all, Req req) {
        int size = req.param("size").isEmpty() ? 10 : Integer.parseInt(req.param("size"));
        int current = req.param("current").isEmpty() ? 1 : Integer.parseInt(req.param("current"));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        return page;
    }

    private void serve(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        Object answer;
        int status = 200;
        try {
            Req req = read(ex);
            Route found = null;
            for (Route r : routes) {
                if (r.method.equals(req.method) && match(r, req)) {
                    found = r;
                    break;
                }
            }
            if (found == null) {
                status = 404;
                answer = fail(404, "接口不存在: " + req.path);
            } else if (!found.open && req.user == null) {
                status = 401;
                answer = fail(1, "登录失效,请重新登陆");
            } else {
                answer = found.handler.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (answer instanceof String) {
            out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        } else {
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        req.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                req.query.put(k, v);
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            req.raw = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        req.contentType = type == null ? "" : type;
        if (req.contentType.contains("json") && req.raw.length > 0) {
            JsonElement body = JsonParser.parseString(new String(req.raw, StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                req.body = body.getAsJsonObject();
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            req.user = tokens.get(auth.substring(7));
        }
        return req;
    }

    private static boolean match(Route r, Req req) {
        String[] parts = req.path.split("/");
        if (parts.length != r.parts.length) {
            return false;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String p = r.parts[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                vars.put(p.substring(1, p.length() - 1), parts[i]);
            } else if (!p.equals(parts[i])) {
                return false;
            }
        }
        req.vars = vars;
        return true;
    }
}
