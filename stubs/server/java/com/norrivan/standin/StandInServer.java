/*
 * Stands in for the app's API server on this machine: the v2 JSON API the phone app (EpixService) and the TV
 * layer call, the sign-in pages of the app's web view, the media (HLS, TTML captions, DASH MPD and fMP4 files),
 * the offline-licence calls and the placeholder images. It serves stubs/server/catalogue.json and keeps sessions,
 * queues, history, playheads and licences in memory.
 *
 * Start: java -cp <gson jar> stubs/server/java/com/norrivan/standin/StandInServer.java [port]   (or stubs/server/run.sh)
 * Port 0 (the default) takes a free port; the base URL is printed. Point the app at it with -Depix.server=<that URL>.
 */
package com.norrivan.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final String PROPERTY = "epix.server";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] WIDEVINE = hex("edef8ba979d64acea3c827dcd51d21ed");

    final File dir;
    final JsonObject cat;
    final Map<String, JsonObject> titles = new LinkedHashMap<>();   // movies and episodes by id
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    final Map<String, Device> devices = new HashMap<>();            // by guid
    final Map<String, Device> tokens = new HashMap<>();             // by session token
    final Map<String, User> accounts = new HashMap<>();             // by "mso:<name>" or "email:<address>"
    final Map<String, Integer> playheads = new HashMap<>();         // by "<owner>/<title id>"
    final List<Licence> licences = new ArrayList<>();
    int nextId = 1;
    HttpServer http;
    boolean log;

    static class Device { String guid, token; User user; JsonObject info; }
    static class User {
        int id; String msoName, msoId, email, trialType; boolean entitled, ovx; JsonObject mso;
        final List<int[]> queue = new ArrayList<>();                // {queue item id, media id}
        final List<History> history = new ArrayList<>();            // newest first
    }
    static class History { int id; String titleId; Date at; }
    static class Licence { String titleId, guid; int userId; boolean completed; }
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    public StandInServer(File dir) throws IOException {
        this.dir = dir;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(dir, "catalogue.json")), StandardCharsets.UTF_8)) {
            cat = GSON.fromJson(r, JsonObject.class);
        }
        for (JsonElement m : cat.getAsJsonArray("movies")) {
            titles.put(s(m, "id"), m.getAsJsonObject());
        }
        for (JsonElement se : cat.getAsJsonArray("series")) {
            JsonObject show = se.getAsJsonObject();
            series.put(s(show, "id"), show);
            for (JsonElement sn : show.getAsJsonArray("seasons")) {
                int number = 0;
                for (JsonElement ep : sn.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject e = ep.getAsJsonObject();
                    for (String k : new String[]{"mpaa", "colour", "genres", "free"}) e.add(k, show.get(k));
                    e.addProperty("number", ++number);
                    e.addProperty("series", s(show, "id"));
                    e.addProperty("season", s(sn, "id"));
                    e.addProperty("ovx", false);
                    titles.put(s(e, "id"), e);
                }
            }
        }
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one). */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    private static StandInServer shared;

    /**
     * For tests: one server. When epix.server names a port on 127.0.0.1 (the build reserves one), it starts there;
     * else on a free port, and sets epix.server to it (then call it before EpixService loads: it reads it once).
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            Matcher url = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(System.getProperty(PROPERTY, ""));
            int port = url.matches() ? Integer.parseInt(url.group(1)) : 0;
            shared = new StandInServer(new File(System.getProperty("standin.dir", "stubs/server"))).start(port);
            if (port == 0) System.setProperty(PROPERTY, shared.url());
        }
        return shared;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** What the device with this guid last sent about itself (POST and PATCH sessions); null for an unknown one. */
    public synchronized JsonObject deviceInfo(String guid) {
        Device d = devices.get(guid);
        return d == null ? null : d.info;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(System.getProperty("standin.dir", "stubs/server")));
        server.log = true;
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in API server on " + server.url() + "  (point the app at it: -D" + PROPERTY + "=" + server.url() + ")");
    }

    // ---------------------------------------------------------------- requests

    class Req {
        final HttpExchange x;
        final String method, base;
        String[] seg;                       // decoded path segments, empty ones dropped
        final Map<String, List<String>> query = new HashMap<>();
        int page = 1, per = 20;
        JsonObject body;
        Device device;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            String host = x.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
            List<String> parts = new ArrayList<>();
            for (String p : x.getRequestURI().getRawPath().split("/")) {
                if (!p.isEmpty()) parts.add(URLDecoder.decode(p, "UTF-8"));
            }
            int n = parts.size();
            if (n >= 4 && parts.get(n - 4).equals("page") && parts.get(n - 2).equals("per_page")) {
                page = Math.max(1, Integer.parseInt(parts.get(n - 3)));
                per = Math.max(1, Integer.parseInt(parts.get(n - 1)));
                parts = parts.subList(0, n - 4);
            }
            seg = parts.toArray(new String[0]);
            String q = x.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8").replace("[]", "");
                    query.computeIfAbsent(k, key -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            byte[] raw = x.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            try {
                if (text.startsWith("{")) body = GSON.fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                throw new Fail(400, "The body is not a JSON object");
            }
            String token = x.getRequestHeaders().getFirst("X-Session-Token");
            if (token == null) token = cookie("epix_session");
            device = token == null ? null : tokens.get(token);
        }

        String cookie(String name) {
            List<String> all = x.getRequestHeaders().get("Cookie");
            if (all != null) {
                for (String line : all) {
                    for (String c : line.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                    }
                }
            }
            return null;
        }

        String q(String name) { List<String> v = query.get(name); return v == null ? null : v.get(0); }

        boolean is(String method, String... pattern) {
            if (!this.method.equals(method) || seg.length != pattern.length) return false;
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(seg[i])) return false;
            }
            return true;
        }

        Device session() {
            if (device == null) throw new Fail(401, "Unknown or missing session");
            return device;
        }

        User user() {
            User u = session().user;
            if (u == null) throw new Fail(401, "Sign in first");
            return u;
        }

        String owner() { return device == null ? "none" : device.user != null ? "u" + device.user.id : "d" + device.guid; }
    }

    void handle(HttpExchange x) throws IOException {
        int status = 500;
        try {
            synchronized (this) {
                Req r = new Req(x);
                status = route(r);
            }
        } catch (Fail f) {
            status = f.status;
            send(x, f.status, "application/json", GSON.toJson(obj("messages", list(f.getMessage()))).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "application/json", GSON.toJson(obj("messages", list(String.valueOf(e)))).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (log) System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
            x.close();
        }
    }

    int route(Req r) throws IOException {
        String[] s = r.seg;
        if (s.length == 0) {
            if (!r.method.equals("GET")) throw new Fail(404, "Not found");
            return html(r, 200, "Home", "<h1>Movies tonight</h1><p>Stand-in home page of the TV app.</p>");
        }
        if (s[0].equals("images") && s.length == 2) {
            File f = new File(dir, "images/" + s[1].replaceAll("[^a-z0-9.]", ""));
            if (!f.isFile()) throw new Fail(404, "No such image");
            return bytes(r, "image/png", Files.readAllBytes(f.toPath()));
        }
        if (s[0].equals("media")) return media(r, s);
        if (r.is("GET", "v1", "systems")) return json(r, 200, obj("status", "ok"));
        if (!s[0].equals("v2") || s.length < 2) throw new Fail(404, "Not found");
        s = Arrays.copyOfRange(s, 1, s.length);
        r.seg = s;
        switch (s[0]) {
            case "sessions": return sessions(r);
            case "settings": r.session(); return json(r, 200, obj("settings", settings(r)));
            case "user_session": case "user_session.json": return signIn(r);
            case "search": return search(r);
            case "collections": case "genres": case "stunts": return collections(r);
            case "movies": return movies(r);
            case "episodes":
                if (r.is("GET", "episodes", "*")) return json(r, 200, obj("episode", episode(r, title(s[1]))));
                break;
            case "series":
                if (r.is("GET", "series", "*")) return json(r, 200, obj("series", seriesJson(r, show(s[1]))));
                break;
            case "queue": return queue(r);
            case "history": return history(r);
            case "users": return register(r);
            case "msos": return json(r, 200, obj("msos", msos(r, r.q("free_trial") != null)));
        }
        throw new Fail(404, "Not found");
    }

    // ---------------------------------------------------------------- sessions and sign-in

    int sessions(Req r) {
        if (r.is("POST", "sessions")) {
            JsonObject dev = r.body == null ? null : r.body.getAsJsonObject("device");
            String guid = dev == null || !dev.has("guid") ? null : s(dev, "guid");
            if (guid == null || guid.isEmpty()) throw new Fail(400, "device.guid is required");
            Device d = devices.get(guid);
            if (d == null) {
                d = new Device();
                d.guid = guid;
                d.token = hexOf(digest("token:" + guid + ":" + System.nanoTime()));
                devices.put(guid, d);
                tokens.put(d.token, d);
            }
            d.info = dev;
            r.x.getResponseHeaders().add("Set-Cookie", "epix_session=" + d.token + "; Path=/");
            return json(r, 200, obj("device_session", sessionJson(r, d)));
        }
        if (r.is("PATCH", "sessions")) {
            Device d = r.session();
            if (r.body != null && r.body.has("device")) {
                for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject("device").entrySet()) d.info.add(e.getKey(), e.getValue());
            }
            return json(r, 200, obj("device_session", sessionJson(r, d)));
        }
        throw new Fail(404, "Not found");
    }

    Map<String, Object> sessionJson(Req r, Device d) {
        User u = d.user;
        Map<String, Object> m = obj("session_token", d.token, "service_level", u != null && u.entitled ? "premium" : "free",
                "parental_level", "R");
        if (u != null) {
            m.put("user", obj("user_id", u.id, "mso_name", u.msoName, "mso_id", u.msoId, "entitled", u.entitled,
                    "ovx_enabled", u.ovx, "entitlement_status", u.entitled ? "ENTITLED" : "NOT_ENTITLED", "email", u.email,
                    "msologos", u.mso == null || u.trialType != null ? null : logos(r, u.mso),
                    "attributes", u.trialType == null ? null : obj("FREE_TRIAL_TYPE", u.trialType)));
            if (u.mso != null) m.put("mso", msoJson(r, u.mso));
        }
        return m;
    }

    int signIn(Req r) {
        if (r.is("DELETE", "user_session")) {
            r.session().user = null;
            return json(r, 200, obj());
        }
        if (r.is("GET", "user_session.json")) {
            return json(r, 200, obj("user_session", sessionJson(r, r.session())));
        }
        if (r.is("GET", "user_session", "choose_mso")) {
            StringBuilder b = new StringBuilder("<h1>Choose your TV provider</h1><ul>");
            for (JsonElement m : cat.getAsJsonArray("msos")) {
                b.append("<li><a href=\"new?mso_name=").append(s(m, "name")).append("&amp;step=1\"><img src=\"/images/")
                        .append(s(m, "colour")).append(".png\" alt=\"\"> ").append(esc(s(m, "long_name"))).append("</a></li>");
            }
            b.append("</ul><p><a href=\"new?mso_name=&amp;step=1\">My provider is not listed</a></p>");
            return html(r, 200, "Sign in", b.toString());
        }
        if (r.is("GET", "user_session", "new")) {
            String name = r.q("mso_name");
            if (name == null || name.isEmpty()) {
                return html(r, 200, "No provider", "<p>No TV provider was chosen.</p><p><a href=\"choose_mso\">Back</a></p>");
            }
            JsonObject mso = mso(name);
            if (mso == null) throw new Fail(404, "Unknown TV provider");
            Device d = r.device;
            if (d == null) return html(r, 401, "No session", "<p>Start the app first: this browser has no device session.</p>");
            // Signs the device in to the chosen provider's shared account at once, with no
            // provider login page or password, where a real TV provider sign-in first asks for
            // that provider's credentials.
            User u = accounts.get("mso:" + name);
            if (u == null) {
                u = new User();
                u.id = 1000 + nextId++;
                u.msoName = name;
                u.msoId = s(mso, "id");
                u.mso = mso;
                u.email = name + "-viewer@example.com";
                u.entitled = true;
                u.ovx = true;
                accounts.put("mso:" + name, u);
            }
            d.user = u;
            r.x.getResponseHeaders().add("Location", r.base + "v2/user_session.json");
            return send(r.x, 302, "text/plain", new byte[0]);
        }
        throw new Fail(404, "Not found");
    }

    int register(Req r) {
        if (!r.is("POST", "users")) throw new Fail(404, "Not found");
        Device d = r.session();
        JsonObject b = r.body == null ? new JsonObject() : r.body;
        JsonObject user = b.has("user") ? b.getAsJsonObject("user") : new JsonObject();
        JsonObject profile = b.has("user_profile") ? b.getAsJsonObject("user_profile") : new JsonObject();
        List<String> errors = new ArrayList<>();
        String email = str(user, "email"), provider = str(profile, "tv_provider");
        JsonObject mso = mso(provider);
        if (!cat.getAsJsonObject("settings").get("enable_freetrials").getAsBoolean()) errors.add("Free trials are closed");
        if (str(user, "username").trim().isEmpty()) errors.add("Username can't be blank");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("Email is invalid");
        else if (accounts.containsKey("email:" + email.toLowerCase(Locale.US))) errors.add("Email has already been taken");
        // The password is checked only for its length; User has no field for it, so it is never
        // kept and no later call checks it, unlike a real account service.
        if (str(user, "password").length() < 6) errors.add("Password is too short (minimum is 6 characters)");
        if (!str(user, "terms_of_service").equals("1")) errors.add("Terms of service must be accepted");
        if (!str(profile, "zipcode").matches("\\d{5}")) errors.add("Zipcode is invalid");
        if (mso == null || !mso.get("free_trial").getAsBoolean()) errors.add("TV provider does not offer the free trial");
        // 404, not 422: the app reads the messages of a NoResultException, which Android raises for any status >= 400
        // but the JDK's HttpURLConnection (this host) for 404 and 410 only
        if (!errors.isEmpty()) return json(r, 404, obj("messages", errors));
        User u = new User();
        u.id = 2000 + nextId++;
        u.msoName = "free trial";
        u.msoId = s(mso, "id");
        u.mso = mso;
        u.email = email;
        u.trialType = "standard";
        u.entitled = true;
        accounts.put("email:" + email.toLowerCase(Locale.US), u);
        d.user = u;
        return json(r, 201, obj("user", obj("user_id", u.id, "username", str(user, "username"), "email", email, "entitled", true)));
    }

    // ---------------------------------------------------------------- settings, providers

    Map<String, Object> settings(Req r) {
        JsonObject st = cat.getAsJsonObject("settings"), conf = st.getAsJsonObject("configuration");
        Map<String, Object> c = obj();
        for (String k : new String[]{"splash_image", "login_image", "freetrial_image"}) c.put(k, img(r, s(conf, k)));
        for (String k : new String[]{"startup_snap_text", "timeout_hint", "timeout_text"}) c.put(k, s(conf, k));
        String start = img(r, s(conf, "startup_image"));
        c.put("startup_image", obj("16_9", obj("xlarge", start), "9_16", obj("xlarge", start)));
        return obj("enable_freetrials", st.get("enable_freetrials").getAsBoolean(), "app_version", System.getProperty("standin.app_version", s(st, "app_version")),
                "configuration", c, "status", obj("value", "operational", "message", ""), "legal", st.get("legal"),
                "startup_marketing_copy", s(conf, "startup_snap_text"), "logo_primary", img(r, "navy"), "logo_secondary", img(r, "grey"),
                "web_profile_url", r.base + "v2/user_session/choose_mso", "web_activation_url", r.base + "v2/user_session/choose_mso");
    }

    JsonObject mso(String name) {
        for (JsonElement m : cat.getAsJsonArray("msos")) if (s(m, "name").equals(name)) return m.getAsJsonObject();
        return null;
    }

    List<Object> msos(Req r, boolean freeTrialOnly) {
        r.session();
        List<Object> out = new ArrayList<>();
        for (JsonElement m : cat.getAsJsonArray("msos")) {
            if (!freeTrialOnly || m.getAsJsonObject().get("free_trial").getAsBoolean()) out.add(msoJson(r, m.getAsJsonObject()));
        }
        return out;
    }

    Map<String, Object> msoJson(Req r, JsonObject m) {
        return obj("id", m.get("id").getAsInt(), "name", s(m, "name"), "long_name", s(m, "long_name"),
                "url", r.base + "v2/user_session/new?mso_name=" + s(m, "name"), "logos", logos(r, m));
    }

    Map<String, Object> logos(Req r, JsonObject m) {
        String u = img(r, s(m, "colour"));
        return obj("small", u, "medium", u, "large", u);
    }

    // ---------------------------------------------------------------- lists

    int search(Req r) {
        r.session();
        String[] s = r.seg;
        List<Object> hits = new ArrayList<>();
        if (r.is("GET", "search", "alpha", "*")) {
            String letter = s[2].toLowerCase(Locale.US);
            for (String id : allIds()) {
                char c = Character.toLowerCase(titleOf(id).charAt(0));
                if (letter.equals("0") ? Character.isDigit(c) : letter.charAt(0) == c) hits.add(wrap(r, id));
            }
        } else if (r.is("GET", "search", "*")) {
            String term = s[1].toLowerCase(Locale.US).trim();
            for (String id : allIds()) {
                JsonObject t = series.containsKey(id) ? series.get(id) : titles.get(id);
                StringBuilder text = new StringBuilder(s(t, "title") + " " + s(t, "synopsis"));
                if (t.has("credits")) for (JsonElement c : t.getAsJsonArray("credits")) text.append(' ').append(c.getAsJsonArray().get(2).getAsString());
                if (!term.isEmpty() && text.toString().toLowerCase(Locale.US).contains(term)) hits.add(wrap(r, id));
            }
        } else {
            throw new Fail(404, "Not found");
        }
        return json(r, 200, obj("movies", obj("items", page(r, hits)), "meta", obj("total_count", hits.size())));
    }

    /** Movies and the series, in catalogue order (episodes are reached through their series). */
    List<String> allIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement m : cat.getAsJsonArray("movies")) ids.add(s(m, "id"));
        ids.addAll(series.keySet());
        return ids;
    }

    String titleOf(String id) { return s(series.containsKey(id) ? series.get(id) : title(id), "title"); }

    int collections(Req r) {
        r.session();
        String[] s = r.seg;
        if (r.is("GET", "collections") || r.is("GET", "genres", "all") || r.is("GET", "stunts")) {
            String type = s[0].substring(0, s[0].length() - 1);
            List<Object> items = new ArrayList<>();
            for (JsonElement c : cat.getAsJsonArray(s[0])) items.add(pointer(type, c.getAsJsonObject()));
            return json(r, 200, obj(type, obj("items", items)));
        }
        if (r.is("GET", "collections", "featured") || r.is("GET", "collections", "collections")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement c : cat.getAsJsonArray("collections")) {
                boolean featured = cat.getAsJsonArray("featured").contains(c.getAsJsonObject().get("id"));
                if (s[1].equals("collections") || featured) items.add(pointer("collection", c.getAsJsonObject()));
            }
            if (s[1].equals("collections")) {
                for (JsonElement g : cat.getAsJsonArray("genres")) items.add(pointer("genre", g.getAsJsonObject()));
            }
            return json(r, 200, obj("collection", obj("id", s[1], "title", s[1], "items", items)));
        }
        if (r.is("GET", "collections", "extras")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement m : cat.getAsJsonArray("movies")) {
                JsonObject t = m.getAsJsonObject();
                String id = s(t, "id"), still = colour(t, 1);
                items.add(obj("type", "video", "content", obj("id", id + "-trailer", "playable_item_id", id,
                        "title", s(t, "title") + ": Trailer", "synopsis", s(t, "synopsis"), "hlspath", r.base + "media/trailer-" + id + "/index.m3u8",
                        "bitly", r.base + "v2/movies/" + id, "images", obj("story_art", obj("16_9", obj("large", img(r, still), "small", img(r, still)))))));
            }
            return json(r, 200, obj("collection", obj("id", "extras", "title", "Trailers & Extras", "items", items)));
        }
        boolean genre = s[0].equals("genres");
        if (r.is("GET", "collections", "*") || r.is("GET", "genres", "*", "movies") || r.is("GET", "stunts", "*", "movies")) {
            JsonObject c = find(cat.getAsJsonArray(s[0]), s[1]);
            List<Object> items = new ArrayList<>();
            if (genre) {
                for (JsonElement m : cat.getAsJsonArray("movies")) {
                    if (m.getAsJsonObject().getAsJsonArray("genres").contains(c.get("id"))) items.add(item(r, s(m, "id")));
                }
            } else {
                for (JsonElement id : c.getAsJsonArray("items")) items.add(wrap(r, id.getAsString()));
            }
            String key = s[0].substring(0, s[0].length() - 1);
            return json(r, 200, obj(key, obj("id", c.get("id"), "title", s(c, "title"), "description", str(c, "description"),
                    key.equals("stunt") ? "movies" : "items", page(r, items)), "meta", obj("total_count", items.size())));
        }
        throw new Fail(404, "Not found");
    }

    Map<String, Object> pointer(String type, JsonObject c) {
        return obj("type", type, "content", obj("id", c.get("id"), "title", s(c, "title"), "short_name", s(c, "id")));
    }

    JsonObject find(JsonArray array, String id) {
        for (JsonElement e : array) if (s(e, "id").equals(id)) return e.getAsJsonObject();
        throw new Fail(404, "No such collection");
    }

    List<Object> page(Req r, List<Object> all) {
        int from = Math.min(all.size(), (r.page - 1) * r.per);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + r.per)));
    }

    // ---------------------------------------------------------------- titles

    JsonObject title(String id) {
        JsonObject t = titles.get(id);
        if (t == null) throw new Fail(404, "No such title");
        return t;
    }

    JsonObject show(String id) {
        JsonObject t = series.get(id);
        if (t == null) throw new Fail(404, "No such series");
        return t;
    }

    /** An ItemWrapper: {"type", "content"}. */
    Map<String, Object> wrap(Req r, String id) {
        if (series.containsKey(id)) return obj("type", "series", "content", seriesItem(r, series.get(id)));
        return obj("type", title(id).has("series") ? "episode" : "movie", "content", item(r, id));
    }

    Map<String, Object> item(Req r, String id) {
        JsonObject t = title(id);
        List<String> genres = new ArrayList<>();
        for (JsonElement g : t.getAsJsonArray("genres")) genres.add(s(find(cat.getAsJsonArray("genres"), g.getAsString()), "title"));
        JsonObject show = t.has("series") ? series.get(s(t, "series")) : null;
        Map<String, Object> m = obj("id", t.get("id").getAsInt(), "title", s(t, "title"), "short_name", slug(s(t, "title")),
                "synopsis", s(t, "synopsis"), "mpaa_rating", s(t, "mpaa"), "release_year", show == null ? t.get("year").getAsInt() : Integer.parseInt(s(show, "years").substring(0, 4)),
                "years", show == null ? null : s(show, "years"), "duration", minutes(t) * 60, "genres", genres, "images", images(r, t),
                "entitlements", entitlements(r, t));
        if (t.has("scores")) {
            JsonArray sc = t.getAsJsonArray("scores");
            m.put("rotten_tomatoes_review", obj("fan_score_hash", obj("score", sc.get(0).getAsInt()), "critic_score_hash",
                    obj("score", sc.get(1).getAsInt(), "rotten", sc.get(1).getAsInt() >= 0 && sc.get(1).getAsInt() < 60,
                            "certified_fresh", sc.get(1).getAsInt() >= 85)));
        }
        if (show != null) {
            m.put("season_id", s(t, "season"));
            m.put("number", t.get("number").getAsInt());
            m.put("skip_to_next_item", minutes(t) * 60 - 30);
            String next = nextEpisode(id);
            if (next != null) m.put("next_item", obj("content", obj("id", Integer.parseInt(next), "title", s(title(next), "title"), "season_id", s(title(next), "season"))));
        }
        return m;
    }

    Map<String, Object> images(Req r, JsonObject t) {
        String u = img(r, s(t, "colour")), art = img(r, colour(t, 1));
        return obj("poster", obj("2_3", obj("small", u, "medium", u, "large", u, "xlarge", u), "16_9", obj("small", art, "large", art)),
                "hero", obj("16_9", obj("large", art)), "story_art", obj("16_9", obj("large", art, "medium", art), "2_3", obj("large", u)));
    }

    boolean playable(Req r, JsonObject t) {
        return t.get("free").getAsBoolean() || (r.device != null && r.device.user != null && r.device.user.entitled);
    }

    Map<String, Object> entitlements(Req r, JsonObject t) {
        boolean playable = playable(r, t);
        return obj("playable", playable, "ovx_enabled", t.get("ovx").getAsBoolean(), "service_level", t.get("free").getAsBoolean() ? "free" : "premium",
                "parental_control_restricted", false, "playNotice", playable ? null : "Sign in with your TV provider to watch this title.");
    }

    /** The full Movie of J13 (and the "movie" of an episode). */
    Map<String, Object> movie(Req r, String id) {
        JsonObject t = title(id);
        Map<String, Object> m = item(r, id);
        if (t.has("ratings")) {
            JsonArray ra = t.getAsJsonArray("ratings");
            m.put("user_ratings", obj("stars", ra.get(0).getAsInt(), "count", ra.get(1).getAsInt(), "avg", ra.get(2).getAsDouble()));
        }
        List<Object> credits = new ArrayList<>(), stills = new ArrayList<>();
        if (t.has("credits")) {
            for (JsonElement c : t.getAsJsonArray("credits")) {
                JsonArray a = c.getAsJsonArray();
                credits.add(obj("type", a.get(0).getAsString(), "role", a.get(1).getAsString(), "name", a.get(2).getAsString()));
            }
        }
        int n = t.has("stills") ? t.get("stills").getAsInt() : 0;
        for (int i = 1; i <= n; i++) {
            String u = img(r, colour(t, i));
            stills.add(obj("id", id + "-still-" + i, "title", s(t, "title") + " still " + i, "original_url", u, "websized_url", u, "thumbnail", u));
        }
        String still = img(r, colour(t, 1));
        Map<String, Object> poster = obj("id", id + "-trailer-poster", "original_url", still, "websized_url", still);
        m.put("credits", credits);
        m.put("extras", obj("images", obj("stills", stills, "wallpapers", list()), "videos", obj("trailers", t.has("series") ? list()
                : list(obj("id", id + "-trailer", "title", "Trailer", "description", s(t, "synopsis"),
                "hlspath", r.base + "media/trailer-" + id + "/index.m3u8", "bitly", r.base + "v2/movies/" + id, "poster", poster)))));
        User u = r.device == null ? null : r.device.user;
        if (u != null) {
            int[] q = queued(u, id);
            m.put("current_user", obj("stars", t.has("ratings") ? t.getAsJsonArray("ratings").get(0).getAsInt() : 0, "queued", q != null,
                    "queue_item_id", q == null ? "" : String.valueOf(q[0])));
        }
        if (t.get("ovx").getAsBoolean()) {
            String mpd = r.base + "media/" + id + "/" + id + ".mpd";
            m.put("ovx", obj("assets", obj("sd", mpd, "hd", mpd)));
        }
        Integer at = playheads.get(r.owner() + "/" + id);
        m.put("resumable", at != null && at > 0);
        return m;
    }

    Map<String, Object> episode(Req r, JsonObject t) {
        if (!t.has("series")) throw new Fail(404, "No such episode");
        String id = s(t, "id"), next = nextEpisode(id);
        JsonObject show = series.get(s(t, "series"));
        return obj("id", t.get("id").getAsInt(), "number", t.get("number").getAsInt(), "movie", movie(r, id),
                "skip_to_next_item", minutes(t) * 60 - 30, "next_item", next == null ? null : obj("content", item(r, next)),
                "series", obj("id", show.get("id").getAsInt(), "title", s(show, "title")),
                "season", obj("id", t.get("season").getAsInt(), "title", s(find(show.getAsJsonArray("seasons"), s(t, "season")), "title")));
    }

    Map<String, Object> seriesItem(Req r, JsonObject show) {
        List<String> genres = new ArrayList<>();
        for (JsonElement g : show.getAsJsonArray("genres")) genres.add(s(find(cat.getAsJsonArray("genres"), g.getAsString()), "title"));
        return obj("id", show.get("id").getAsInt(), "title", s(show, "title"), "synopsis", s(show, "synopsis"), "mpaa_rating", s(show, "mpaa"),
                "years", s(show, "years"), "genres", genres, "images", images(r, show));
    }

    Map<String, Object> seriesJson(Req r, JsonObject show) {
        Map<String, Object> m = seriesItem(r, show);
        List<Object> seasons = new ArrayList<>();
        for (JsonElement sn : show.getAsJsonArray("seasons")) {
            List<Object> eps = new ArrayList<>();
            for (JsonElement e : sn.getAsJsonObject().getAsJsonArray("episodes")) eps.add(obj("type", "episode", "content", item(r, s(e, "id"))));
            String u = img(r, s(show, "colour"));
            seasons.add(obj("type", "season", "content", obj("id", sn.getAsJsonObject().get("id").getAsInt(), "title", s(sn, "title"),
                    "synopsis", s(show, "synopsis"), "images", obj("poster", obj("2_3", obj("small", u, "medium", u, "large", u, "xlarge", u), "chromecast", u)),
                    "items", eps)));
        }
        m.put("description", s(show, "synopsis"));
        m.put("items", seasons);
        // next_item: the episode after the last one this viewer played, else the first one
        String first = s(show.getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes").get(0), "id"), next = first;
        User u = r.device == null ? null : r.device.user;
        if (u != null) {
            for (History h : u.history) {
                JsonObject t = titles.get(h.titleId);
                if (t.has("series") && s(t, "series").equals(s(show, "id"))) {
                    next = nextEpisode(h.titleId) == null ? first : nextEpisode(h.titleId);
                    break;
                }
            }
        }
        m.put("next_item", obj("content", item(r, next)));
        return m;
    }

    String nextEpisode(String id) {
        JsonObject show = series.get(s(title(id), "series"));
        boolean seen = false;
        for (JsonElement sn : show.getAsJsonArray("seasons")) {
            for (JsonElement e : sn.getAsJsonObject().getAsJsonArray("episodes")) {
                if (seen) return s(e, "id");
                seen = s(e, "id").equals(id);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- movies: details, play, playhead, licences

    int movies(Req r) {
        String[] s = r.seg;
        if (s.length < 2) throw new Fail(404, "Not found");
        String id = s[1];
        JsonObject t = title(id);
        if (r.is("GET", "movies", "*")) { r.session(); return json(r, 200, obj("movie", movie(r, id))); }
        if (r.is("POST", "movies", "*", "play")) {
            r.session();
            if (!playable(r, t)) throw new Fail(403, "Sign in with your TV provider to watch this title.");
            User u = r.device.user;
            if (u != null) {
                u.history.removeIf(h -> h.titleId.equals(id));
                History h = new History();
                h.id = nextId++;
                h.titleId = id;
                h.at = new Date();
                u.history.add(0, h);
            }
            List<Object> playlist = new ArrayList<>();
            for (JsonElement p : cat.getAsJsonArray("prerolls")) playlist.add(obj("type", "video", "path", r.base + "media/" + s(p, "id") + "/index.m3u8"));
            playlist.add(obj("type", "movie", "path", r.base + "media/" + id + "/index.m3u8"));
            playlist.add(obj("type", "poster", "path", img(r, s(t, "colour"))));
            playlist.add(obj("type", "textstream", "path", r.base + "media/" + id + "/" + id + "_captions.xml"));
            Integer at = playheads.get(r.owner() + "/" + id);
            return json(r, 200, obj("movie", obj("id", t.get("id").getAsInt(), "position", at == null ? 0 : at, "playlist", playlist,
                    "entitlements", entitlements(r, t))));
        }
        if (r.is("GET", "movies", "*", "playhead")) {
            r.session();
            Integer at = playheads.get(r.owner() + "/" + id);
            return json(r, 200, obj("movie", obj("id", t.get("id").getAsInt(), "position", at == null ? 0 : at)));
        }
        if (r.is("PUT", "movies", "*", "playhead")) {
            r.session();
            if (r.body == null || !r.body.has("position")) throw new Fail(400, "position is required");
            int at = r.body.get("position").getAsInt();
            if (at < 0 || at > minutes(t) * 60) throw new Fail(422, "position is outside the title");
            playheads.put(r.owner() + "/" + id, at);
            return json(r, 200, obj("movie", obj("id", t.get("id").getAsInt(), "position", at)));
        }
        if (r.is("GET", "movies", "*", "queuestatus")) {
            int[] q = queued(r.user(), id);
            return json(r, 200, obj("queue_item", obj("queued", q != null, "queue_item_id", q == null ? "" : String.valueOf(q[0]))));
        }
        if (r.is("GET", "movies", "*", "ovx_assets")) return ovxAssets(r, t);
        if (s.length == 3 && s[2].equals("license")) return licence(r, t);
        throw new Fail(404, "Not found");
    }

    Licence held(String id, String guid) {
        for (Licence l : licences) if (l.titleId.equals(id) && l.guid.equals(guid)) return l;
        return null;
    }

    Licence heldElsewhere(String id, Device d) {
        for (Licence l : licences) if (l.titleId.equals(id) && l.userId == d.user.id && !l.guid.equals(d.guid)) return l;
        return null;
    }

    /** J29: grants this device the offline licence for the title (one device per user and title). */
    int ovxAssets(Req r, JsonObject t) {
        User u = r.user();
        String id = s(t, "id");
        if (!u.ovx || !t.get("ovx").getAsBoolean()) throw new Fail(403, "This title cannot be downloaded on your account.");
        if (heldElsewhere(id, r.device) != null) throw new Fail(409, "ACTIVE_OVX_LICENSE_EXISTS_FOR_OTHER_DEVICE");
        if (held(id, r.device.guid) == null) {
            Licence l = new Licence();
            l.titleId = id;
            l.guid = r.device.guid;
            l.userId = u.id;
            licences.add(l);
        }
        List<Object> playlist = new ArrayList<>();
        playlist.add(obj("type", "poster", "path", img(r, s(t, "colour"))));
        for (JsonElement p : cat.getAsJsonArray("prerolls")) playlist.add(obj("type", "video", "path", r.base + "media/" + s(p, "id") + "/" + s(p, "id") + ".mp4"));
        playlist.add(obj("type", "movie", "path", r.base + "media/" + id + "/" + id + ".mpd"));
        playlist.add(obj("type", "textstream", "path", r.base + "media/" + id + "/" + id + "_captions.xml"));
        return json(r, 200, obj("movie", obj("id", id, "play_duration", cat.getAsJsonObject("settings").get("licence_days").getAsInt(), "playlist", playlist)));
    }

    /**
     * movies/{id}/license: PUT ?completed=1 (J31) marks this device's download complete, DELETE (J30) releases its
     * licence, POST is the Widevine licence request (the key request bytes as the body). A licence server stand-in
     * grants no keys: POST always refuses, naming an active licence of this device or of the user's other device.
     */
    int licence(Req r, JsonObject t) {
        User u = r.user();
        String id = s(t, "id");
        Licence mine = held(id, r.device.guid);
        if (r.method.equals("PUT") && "1".equals(r.q("completed"))) {
            if (mine == null) throw new Fail(404, "No active licence for this device");
            mine.completed = true;
            return json(r, 200, obj("license", obj("movie_id", id, "completed", true)));
        }
        if (r.method.equals("DELETE")) {
            licences.remove(mine);
            return json(r, 200, obj());
        }
        if (r.method.equals("POST")) {
            if (mine != null) throw new Fail(409, "ACTIVE_OVX_LICENSE_EXISTS");
            if (heldElsewhere(id, r.device) != null) throw new Fail(409, "ACTIVE_OVX_LICENSE_EXISTS_FOR_OTHER_DEVICE");
            if (!u.ovx || !t.get("ovx").getAsBoolean()) throw new Fail(403, "This title cannot be downloaded on your account.");
            throw new Fail(403, "LICENSE_REFUSED");
        }
        throw new Fail(404, "Not found");
    }

    // ---------------------------------------------------------------- queue and history

    int[] queued(User u, String id) {
        for (int[] q : u.queue) if (String.valueOf(q[1]).equals(id)) return q;
        return null;
    }

    int queue(Req r) {
        User u = r.user();
        if (r.is("GET", "queue")) {
            List<Object> items = new ArrayList<>();
            for (int[] q : u.queue) {
                Map<String, Object> w = wrap(r, String.valueOf(q[1]));
                w.put("id", q[0]);
                items.add(w);
            }
            return json(r, 200, obj("queue", obj("items", page(r, items)), "meta", obj("total_count", items.size())));
        }
        if (r.is("POST", "queue")) {
            String id = r.body == null || !r.body.has("id") ? "" : s(r.body, "id");
            if (!titles.containsKey(id) && !series.containsKey(id)) throw new Fail(404, "No such title");
            int[] q = queued(u, id);
            if (q == null) {
                q = new int[]{nextId++, Integer.parseInt(id)};
                u.queue.add(0, q);
            }
            return json(r, 200, obj("queue_item", obj("id", q[0], "movie_id", q[1])));
        }
        if (r.is("DELETE", "queue")) {
            List<String> ids = r.query.get("queue_item_ids");
            if (ids == null) u.queue.clear();
            else u.queue.removeIf(q -> ids.contains(String.valueOf(q[0])));
            return json(r, 200, obj());
        }
        throw new Fail(404, "Not found");
    }

    int history(Req r) {
        User u = r.user();
        if (r.is("GET", "history")) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            List<Object> items = new ArrayList<>();
            for (History h : u.history) {
                Map<String, Object> w = wrap(r, h.titleId);
                w.putAll(obj("id", h.id, "created_at", iso.format(h.at), "user_id", u.id, "item_id", Integer.parseInt(h.titleId)));
                items.add(w);
            }
            return json(r, 200, obj("history", obj("items", page(r, items)), "meta", obj("total_count", items.size())));
        }
        if (r.is("DELETE", "history")) {
            List<String> ids = r.query.get("history_ids");
            if (ids == null) u.history.clear();
            else u.history.removeIf(h -> ids.contains(String.valueOf(h.id)));
            return json(r, 200, obj());
        }
        throw new Fail(404, "Not found");
    }

    // ---------------------------------------------------------------- media

    /** media/{key}/index.m3u8 and NNN.ts (HLS), {id}_captions.xml (TTML), {id}.mpd, {id}_video.mp4, {id}_audio.mp4, {preroll}.mp4. */
    int media(Req r, String[] s) {
        if (!r.method.equals("GET") || s.length != 3) throw new Fail(404, "Not found");
        String key = s[1], file = s[2];
        int seconds = seconds(key);
        if (file.equals("index.m3u8")) {
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int at = 0, n = 0; at < seconds; at += 10, n++) b.append(String.format(Locale.US, "#EXTINF:%d.0,\n%03d.ts\n", Math.min(10, seconds - at), n));
            return bytes(r, "application/vnd.apple.mpegurl", b.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        }
        if (file.matches("\\d{3}\\.ts") && Integer.parseInt(file.substring(0, 3)) * 10 < seconds) {
            byte[] ts = new byte[188 * 7];                       // null packets (PID 0x1FFF): a well-formed, empty segment
            Arrays.fill(ts, (byte) 0xFF);
            for (int i = 0; i < ts.length; i += 188) { ts[i] = 0x47; ts[i + 1] = 0x1F; ts[i + 2] = (byte) 0xFF; ts[i + 3] = 0x10; }
            return bytes(r, "video/mp2t", ts);
        }
        // A preroll download gets only an unencrypted fragmented-MP4 header built by mp4, of the
        // preroll's length but holding no video samples.
        if (file.equals(key + ".mp4") && !titles.containsKey(key)) return bytes(r, "video/mp4", mp4(key, "vide", false, seconds));
        JsonObject t = title(key);
        if (file.equals(key + "_captions.xml")) return bytes(r, "application/ttml+xml", ttml(t).getBytes(StandardCharsets.UTF_8));
        if (!t.get("ovx").getAsBoolean()) throw new Fail(404, "Not found");
        if (file.equals(key + "_video.mp4")) return bytes(r, "video/mp4", mp4(key, "vide", true, seconds));
        if (file.equals(key + "_audio.mp4")) return bytes(r, "audio/mp4", mp4(key, "soun", true, seconds));
        if (file.equals(key + ".mpd")) {
            String at = r.base + "media/" + key + "/" + key;
            String mpd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\""
                    + " type=\"static\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT" + seconds + "S\">\n"
                    + " <Period id=\"0\">\n  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
                    + "   <ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\" cenc:default_KID=\"" + uuid(keyId(key)) + "\"/>\n"
                    + "   <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"/>\n"
                    + "   <Representation id=\"video\" bandwidth=\"800000\" width=\"640\" height=\"360\" codecs=\"avc1.42c01e\">\n    <BaseURL>" + at + "_video.mp4</BaseURL>\n   </Representation>\n  </AdaptationSet>\n"
                    + "  <AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">\n   <Representation id=\"audio\" bandwidth=\"96000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\">\n"
                    + "    <BaseURL>" + at + "_audio.mp4</BaseURL>\n   </Representation>\n  </AdaptationSet>\n </Period>\n</MPD>\n";
            return bytes(r, "application/dash+xml", mpd.getBytes(StandardCharsets.UTF_8));
        }
        throw new Fail(404, "Not found");
    }

    /** Length in seconds of a title, a preroll or a trailer ("trailer-<id>"). */
    int seconds(String key) {
        for (JsonElement p : cat.getAsJsonArray("prerolls")) if (s(p, "id").equals(key)) return p.getAsJsonObject().get("seconds").getAsInt();
        if (key.startsWith("trailer-") && titles.containsKey(key.substring(8))) return 120;
        return minutes(title(key)) * 60;
    }

    /** TTML as model/caption reads it: HH:MM:SS:FF times, tts/ttp/xml prefixes; one cue per synopsis sentence. */
    String ttml(JsonObject t) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\""
                + " xmlns:ttp=\"http://www.w3.org/ns/ttml#parameter\" ttp:frameRate=\"30\" ttp:frameRateMultiplier=\"1 1\" xml:lang=\"en\">\n<head>\n<styling>\n"
                + "<style xml:id=\"plain\" tts:color=\"#FFFFFF\" tts:backgroundColor=\"#000000C0\" tts:fontSize=\"1c\"/>\n"
                + "<style xml:id=\"title\" tts:color=\"yellow\" tts:fontStyle=\"italic\" tts:fontWeight=\"bold\"/>\n</styling>\n<layout>\n"
                + "<region xml:id=\"bottom\" tts:origin=\"10% 80%\" tts:extent=\"80% 15%\" tts:padding=\"0.5c\" tts:showBackground=\"always\"/>\n"
                + "<region xml:id=\"top\" tts:origin=\"10% 5%\" tts:extent=\"80% 10%\"/>\n</layout>\n</head>\n<body>\n<div>\n");
        b.append("<p begin=\"00:00:01:00\" end=\"00:00:04:00\" region=\"top\" style=\"title\">").append(esc(s(t, "title"))).append("</p>\n");
        int at = 5;
        for (String line : s(t, "synopsis").split("(?<=\\.) ")) {
            b.append(String.format(Locale.US, "<p begin=\"%s\" end=\"%s\" region=\"bottom\" style=\"plain\">", time(at, 0), time(at + 3, 15)))
                    .append(esc(line).replace(", ", ",<br/>")).append("</p>\n");
            at += 5;
        }
        return b.append("</div>\n</body>\n</tt>\n").toString();
    }

    static String time(int seconds, int frames) {
        return String.format(Locale.US, "%02d:%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60, frames);
    }

    /**
     * A fragmented-MP4 header (ftyp + moov with mvex): one track, CENC-protected (encv/enca with sinf, tenc)
     * when encrypted, and then a Widevine pssh in moov whose data names the key id derived from the title.
     */
    static byte[] mp4(String key, String handler, boolean encrypted, int seconds) {
        boolean video = handler.equals("vide");
        byte[] kid = keyId(key);
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] format = video ? "avc1".getBytes() : "mp4a".getBytes();
        byte[] config = video
                ? box("avcC", bytes(1, 0x42, 0xC0, 0x1E, 0xFF, 0xE1), shorts(6), hex("6742c01eda79"), bytes(1), shorts(4), hex("68ce3c80"))
                : full("esds", 0, 0, hex("031900010004114015000000000000000000000005021210060102"));
        byte[] sinf = !encrypted ? new byte[0] : box("sinf", box("frma", format), full("schm", 0, 0, "cenc".getBytes(), ints(0x10000)),
                box("schi", full("tenc", 0, 0, bytes(0, 0, 1, 8), kid)));
        String entry = encrypted ? (video ? "encv" : "enca") : new String(format);
        byte[] sample = video
                ? box(entry, new byte[6], shorts(1), new byte[16], shorts(640, 360), ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(0x18, 0xFFFF), config, sinf)
                : box(entry, new byte[6], shorts(1), new byte[8], shorts(2, 16, 0, 0), ints(44100 << 16), config, sinf);
        byte[] trak = box("trak",
                full("tkhd", 0, 7, ints(0, 0, 1, 0, seconds * 1000), new byte[8], shorts(0, 0, video ? 0 : 0x100, 0), matrix, ints(video ? 640 << 16 : 0, video ? 360 << 16 : 0)),
                box("mdia", full("mdhd", 0, 0, ints(0, 0, video ? 90000 : 44100, 0), shorts(0x55C4, 0)),
                        full("hdlr", 0, 0, ints(0), handler.getBytes(), new byte[12], "stand-in\0".getBytes()),
                        box("minf", video ? full("vmhd", 0, 1, new byte[8]) : full("smhd", 0, 0, new byte[4]),
                                box("dinf", full("dref", 0, 0, ints(1), full("url ", 0, 1))),
                                box("stbl", full("stsd", 0, 0, ints(1), sample), full("stts", 0, 0, ints(0)), full("stsc", 0, 0, ints(0)),
                                        full("stsz", 0, 0, ints(0, 0)), full("stco", 0, 0, ints(0))))));
        byte[] content = ("title-" + key).getBytes(StandardCharsets.UTF_8);
        byte[] pssh = !encrypted ? new byte[0] : full("pssh", 0, 0, WIDEVINE,
                ints(4 + kid.length + 2 + content.length), bytes(0x08, 0x01, 0x12, kid.length), kid, bytes(0x22, content.length), content);
        // The bytes end after moov: no sidx, moof or mdat follow, so the file holds no encoded
        // video or audio, unlike a real on-demand DASH representation, which carries its index and
        // media after this header.
        return cat(box("ftyp", "iso6".getBytes(), ints(0), "iso6dashmp41".getBytes()),
                box("moov", full("mvhd", 0, 0, ints(0, 0, 1000, seconds * 1000, 0x10000), shorts(0x100, 0), new byte[8], matrix, new byte[24], ints(2)),
                        trak, box("mvex", full("trex", 0, 0, ints(1, 1, 0, 0, 0))), pssh));
    }

    static byte[] keyId(String key) { return Arrays.copyOf(digest("kid:" + key), 16); }

    static String uuid(byte[] b) {
        String h = hexOf(b);
        return h.substring(0, 8) + "-" + h.substring(8, 12) + "-" + h.substring(12, 16) + "-" + h.substring(16, 20) + "-" + h.substring(20);
    }

    static byte[] box(String type, byte[]... parts) {
        byte[] payload = cat(parts);
        return cat(ints(8 + payload.length), type.getBytes(StandardCharsets.US_ASCII), payload);
    }

    static byte[] full(String type, int version, int flags, byte[]... parts) {
        return box(type, cat(ints(version << 24 | flags), cat(parts)));
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    static byte[] ints(int... v) {
        byte[] b = new byte[v.length * 4];
        for (int i = 0; i < v.length; i++) for (int j = 0; j < 4; j++) b[i * 4 + j] = (byte) (v[i] >>> (24 - 8 * j));
        return b;
    }

    static byte[] shorts(int... v) {
        byte[] b = new byte[v.length * 2];
        for (int i = 0; i < v.length; i++) { b[i * 2] = (byte) (v[i] >>> 8); b[i * 2 + 1] = (byte) v[i]; }
        return b;
    }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- answers

    int json(Req r, int status, Object body) {
        r.x.getResponseHeaders().set("Cache-Control", "no-store");
        return send(r.x, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    int html(Req r, int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        r.x.getResponseHeaders().set("Cache-Control", "no-store");
        return send(r.x, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Whole file, or one Range (bytes=a-b / a-) as 206; a start past the end is 416. */
    int bytes(Req r, String type, byte[] data) {
        r.x.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = r.x.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ab = range.substring(6).split("-", -1);
            long from = Long.parseLong(ab[0]), to = ab[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(ab[1]), data.length - 1);
            if (from >= data.length || from > to) {
                r.x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                return send(r.x, 416, type, new byte[0]);
            }
            r.x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            return send(r.x, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
        }
        return send(r.x, 200, type, data);
    }

    static int send(HttpExchange x, int status, String type, byte[] data) {
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = x.getResponseBody()) { out.write(data); }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return status;
    }

    // ---------------------------------------------------------------- small helpers

    /** A JSON object from key/value pairs; null values are left out (the app reads a JSON null as "null"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) { return new ArrayList<>(Arrays.asList(items)); }

    static String s(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsString(); }

    static String str(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : ""; }

    static int minutes(JsonObject t) { return t.get("minutes").getAsInt(); }

    static String slug(String title) { return title.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-"); }

    static String esc(String text) { return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    String img(Req r, String colour) { return r.base + "images/" + colour + ".png"; }

    /** The n-th colour after the title's own one, for stills and story art. */
    static String colour(JsonObject t, int n) {
        String[] all = {"red", "orange", "gold", "green", "teal", "blue", "navy", "purple", "grey", "pink"};
        return all[(Arrays.asList(all).indexOf(s(t, "colour")) + n) % all.length];
    }
}
