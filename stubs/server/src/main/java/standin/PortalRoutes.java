/*
 * Stand-in routes of the main screen on the platform REST URL (rest/mobileappclient/...): the
 * user's tab list, portals, portal tabs with their cards, card applications, the hot-start report
 * with the remote lock codes, and the privacy agreement version. Answers are computed from the
 * request (the calling user comes from the "Authorization" token bound at login, see ContactRoutes,
 * else the data's "defaultuser"; the device from the "deviceid" param) and stubs/server/data/portals.json.
 * Card order changes made by the app are kept in memory while the server runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PortalRoutes {

    private static final String P = "rest/mobileappclient/";

    private final JsonObject data;
    private final JsonObject contacts;
    /** "loginid/portalguid" -> rowguid -> {isshow, ordernum}, as submitorderresult sent them. */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    private PortalRoutes(JsonElement data, JsonElement contacts) {
        this.data = data == null ? new JsonObject() : data.getAsJsonObject().deepCopy();
        this.contacts = contacts == null ? new JsonObject() : contacts.getAsJsonObject();
    }

    /** Registers the routes, serving the "portals" data (users resolved through "contacts"). */
    public static void register(ContactRoutes.Table table, JsonElement portals, JsonElement contacts) {
        PortalRoutes p = new PortalRoutes(portals, contacts);
        table.add("POST", P + "getusertablist", p::tabList);
        table.add("POST", P + "getportallist", p::quickList);
        table.add("POST", P + "settabdefault", p::portalTree);
        table.add("POST", P + "getportaltab", p::portalTab);
        table.add("POST", P + "getportalcarddetail", p::cardApps);
        table.add("POST", P + "getportalsetting", r -> Reply.api(new JsonObject()));
        table.add("POST", P + "submitorderresult", p::saveOrder);
        table.add("POST", P + "searchapplication", p::searchApps);
        table.add("POST", P + "appstart", p::hotStart);
        table.add("POST", P + "system/getagreementversion", p::agreement);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The calling user's loginid. */
    private String user(Request r) {
        String key = ContactRoutes.tokenUser(r);
        if (key == null) return str(data, "defaultuser");
        for (JsonElement e : arr(contacts, "userlist")) {
            JsonObject u = e.getAsJsonObject();
            if (key.equals(str(u, "userguid"))) return str(u, "loginid");
        }
        return key;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** "{base}" in the data's strings stands for the server URL the client used. */
    private static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new JsonPrimitive(e.getAsString().replace("{base}", base));
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withBase(x, base));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), withBase(en.getValue(), base));
            return o;
        }
        return e;
    }

    /** The portal groups of a tab, holding only the portals the user may see (empty groups dropped). */
    private JsonArray portalsOf(Request r, String tabGuid) {
        JsonObject mine = obj(data, "userportals").has(user(r)) ? obj(obj(data, "userportals"), user(r)) : null;
        JsonArray limit = mine != null && mine.has(tabGuid) ? mine.getAsJsonArray(tabGuid) : null;
        JsonArray out = new JsonArray();
        for (JsonElement g : arr(obj(data, "portals"), tabGuid)) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            JsonArray kids = new JsonArray();
            for (JsonElement c : arr(group, "children")) {
                String guid = str(c.getAsJsonObject(), "portalguid");
                if (limit == null || limit.contains(new JsonPrimitive(guid))) kids.add(c);
            }
            group.add("children", kids);
            if (kids.size() > 0) out.add(group);
        }
        return out;
    }

    private JsonObject findPortal(JsonArray groups, String portalGuid) {
        for (JsonElement g : groups) {
            for (JsonElement c : arr(g.getAsJsonObject(), "children")) {
                if (portalGuid.equals(str(c.getAsJsonObject(), "portalguid"))) return c.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- handlers -----------------------------------------------------------------------------

    /** The main screen's tabs: all of the data's tabs, or the user's own subset from "usertabs". */
    private Reply tabList(Request r) {
        JsonArray only = obj(data, "usertabs").has(user(r)) ? obj(data, "usertabs").getAsJsonArray(user(r)) : null;
        JsonArray tabs = new JsonArray();
        for (JsonElement t : arr(data, NqtRoutes.nqtSession(r) ? "nqttabs" : "tabs")) {
            if (only == null || only.contains(t.getAsJsonObject().get("tabguid"))) tabs.add(withBase(t, r.base));
        }
        JsonObject custom = new JsonObject();
        custom.add("tablist", tabs);
        return Reply.api(custom);
    }

    /** Quick entries of the portal page's top bar. */
    private Reply quickList(Request r) {
        JsonObject custom = new JsonObject();
        custom.add("quicklist", withBase(arr(data, "quicklist"), r.base));
        return Reply.api(custom);
    }

    /** The portal tree of a tab {tabguid[, defaultPortal]}. */
    private Reply portalTree(Request r) {
        JsonObject custom = new JsonObject();
        custom.add("portal", portalsOf(r, r.param("tabguid")));
        return Reply.api(custom);
    }

    /**
     * One portal of a tab {portalguid, tabguid[, catalogguid]}: its page settings and cards. A blank
     * guid picks the tab's first portal; a guid the user can no longer see answers portalDel "1".
     */
    private Reply portalTab(Request r) {
        String tab = r.param("tabguid");
        JsonArray groups = portalsOf(r, tab);
        String guid = r.param("portalguid");
        JsonObject portal = guid.isEmpty() ? null : findPortal(groups, guid);
        JsonObject custom = new JsonObject();
        if (!guid.isEmpty() && portal == null) {
            custom.addProperty("portalDel", "1");
            return Reply.api(custom);
        }
        if (portal == null) {
            if (groups.isEmpty()) return Reply.refuse("no portal for tab " + tab);
            portal = arr(groups.get(0).getAsJsonObject(), "children").get(0).getAsJsonObject();
            JsonArray first = new JsonArray();
            JsonObject g = groups.get(0).getAsJsonObject().deepCopy();
            JsonArray kids = new JsonArray();
            kids.add(portal);
            g.add("children", kids);
            first.add(g);
            custom.add("portal", first);
        }
        int count = 0;
        for (JsonElement g : groups) count += arr(g.getAsJsonObject(), "children").size();
        custom.addProperty("portalDel", "0");
        custom.addProperty("hasorderbtn", "1");
        custom.addProperty("singleportal", count == 1 ? "1" : "0");
        custom.addProperty("isusemulticatalog", "0");
        custom.addProperty("issmallscreenpage", str(portal, "issmallscreenpage").isEmpty() ? "0" : str(portal, "issmallscreenpage"));
        custom.addProperty("pageurl", str(portal, "pageurl"));
        custom.addProperty("backgroundimgurl", str(portal, "backgroundimgurl"));
        custom.add("quicklist", withBase(arr(data, "quicklist"), r.base));
        // Application cards (cardtype "0") come with their applications, as getportalcarddetail gives them;
        // the user's saved order puts the shown cards in its order and the hidden ones in hidecardlist.
        JsonObject saved = orders.getOrDefault(user(r) + "/" + str(portal, "portalguid"), new JsonObject());
        List<JsonObject> shown = new ArrayList<>();
        JsonArray hidden = new JsonArray();
        for (JsonElement c : arr(obj(data, "cards"), str(portal, "portalguid")).deepCopy()) {
            JsonObject card = c.getAsJsonObject();
            if ("0".equals(str(card, "cardtype"))) card.add("applicationlist", arr(obj(data, "cardapps"), str(card, "rowguid")));
            if ("0".equals(str(obj(saved, str(card, "rowguid")), "isshow"))) hidden.add(card);
            else shown.add(card);
        }
        shown.sort(Comparator.comparingInt(c -> saved.has(str(c, "rowguid"))
                ? obj(saved, str(c, "rowguid")).get("ordernum").getAsInt() : Integer.MAX_VALUE));
        JsonArray cards = new JsonArray();
        shown.forEach(cards::add);
        custom.add("cardlist", withBase(cards, r.base));
        custom.add("hidecardlist", withBase(hidden, r.base));
        return Reply.api(custom);
    }

    /** The card order of a portal {portalguid, orderresult: "[{rowguid, isshow, ordernum}]"}, kept for the user. */
    private Reply saveOrder(Request r) {
        JsonObject saved = new JsonObject();
        for (JsonElement e : JsonParser.parseString(r.param("orderresult")).getAsJsonArray()) {
            saved.add(str(e.getAsJsonObject(), "rowguid"), e);
        }
        orders.put(user(r) + "/" + r.param("portalguid"), saved);
        return Reply.api(new JsonObject());
    }

    /** Applications of one application card {portalguid, portalcardguid}. */
    private Reply cardApps(Request r) {
        String card = r.param("portalcardguid");
        JsonArray list = new JsonArray();
        if (card.isEmpty()) {
            for (Map.Entry<String, JsonElement> en : obj(data, "cardapps").entrySet()) list.addAll(en.getValue().getAsJsonArray());
        } else {
            list = arr(obj(data, "cardapps"), card);
        }
        JsonObject custom = new JsonObject();
        custom.add("list", withBase(list, r.base));
        return Reply.api(custom);
    }

    /** Applications of the user's portals whose name holds the keyword {keyword, pagesize, pageindex from 1}: {list}. */
    private Reply searchApps(Request r) {
        String keyword = r.param("keyword");
        Map<String, JsonElement> found = new LinkedHashMap<>();
        for (String tab : obj(data, "portals").keySet()) {
            for (JsonElement g : portalsOf(r, tab)) {
                for (JsonElement p : arr(g.getAsJsonObject(), "children")) {
                    for (JsonElement c : arr(obj(data, "cards"), str(p.getAsJsonObject(), "portalguid"))) {
                        for (JsonElement a : arr(obj(data, "cardapps"), str(c.getAsJsonObject(), "rowguid"))) {
                            if (!keyword.isEmpty() && str(a.getAsJsonObject(), "applicationname").contains(keyword)) {
                                found.putIfAbsent(str(a.getAsJsonObject(), "applicationguid"), a);
                            }
                        }
                    }
                }
            }
        }
        List<JsonElement> all = new ArrayList<>(found.values());
        int size = r.param("pagesize").isEmpty() ? all.size() : Integer.parseInt(r.param("pagesize"));
        int from = Math.min(all.size(), Math.max(0, (r.param("pageindex").isEmpty() ? 0 : Integer.parseInt(r.param("pageindex")) - 1) * size));
        JsonArray list = new JsonArray();
        all.subList(from, Math.min(all.size(), from + size)).forEach(list::add);
        JsonObject custom = new JsonObject();
        custom.add("list", withBase(list, r.base));
        return Reply.api(custom);
    }

    /**
     * Hot-start report {deviceid, ..., addloginlog}: refused with code 1000 (device locked), 1003
     * (user prohibited) or 1010 (wipe the device's data) when the data's "locks" say so.
     */
    private Reply hotStart(Request r) {
        JsonObject locks = obj(data, "locks");
        String device = r.param("deviceid");
        Integer code = null;
        if (obj(locks, "devices").has(device)) code = obj(locks, "devices").get(device).getAsInt();
        else if (obj(locks, "users").has(user(r))) code = obj(locks, "users").get(user(r)).getAsInt();
        if (code == null) return Reply.api(new JsonObject());
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", str(obj(data, "lockText"), String.valueOf(code)));
        JsonObject body = new JsonObject();
        body.add("status", status);
        body.add("custom", new JsonObject());
        return Reply.raw(body);
    }

    private Reply agreement(Request r) {
        JsonObject custom = new JsonObject();
        custom.addProperty("agreementVersion", str(data, "agreementVersion"));
        return Reply.api(custom);
    }
}
