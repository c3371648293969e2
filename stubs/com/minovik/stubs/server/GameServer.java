// Stands in for the game server, which is not rebuilt here. It is a small in-memory HTTP server
// for tests and manual runs: it binds to 127.0.0.1 only, on a free port, and serves the seven
// endpoints the app calls under /api/v1/. Nothing is persisted; all state is lost on stop().
package com.minovik.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class GameServer {

    private static final String PREFIX = "/api/v1/";
    private static final String INVITE_ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final long INVITE_SPACE = 36L * 36 * 36 * 36 * 36 * 36; // 6 base-36 digits

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final Map<String, User> usersByToken = Collections.synchronizedMap(new HashMap<String, User>());
    private final Map<String, User> usersByDevice = Collections.synchronizedMap(new HashMap<String, User>());
    private final List<Map<String, String>> adReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int nextId = 1;

    private final HttpServer server;
    private final ExecutorService executor;

    /** One stored user. Guarded by {@link #lock}. */
    private static final class User {
        int id;
        String token;
        String name;
        String avatar; // none (null) for a guest, as the app expects: Picasso rejects an empty path
        String inviteCode;
        String deviceId;
        String version;
        String channel;
        int coin;
        String wxOpenId;
        String invitedCode;
        String invitedChannel;
        int adCount;
    }

    /** A failure carried back to the client as {"code": code, "msg": msg, "data": null}. */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Decoded query string and form body; a name may occur more than once. */
    private static final class Params {
        final Map<String, List<String>> values = new LinkedHashMap<>();

        void parse(String raw) throws Failure {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                List<String> list = values.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    values.put(name, list);
                }
                list.add(value);
            }
        }

        /** The first value of name, or null if absent. */
        String first(String name) {
            List<String> list = values.get(name);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        /** The first non-empty value of name, or null if there is none. */
        String firstNonEmpty(String name) {
            List<String> list = values.get(name);
            if (list != null) {
                for (String v : list) {
                    if (v != null && !v.isEmpty()) {
                        return v;
                    }
                }
            }
            return null;
        }

        private static String decode(String s) throws Failure {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                throw new Failure(400, "malformed parameter encoding");
            }
        }
    }

    private GameServer() throws IOException {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server-stub-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a new server on 127.0.0.1 at a free port. */
    public static GameServer start() {
        try {
            GameServer gs = new GameServer();
            gs.server.start();
            return gs;
        } catch (IOException e) {
            throw new IllegalStateException("could not start the stand-in game server", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:54321/api/v1/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- access for tests ----

    /** Sets the user's coins, as the game would earn them. */
    public void setCoin(String token, int coin) {
        synchronized (lock) {
            usersByToken.get(token).coin = coin;
        }
    }

    public int userCount() {
        synchronized (lock) {
            return usersByDevice.size();
        }
    }

    /** A copy of the user's fields, or null when the token is unknown. */
    public Map<String, Object> userByToken(String token) {
        synchronized (lock) {
            User u = token == null ? null : usersByToken.get(token);
            if (u == null) {
                return null;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("token", u.token);
            m.put("name", u.name);
            m.put("avatar", u.avatar);
            m.put("invite_code", u.inviteCode);
            m.put("device_id", u.deviceId);
            m.put("version", u.version);
            m.put("channel", u.channel);
            m.put("coin", u.coin);
            m.put("wx_open_id", u.wxOpenId);
            m.put("invited_code", u.invitedCode);
            m.put("invited_channel", u.invitedChannel);
            m.put("ad_report_count", u.adCount);
            return m;
        }
    }

    /** Copies of every ad report, oldest first. */
    public List<Map<String, String>> adReports() {
        synchronized (lock) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> r : adReports) {
                out.add(new LinkedHashMap<>(r));
            }
            return out;
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject body;
        try {
            body = success(route(ex));
        } catch (Failure f) {
            body = failure(f.code, f.getMessage());
        } catch (RuntimeException e) {
            body = failure(500, "internal error: " + e);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        try {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private JsonElement route(HttpExchange ex) throws IOException, Failure {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path == null || !path.startsWith(PREFIX)) {
            throw new Failure(404, "not found: " + path);
        }
        String endpoint = path.substring(PREFIX.length());
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        Params query = new Params();
        query.parse(ex.getRequestURI().getRawQuery());
        Params form = new Params();
        if ("POST".equalsIgnoreCase(method)) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (type == null || type.toLowerCase().contains("application/x-www-form-urlencoded")) {
                form.parse(raw);
            }
        }
        switch (endpoint) {
            case "user/register":
                requireMethod(method, "POST");
                return register(form);
            case "user/info":
                requireMethod(method, "GET");
                return userInfo(query);
            case "user/wx_login":
                requireMethod(method, "GET");
                return wxLogin(query);
            case "user/invite_code":
                requireMethod(method, "GET");
                return inviteCode(query);
            case "user/data":
                requireMethod(method, "GET");
                return userData(query);
            case "base/global_conf":
                requireMethod(method, "GET");
                return globalConf(query);
            case "event/ad":
                requireMethod(method, "POST");
                return reportAd(query, form);
            default:
                throw new Failure(404, "not found: " + path);
        }
    }

    private static void requireMethod(String actual, String expected) throws Failure {
        if (!expected.equalsIgnoreCase(actual)) {
            throw new Failure(400, "method " + actual + " not allowed, use " + expected);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject failure(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null); // serialized as "data": null
        return o;
    }

    // ---- endpoints ----

    private JsonElement register(Params form) throws Failure {
        String deviceId = form.first("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Failure(400, "device_id is required");
        }
        synchronized (lock) {
            User u = usersByDevice.get(deviceId);
            if (u == null) {
                u = new User();
                u.id = nextId++;
                u.token = UUID.randomUUID().toString().replace("-", "");
                u.name = "游客" + u.id;
                u.inviteCode = inviteCodeFor(u.id);
                u.deviceId = deviceId;
                u.version = nullToEmpty(form.first("version"));
                u.channel = nullToEmpty(form.first("channel"));
                usersByDevice.put(deviceId, u);
                usersByToken.put(u.token, u);
            }
            return userWrapper(u);
        }
    }

    private JsonElement userInfo(Params query) throws Failure {
        synchronized (lock) {
            return userWrapper(requireUser(query));
        }
    }

    private JsonElement wxLogin(Params query) throws Failure {
        synchronized (lock) {
            User u = requireUser(query);
            String code = query.first("code");
            if (code == null || code.isEmpty()) {
                throw new Failure(400, "code is required");
            }
            u.wxOpenId = "wx_" + code;
            u.name = "微信用户" + u.id;
            return userWrapper(u);
        }
    }

    private JsonElement inviteCode(Params query) throws Failure {
        synchronized (lock) {
            User u = requireUser(query);
            String code = query.first("invite_code");
            if (code == null || code.trim().isEmpty()) {
                throw new Failure(400, "invite_code is required");
            }
            code = code.trim();
            if (code.equalsIgnoreCase(u.inviteCode)) {
                throw new Failure(400, "cannot use your own invite code");
            }
            u.invitedCode = code;
            u.invitedChannel = nullToEmpty(query.first("invited_channel"));
            JsonObject data = new JsonObject();
            data.addProperty("invite_code", code);
            return data;
        }
    }

    private JsonElement userData(Params query) throws Failure {
        synchronized (lock) {
            User u = requireUser(query);
            JsonObject userData = new JsonObject();
            userData.addProperty("coin", u.coin);
            JsonObject config = new JsonObject();
            config.add("user_data", userData);
            JsonObject data = new JsonObject();
            data.add("game_user_config", config);
            return data;
        }
    }

    private JsonElement globalConf(Params query) throws Failure {
        synchronized (lock) {
            requireUser(query);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", 1);
        c.addProperty("round_count", 10);
        c.addProperty("round_coin", 100);
        c.addProperty("coin_cash_proportion", 10000);
        JsonArray cash = new JsonArray();
        cash.add(1);
        cash.add(5);
        cash.add(10);
        c.add("allow_cash_list", cash);
        c.addProperty("allow_cash_count", cash.size());
        c.addProperty("total_level", 100);
        c.addProperty("new_red_packet", 0); // an int in GlobalConfigResponse
        c.add("page_obj", new JsonObject());
        return c;
    }

    private JsonElement reportAd(Params query, Params form) throws Failure {
        synchronized (lock) {
            User u = requireUser(query);
            Map<String, String> r = new LinkedHashMap<>();
            r.put("user_id", String.valueOf(u.id));
            r.put("token", u.token);
            r.put("ad_type", nullToEmpty(form.first("ad_type")));
            r.put("channel", nullToEmpty(form.first("channel")));
            r.put("ecpm", nullToEmpty(form.first("ecpm")));
            r.put("extra", nullToEmpty(form.first("extra")));
            adReports.add(r);
            u.adCount++;
            JsonObject data = new JsonObject();
            data.addProperty("recorded", u.adCount);
            return data;
        }
    }

    // ---- helpers ----

    /** The user of the first non-empty token in the query; 401 if missing or unknown. */
    private User requireUser(Params query) throws Failure {
        String token = query.firstNonEmpty("token");
        if (token == null) {
            throw new Failure(401, "token is required");
        }
        User u = usersByToken.get(token);
        if (u == null) {
            throw new Failure(401, "unknown token");
        }
        return u;
    }

    /** {"user": {...}} with the JSON names AccountResponse.User reads. */
    private static JsonObject userWrapper(User u) {
        JsonObject j = new JsonObject();
        j.addProperty("id", u.id);
        j.addProperty("token", u.token);
        j.addProperty("name", u.name);
        j.addProperty("avatar", u.avatar);
        j.addProperty("invite_code", u.inviteCode);
        j.addProperty("device_id", u.deviceId);
        j.addProperty("coin", u.coin);
        if (u.wxOpenId != null) {
            j.addProperty("wx_open_id", u.wxOpenId);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("user", j);
        return wrapper;
    }

    /**
     * Six upper-case letters/digits from the id. 1000003 is coprime to 36^6, so distinct ids below
     * 36^6 give distinct codes.
     */
    private static String inviteCodeFor(int id) {
        long v = (id * 1000003L + 104729L) % INVITE_SPACE;
        char[] out = new char[6];
        for (int i = 5; i >= 0; i--) {
            out[i] = INVITE_ALPHABET.charAt((int) (v % 36));
            v /= 36;
        }
        return new String(out);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Starts the server and prints its base URL; runs until the process is killed. */
    public static void main(String[] args) {
        GameServer gs = start();
        System.out.println(gs.baseUrl());
    }
}
