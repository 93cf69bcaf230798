/*
 * Stand-in web pages of the platform: GET h5/<name>.html answers the page <name> of
 * stubs/server/data/pages.json as text/html ("{base}" in it stands for this server's URL with the
 * environment's prefix); an unknown page is 404. The portal's links (notices, policy, finance) and
 * its web card point here.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class PageRoutes {

    private final JsonObject pages;

    private PageRoutes(JsonElement data) {
        pages = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    public static void register(ContactRoutes.Table table, JsonElement data) {
        PageRoutes r = new PageRoutes(data);
        table.add("GET", "h5/([^/]+)\\.html", r::page);
    }

    /** Writes the page as text/html itself (the server's replies are JSON otherwise). */
    private Reply page(Request r) throws Exception {
        JsonElement page = pages.get(r.match.group(1));
        if (page == null) return Reply.notFound("no page " + r.route);
        byte[] html = page.getAsString().replace("{base}", r.base).getBytes(StandardCharsets.UTF_8);
        r.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        r.exchange.sendResponseHeaders(200, html.length);
        try (OutputStream out = r.exchange.getResponseBody()) {
            out.write(html);
        }
        return Reply.raw(new JsonObject());
    }
}
