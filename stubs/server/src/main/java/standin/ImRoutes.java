/*
 * Stand-in IM server routes, for the stand-in IM plugin (stubs/sdk, com.quaralia.qim.plugin): POST
 * rest/im/<method> on the business REST URL, answered from stubs/server/data/im.json, which holds
 * each user's chat groups ("groups") and the rooms they joined ("rooms"), keyed by loginid. The
 * calling user comes from the request's token (ContactRoutes.tokenUser), else the data's "defaultuser".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;

public final class ImRoutes {

    private ImRoutes() {
    }

    /** Registers the routes, serving the "im" data. */
    public static void register(ContactRoutes.Table table, JsonElement im) {
        JsonObject data = im == null ? new JsonObject() : im.getAsJsonObject();
        // The user's chat groups {isall}: grouplist, and with isall "1" also roomlist.
        table.add("POST", "rest/im/getgrouplist", r -> {
            JsonObject custom = new JsonObject();
            custom.add("grouplist", listOf(data, "groups", user(r, data)));
            if ("1".equals(r.param("isall"))) custom.add("roomlist", listOf(data, "rooms", user(r, data)));
            return Reply.api(custom);
        });
        // The user's chat groups whose name holds the keyword {keyword, offset, size}: grouplist, totalCount.
        table.add("POST", "rest/im/searchgroup", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement g : listOf(data, "groups", user(r, data))) {
                String name = g.getAsJsonObject().get("groupname").getAsString();
                if (!r.param("keyword").isEmpty() && name.contains(r.param("keyword"))) found.add(g);
            }
            int from = r.param("offset").isEmpty() ? 0 : Math.min(found.size(), Integer.parseInt(r.param("offset")));
            int to = r.param("size").isEmpty() ? found.size() : Math.min(found.size(), from + Integer.parseInt(r.param("size")));
            JsonArray page = new JsonArray();
            for (int i = from; i < to; i++) page.add(found.get(i));
            JsonObject custom = new JsonObject();
            custom.add("grouplist", page);
            custom.addProperty("totalCount", found.size());
            return Reply.api(custom);
        });
        // Chat messages {keyword, offset, size}: the stand-in holds none.
        table.add("POST", "rest/im/searchmessage", r -> {
            JsonObject custom = new JsonObject();
            custom.add("messagelist", new JsonArray());
            return Reply.api(custom);
        });
    }

    private static String user(PlatformServer.Request r, JsonObject data) {
        String user = ContactRoutes.tokenUser(r);
        return user != null ? user : data.get("defaultuser").getAsString();
    }

    private static JsonArray listOf(JsonObject data, String key, String user) {
        JsonElement all = data.get(key);
        JsonElement mine = all != null && all.isJsonObject() ? all.getAsJsonObject().get(user) : null;
        return mine != null && mine.isJsonArray() ? mine.getAsJsonArray() : new JsonArray();
    }
}
