/*
 * A stand-in for the app's platform back end, which cannot be had: it answers the app's platform,
 * business and static-JSON requests on 127.0.0.1 from its own data (JSON files in a data directory,
 * read at start and kept in memory after that), and the MQTT broker of push messages (PushBroker).
 * Run: PlatformServer <port> [dataDir] [mqttPort]; in-process: PlatformServer.start(port, dataDir) ... stop()
 * (the broker on a free port). In the app params, "{broker}" stands for the broker's address.
 *
 * URLs: http://127.0.0.1:<port><prefix>/<route>, where <prefix> is the "prefix" of one of the
 * environments listed in environments.json (longest match wins; each has its apps by app key) and <route> one of the routes below.
 * API calls follow the app's convention: POST form-urlencoded with one field "params" holding JSON
 * (for the app-params call always SM2-encrypted with the app's public key, decrypted here with the
 * private key in keys.json; a JSON body stands for that field), answered with the envelope
 * {"status":{"code":1,"text":""},"custom":{...}};
 * code 0 with a text is a refusal. The appboot files are plain GET JSON. In the data, "{base}" in a
 * string stands for this server's URL with the environment's prefix, as the client reached it.
 * A multipart POST gives its text parts as the form's fields and keeps its files in received(),
 * the file part's field holding the kept file's path.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformServer {

    /** One request as a handler sees it. */
    public static final class Request {
        public final String method;
        /** The route part of the path (after the environment prefix, no leading slash). */
        public final String route;
        /** Groups of the route pattern that matched. */
        public final Matcher match;
        /** The environment object of environments.json that the prefix picked. */
        public final JsonObject env;
        /** Server URL + environment prefix, as the client reached it. */
        public final String base;
        public final Map<String, String> form;
        public final HttpExchange exchange;
        /** The JSON of the "params" field (decrypted where the convention says so), or {}. */
        public JsonObject params = new JsonObject();

        Request(String method, String route, Matcher match, JsonObject env, String base,
                Map<String, String> form, HttpExchange exchange) {
            this.method = method;
            this.route = route;
            this.match = match;
            this.env = env;
            this.base = base;
            this.form = form;
            this.exchange = exchange;
        }

        public String param(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** An answer: an HTTP status and a body; api() and refuse() build the app's envelope. */
    public record Reply(int httpStatus, JsonElement body) {
        public static Reply api(JsonElement custom) {
            return envelope(1, "", custom);
        }

        public static Reply refuse(String text) {
            return envelope(0, text, new JsonObject());
        }

        public static Reply raw(JsonElement json) {
            return new Reply(200, json);
        }

        public static Reply notFound(String what) {
            JsonObject o = new JsonObject();
            o.addProperty("error", what);
            return new Reply(404, o);
        }

        private static Reply envelope(int code, String text, JsonElement custom) {
            JsonObject status = new JsonObject();
            status.addProperty("code", code);
            status.addProperty("text", text);
            JsonObject o = new JsonObject();
            o.add("status", status);
            o.add("custom", custom);
            return new Reply(200, o);
        }
    }

    /** Answers a request; null leaves it to the next route that matches. */
    @FunctionalInterface
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    /** Contents of the data directory: file name without ".json" -> its JSON. */
    private final Map<String, JsonElement> data = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final ECPrivateKeyParameters sm2Key;
    private final LoginRoutes logins;
    private final PushBroker broker;
    /** Where uploaded files are kept. */
    private final File received = Files.createTempDirectory("standin-received").toFile();

    private PlatformServer(int port, File dataDir, int mqttPort) throws IOException {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data directory: " + dataDir);
        for (File f : files) {
            data.put(f.getName().substring(0, f.getName().length() - 5),
                    JsonParser.parseString(Files.readString(f.toPath())));
        }
        sm2Key = new ECPrivateKeyParameters(new BigInteger(obj("keys").get("sm2_private_key").getAsString(), 16),
                new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH()));

        broker = new PushBroker(mqttPort);

        // Routing table: method, route pattern (after the environment prefix), handler.
        route("GET", "appboot/check_([^/]+)\\.json", this::bootSwitch);
        route("GET", "([^/]+)_([^/_]+)\\.json", this::updateJson);
        route("POST", "rest/mobileappclient/getappparams", this::appParams);
        route("POST", "rest/mobileappclient/checkupdate", this::checkUpdate);
        route("POST", "rest/mobileappclient/getplatformupdate", this::checkUpdate);
        ContactRoutes.register(this::route, data.get("contacts"));
        MessageRoutes.register(this::route, data.get("messages"), data.get("contacts"), broker);
        logins = LoginRoutes.register(this::route, data.get("accounts"), data.get("keys"));
        PortalRoutes.register(this::route, data.get("portals"), data.get("contacts"));
        AppletRoutes.register(this::route, data.get("applets"));
        GestureRoutes.register(this::route);
        MemberRoutes.register(this::route, logins, data.get("accounts"));
        PageRoutes.register(this::route, data.get("pages"));
        JsSdkRoutes.register(this::route);
        ImRoutes.register(this::route, data.get("im"));
        EcRoutes.register(this::route, data.get("keys"));
        SettingsRoutes.register(this::route, logins, data.get("accounts"), data.get("contacts"), received);
        AuthRoutes.register(this::route, data.get("authapps"));
        NqtRoutes.register(this::route, logins, data.get("nqt"), data.get("accounts"));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) serving the data in dataDir. */
    public static PlatformServer start(int port, File dataDir) throws IOException {
        return new PlatformServer(port, dataDir, 0);
    }

    /** The same with the MQTT broker on 127.0.0.1:mqttPort. */
    public static PlatformServer start(int port, File dataDir, int mqttPort) throws IOException {
        return new PlatformServer(port, dataDir, mqttPort);
    }

    /** The SMS code this server last issued for the phone and that is not used yet (it prints each in its log), or null. */
    public String smsCode(String phone) {
        return logins.smsCode(phone);
    }

    /** The folder holding what clients uploaded (and what the server sent them, such as SMS codes). */
    public File received() {
        return received;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        broker.stop();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: PlatformServer <port> [dataDir] [mqttPort]");
            System.exit(2);
        }
        PlatformServer s = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data"),
                args.length > 2 ? Integer.parseInt(args[2]) : 1883);
        System.out.println("platform stand-in on http://127.0.0.1:" + s.port() + ", MQTT broker on " + s.broker.uri());
    }

    private void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex, Pattern.CASE_INSENSITIVE), handler));
    }

    private JsonObject obj(String name) {
        JsonElement e = data.get(name);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    // ---- dispatch -------------------------------------------------------------------------------

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(ex);
        } catch (Exception e) {
            reply = Reply.refuse(String.valueOf(e.getMessage()));
        }
        byte[] body = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.httpStatus());
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.httpStatus(), body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        JsonObject env = null;
        String prefix = "";
        for (JsonElement e : data.get("environments").getAsJsonArray()) {
            String p = e.getAsJsonObject().get("prefix").getAsString();
            if ((path.startsWith(p + "/")) && (env == null || p.length() > prefix.length())) {
                env = e.getAsJsonObject();
                prefix = p;
            }
        }
        if (env == null) return Reply.notFound("no environment for " + path);
        String route = path.substring(prefix.length() + 1);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + prefix;
        Map<String, String> form = null;
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(route);
            if (!r.method().equals(ex.getRequestMethod()) || !m.matches()) continue;
            if (form == null) form = "POST".equals(r.method()) ? readForm(ex) : Map.of();
            Request req = new Request(r.method(), route, m, env, base, form, ex);
            String params = form.get("params");
            if (params != null && !params.isEmpty()) {
                if (isAppParamsRoute(route)) params = sm2Decrypt(params);
                req.params = JsonParser.parseString(params).getAsJsonObject();
            }
            Reply reply = r.handler().handle(req);
            if (reply != null) return reply;
        }
        return Reply.notFound("no route " + ex.getRequestMethod() + " " + route);
    }

    /** Same rule as the client: these calls always carry SM2-encrypted params. */
    private static boolean isAppParamsRoute(String route) {
        String r = route.toLowerCase(Locale.ROOT);
        return r.contains("getappparams") || r.contains("appstartparams");
    }

    private Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("multipart/.*;\\s*boundary=\"?([^\";]+)").matcher(type);
        if (boundary.find()) return readMultipart(new String(bytes, StandardCharsets.ISO_8859_1), boundary.group(1), form);
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (type.contains("json")) {
            form.put("params", body);
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * The parts of a multipart body (read byte for byte as ISO-8859-1): a file part is kept in
     * received() under its file name, a text part is UTF-8, URI-decoded when it comes URI-encoded.
     */
    private Map<String, String> readMultipart(String body, String boundary, Map<String, String> form) throws IOException {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                File kept = new File(received, new File(file.group(1)).getName());
                Files.write(kept.toPath(), content);
                form.put(name.group(1), kept.getPath());
            } else {
                String v = new String(content, StandardCharsets.UTF_8);
                form.put(name.group(1), v.startsWith("%") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
            }
        }
        return form;
    }

    /** Hex C1C3C2 with C1 as 04||X||Y, as the app's sm plugin (unnamed.SmOperation) writes it. */
    private String sm2Decrypt(String hex) {
        try {
            byte[] c = Hex.decode(hex);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, sm2Key);
            return new String(engine.processBlock(c, 0, c.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("params are not SM2-encrypted with the app's key: " + e.getMessage());
        }
    }

    /** A copy of the JSON with "{base}" in every string replaced by the request's base URL. */
    private static JsonElement withBase(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonPrimitive()) {
            return e.getAsJsonPrimitive().isString() ? new JsonPrimitive(e.getAsString().replace("{base}", base)) : e;
        }
        JsonElement copy = e.deepCopy();
        if (copy.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : copy.getAsJsonObject().entrySet()) en.setValue(withBase(en.getValue(), base));
        } else {
            for (int i = 0; i < copy.getAsJsonArray().size(); i++) copy.getAsJsonArray().set(i, withBase(copy.getAsJsonArray().get(i), base));
        }
        return copy;
    }

    /** The app of this environment with the given app key, or null. */
    private static JsonObject app(Request r, String appKey) {
        JsonObject apps = r.env.getAsJsonObject("apps");
        return apps != null && apps.has(appKey) ? apps.getAsJsonObject(appKey) : null;
    }

    // ---- handlers -------------------------------------------------------------------------------

    /** Remote boot switch: {type, android:{link, version:[...]}} of the app, 404 for an unknown app. */
    private Reply bootSwitch(Request r) {
        JsonObject app = app(r, r.match.group(1));
        if (app == null || !app.has("boot")) return Reply.notFound("no boot switch for " + r.match.group(1));
        return Reply.raw(withBase(app.get("boot"), r.base));
    }

    /** Update descriptor of the app for one platform ("android"...), 404 when there is none. */
    private Reply updateJson(Request r) {
        JsonObject app = app(r, r.match.group(1));
        JsonObject update = app == null ? null : app.getAsJsonObject("update");
        if (update == null || !update.has(r.match.group(2))) return Reply.notFound("no update for " + r.route);
        return Reply.raw(withBase(update.get(r.match.group(2)), r.base));
    }

    /** Update check {platform, version}: the app's "release" when it names another version, else the caller's own version. */
    private Reply checkUpdate(Request r) {
        JsonObject app = null;
        for (Map.Entry<String, JsonElement> e : r.env.getAsJsonObject("apps").entrySet()) {
            if (e.getValue().getAsJsonObject().has("release")) app = e.getValue().getAsJsonObject();
        }
        JsonObject release = app == null ? null : app.getAsJsonObject("release");
        if (release != null && !release.get("version").getAsString().equals(r.param("version"))) {
            return Reply.api(withBase(release, r.base));
        }
        JsonObject same = new JsonObject();
        same.addProperty("version", r.param("version"));
        return Reply.api(same);
    }

    /** App params (getAppStatus): {appguid, platform, version} -> {launchpic, params, hasface, hassms}. */
    private Reply appParams(Request r) {
        String appKey = r.param("appguid");
        JsonObject app = app(r, appKey);
        if (app == null) return Reply.refuse("unknown app " + appKey);
        JsonObject custom = new JsonObject();
        custom.add("launchpic", withBase(app.get("launchpic"), r.base));
        custom.add("params", withBase(JsonParser.parseString(String.valueOf(app.get("params")).replace("{broker}", broker.uri())), r.base));
        custom.addProperty("hasface", app.has("hasface") ? app.get("hasface").getAsString() : "0");
        custom.addProperty("hassms", app.has("hassms") ? app.get("hassms").getAsString() : "0");
        return Reply.api(custom);
    }
}
