/*
 * Stand-in app centre of the EC applet container (unnamed.AppletApi on the platform REST URL):
 * mp/getmpdetail (an applet's release: version, package url and md5, platform params),
 * appcenter/getapplicationdetail (its "about" data), mp/getcardmpdetail (a portal card's bundle)
 * and GET ecpackages/<appid>-<version>.zip, the package itself, zipped from the applet's "files"
 * in stubs/server/data/applets.json (plugin.json is made from "config" when not given, its indexURL
 * pointing at index.html when the applet has one). An applet
 * is found by "appid" (the appkey the client sends, also accepted with its "_debug" suffix) or by
 * "appguid"; an unknown one is refused.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppletRoutes {

    private final Map<String, JsonObject> applets = new HashMap<>();
    private final Map<String, byte[]> packages = new HashMap<>();

    private AppletRoutes(JsonElement data) {
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("applets")) {
            for (JsonElement e : data.getAsJsonObject().getAsJsonArray("applets")) {
                JsonObject a = e.getAsJsonObject();
                applets.put(str(a, "appid"), a);
            }
        }
    }

    public static void register(ContactRoutes.Table table, JsonElement data) {
        AppletRoutes r = new AppletRoutes(data);
        table.add("POST", "(?:.+/)?mp/getmpdetail", r::detail);
        table.add("POST", "(?:.+/)?mp/getcardmpdetail", r::detail);
        table.add("POST", "(?:.+/)?appcenter/getapplicationdetail", r::about);
        table.add("GET", "(?:.+/)?ecpackages/([^/]+)-([^/-]+)\\.zip", r::download);
    }

    private JsonObject find(String key) {
        if (key == null || key.isEmpty()) return null;
        JsonObject a = applets.get(key.endsWith("_debug") ? key.substring(0, key.length() - 6) : key);
        if (a != null) return a;
        for (JsonObject o : applets.values()) if (key.equals(str(o, "appguid"))) return o;
        return null;
    }

    /** The release of the applet whose appid is params.appkey. */
    private Reply detail(Request r) throws Exception {
        JsonObject a = find(r.param("appkey"));
        if (a == null) return Reply.refuse("应用不存在：" + r.param("appkey"));
        String appid = str(a, "appid");
        String version = str(a, "version");
        JsonObject c = new JsonObject();
        for (String k : new String[]{"appguid", "appkeyalias", "name", "desc", "icon", "desktopicon", "minih5type", "isisv"}) {
            if (a.has(k)) c.add(k, a.get(k));
        }
        c.addProperty("appid", appid);
        c.addProperty("version", version);
        c.addProperty("updatetype", a.has("updatetype") ? str(a, "updatetype") : "realtime");
        c.addProperty("downloadurl", r.base + "/ecpackages/" + appid + "-" + version + ".zip");
        c.addProperty("md5", md5(pack(a)));
        c.add("params", a.has("params") ? a.get("params").deepCopy() : new JsonObject());
        return Reply.api(c);
    }

    /** The "about" data of the applet whose appguid (or appid) is params.applicationguid. */
    private Reply about(Request r) {
        JsonObject a = find(r.param("applicationguid"));
        if (a == null) return Reply.refuse("应用不存在：" + r.param("applicationguid"));
        JsonObject c = new JsonObject();
        c.addProperty("applicationguid", str(a, "appguid"));
        c.addProperty("applicationname", str(a, "name"));
        c.addProperty("applicationdesc", str(a, "desc"));
        c.addProperty("source", str(a, "source"));
        c.addProperty("filingnumber", str(a, "filingnumber"));
        c.addProperty("filingnumberqueryurl", str(a, "filingnumberqueryurl"));
        return Reply.api(c);
    }

    /** Writes the package as application/zip itself (the server's replies are JSON otherwise). */
    private Reply download(Request r) throws Exception {
        JsonObject a = find(r.match.group(1));
        if (a == null || !str(a, "version").equals(r.match.group(2))) return Reply.notFound("no package " + r.route);
        byte[] zip = pack(a);
        r.exchange.getResponseHeaders().set("Content-Type", "application/zip");
        r.exchange.sendResponseHeaders(200, zip.length);
        try (OutputStream out = r.exchange.getResponseBody()) {
            out.write(zip);
        }
        return Reply.raw(new JsonObject());
    }

    /** The applet's files as a zip with fixed entry times, so its md5 stays the same. */
    private synchronized byte[] pack(JsonObject a) throws Exception {
        String key = str(a, "appid") + "-" + str(a, "version");
        byte[] cached = packages.get(key);
        if (cached != null) return cached;
        JsonObject files = a.has("files") ? a.getAsJsonObject("files").deepCopy() : new JsonObject();
        if (!files.has("plugin.json")) {
            JsonObject config = a.has("config") ? a.getAsJsonObject("config").deepCopy() : new JsonObject();
            config.addProperty("version", str(a, "version"));
            // A Weex bundle (index.js alone) keeps the launcher's default page, index.js.
            if (!config.has("indexURL") && files.has("index.html")) config.addProperty("indexURL", "h5://" + str(a, "appid") + "/index.html");
            files.addProperty("plugin.json", config.toString());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                ZipEntry entry = new ZipEntry(f.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                JsonElement v = f.getValue();
                zip.write((v.isJsonPrimitive() ? v.getAsString() : v.toString()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        packages.put(key, bytes.toByteArray());
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
