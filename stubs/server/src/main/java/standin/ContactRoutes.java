/*
 * Stand-in contact server (the app's "contact.provider.serverOperation" calls, ContactApi on the
 * business REST URL): routes POST rest/contact/<method>, answers computed from the request and
 * stubs/server/data/contacts.json (units, users, each user's contact groups and starred users,
 * public groups, dimensions). Groups and stars changed by the app are kept in memory while the
 * server runs, in the server's own "contacts" data, which other routes may change too (a bound phone).
 * The calling user's own info also carries the data's "userinfo" fields (the password rules) that
 * the user's record does not hold.
 *
 * The calling user is the one bound to the request's "Authorization" token with bindToken (the
 * login routes call it when they issue a token), else the data's "defaultuser" (a loginid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class ContactRoutes {

    /** Adds one route to the server's table (PlatformServer.route). */
    public interface Table {
        void add(String method, String regex, PlatformServer.Handler handler);
    }

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** Makes requests carrying this access token act as the user with this loginid or userguid. */
    public static void bindToken(String token, String user) {
        TOKENS.put(token, user);
    }

    /** The loginid or userguid bound to the request's "Authorization" token, or null. */
    public static String tokenUser(Request r) {
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null) return null;
        return TOKENS.get(auth.contains(" ") ? auth.substring(auth.lastIndexOf(' ') + 1) : auth);
    }

    private final JsonObject data;
    private final Map<String, JsonObject> ous = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Function<Request, Reply>> methods = new LinkedHashMap<>();

    private ContactRoutes(JsonElement data) {
        this.data = data == null ? new JsonObject() : data.getAsJsonObject();
        for (JsonElement e : arr(this.data, "oulist")) ous.put(str(e.getAsJsonObject(), "ouguid"), e.getAsJsonObject());
        for (JsonElement e : arr(this.data, "userlist")) users.put(str(e.getAsJsonObject(), "userguid"), e.getAsJsonObject());
        if (!this.data.has("groups")) this.data.add("groups", new JsonObject());
        if (!this.data.has("stars")) this.data.add("stars", new JsonObject());
    }

    /** Registers the contact routes, serving the "contacts" data. */
    public static void register(Table table, JsonElement contacts) {
        ContactRoutes c = new ContactRoutes(contacts);
        c.define();
        table.add("POST", "rest/contact/([a-z0-9_]+)", r -> {
            Function<Request, Reply> m = c.methods.get(r.match.group(1).toLowerCase(Locale.ROOT));
            if (m == null) return null;
            synchronized (c) {
                return m.apply(r);
            }
        });
    }

    private void define() {
        methods.put("getuserinfo", r -> Reply.api(ownView(r)));
        methods.put("getuserinfo_v8", r -> Reply.api(ownView(r)));
        methods.put("getpersonaldetailinfo", r -> Reply.api(detail(r, me(r))));
        methods.put("getcontactdetailinfo", this::contactDetail);
        methods.put("getuserdetaildimension", this::contactDetail);
        methods.put("getouanduserlist", this::ouAndUsers);
        methods.put("getouanduserlist_v8", this::ouAndUsers);
        methods.put("getouanduserlistdimension", this::ouAndUsers);
        methods.put("getparentoulist", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject ou = ous.get(r.param("ouguid")); ou != null; ou = ous.get(str(ou, "parentouguid"))) list.add(ouView(ou));
            JsonArray topDown = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) topDown.add(list.get(i));
            return Reply.api(obj("parentoulist", topDown));
        });
        methods.put("getouinfo", r -> {
            JsonObject ou = ous.get(r.param("ouguid"));
            return ou == null ? Reply.refuse("no such unit") : Reply.api(obj("ouinfo", ouView(ou)));
        });
        methods.put("getalluserlist", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject u : users.values()) if (under(str(u, "ouguid"), r.param("ouguid"))) all.add(u);
            return Reply.api(obj("userlist", page(all, r)));
        });
        methods.put("getuserinfolist", r -> {
            List<String> keys = split(r.param("userguids") + ";" + r.param("sequenceids"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : users.values()) {
                if (keys.contains(str(u, "userguid")) || (!str(u, "sequenceid").isEmpty() && keys.contains(str(u, "sequenceid")))) found.add(u);
            }
            return Reply.api(obj("infolist", views(found)));
        });
        methods.put("searchcontacts", r -> Reply.api(obj("userlist", page(search(r.param("keyword")), r))));
        methods.put("searchouanduser", r -> {
            JsonObject o = obj("userlist", page(search(r.param("keyword")), r));
            JsonArray oulist = new JsonArray();
            String k = r.param("keyword");
            for (JsonObject ou : ous.values()) if (!k.isEmpty() && str(ou, "ouname").contains(k)) oulist.add(ouView(ou));
            o.add("oulist", oulist);
            return Reply.api(o);
        });
        methods.put("synorganization", r -> {
            JsonArray oulist = new JsonArray();
            for (JsonObject ou : ous.values()) oulist.add(ouView(ou));
            JsonObject o = obj("oulist", oulist);
            o.add("userlist", views(new ArrayList<>(users.values())));
            o.addProperty("syntime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            return Reply.api(o);
        });

        // contact groups of the calling user, and the public groups
        methods.put("getgrouplist", r -> Reply.api(obj("grouplist", groupViews(r))));
        methods.put("getgrouplist_v8", r -> Reply.api(obj("grouplist", groupViews(r))));
        methods.put("getgroupmemberlist", r -> {
            List<JsonObject> out = new ArrayList<>();
            String only = r.param("groupguid");
            String keyword = r.param("keyword");
            for (JsonElement g : groupsOf(r)) {
                JsonObject group = g.getAsJsonObject();
                if (!only.isEmpty() && !only.equals(str(group, "groupguid"))) continue;
                for (JsonElement m : arr(group, "members")) {
                    JsonObject u = users.get(m.getAsString());
                    if (u == null || (!keyword.isEmpty() && !str(u, "displayname").contains(keyword))) continue;
                    JsonObject v = userView(u);
                    v.addProperty("objectguid", str(u, "userguid"));
                    v.addProperty("objectname", str(u, "displayname"));
                    v.addProperty("groupguid", str(group, "groupguid"));
                    out.add(v);
                }
            }
            return Reply.api(obj("userlist", page(out, r)));
        });
        methods.put("addmygroup", r -> {
            String name = r.param("groupname").trim();
            if (name.isEmpty()) return Reply.refuse("分组名称不能为空");
            JsonObject g = new JsonObject();
            g.addProperty("groupguid", UUID.randomUUID().toString());
            g.addProperty("groupname", name);
            g.addProperty("isdefault", "0");
            g.add("members", new JsonArray());
            myGroups(r).add(g);
            return Reply.api(groupView(g));
        });
        methods.put("editmygroup", r -> {
            JsonObject g = myGroup(r, r.param("groupguid"));
            if (g == null) return Reply.refuse("分组不存在");
            if (r.param("groupname").trim().isEmpty()) return Reply.refuse("分组名称不能为空");
            g.addProperty("groupname", r.param("groupname").trim());
            return Reply.api(groupView(g));
        });
        methods.put("deletemygroup", r -> {
            JsonObject g = myGroup(r, r.param("groupguid"));
            if (g == null) return Reply.refuse("分组不存在");
            if ("1".equals(str(g, "isdefault"))) return Reply.refuse("默认分组不能删除");
            myGroups(r).remove(g);
            return Reply.api(new JsonObject());
        });
        methods.put("addmygroupmember", r -> editMembers(r, true));
        methods.put("deletemygroupmember", r -> editMembers(r, false));
        methods.put("addordelusertogroup", r -> {
            String userguid = r.param("userguid");
            if (!users.containsKey(userguid)) return Reply.refuse("人员不存在");
            List<String> wanted = split(r.param("selectactivegroupguid"));
            for (JsonElement e : myGroups(r)) {
                JsonArray members = arr(e.getAsJsonObject(), "members");
                remove(members, userguid);
                if (wanted.contains(str(e.getAsJsonObject(), "groupguid"))) members.add(userguid);
            }
            return Reply.api(new JsonObject());
        });
        methods.put("myaddressgrouporder", r -> {
            List<String> order = split(r.param("grouporder"));
            JsonArray groups = myGroups(r);
            List<JsonElement> sorted = new ArrayList<>();
            groups.forEach(sorted::add);
            sorted.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
            while (groups.size() > 0) groups.remove(0);
            sorted.forEach(groups::add);
            return Reply.api(obj("grouplist", groupViews(r)));
        });
        methods.put("getdimensionlist", r -> Reply.api(obj("dimensionlist", arr(data, "dimensionlist"))));

        // starred users
        methods.put("staruserlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : stars(r)) if (users.containsKey(e.getAsString())) list.add(users.get(e.getAsString()));
            JsonObject o = obj("infolist", page(list, r));
            o.addProperty("totalcount", list.size());
            return Reply.api(o);
        });
        methods.put("staruseradd", r -> {
            JsonArray stars = stars(r);
            for (String guid : split(r.param("objectguid"))) {
                if (!users.containsKey(guid)) return Reply.refuse("人员不存在");
                remove(stars, guid);
                stars.add(guid);
            }
            return Reply.api(new JsonObject());
        });
        methods.put("staruserdelete", r -> {
            JsonArray stars = stars(r);
            for (String guid : split(r.param("objectguid"))) remove(stars, guid);
            return Reply.api(new JsonObject());
        });

        // the calling user's own data
        methods.put("editpersonalinfo", r -> {
            String key = r.param("key").toLowerCase(Locale.ROOT);
            if (!Arrays.asList("mobile", "telephoneoffice", "telephonehome", "email", "shortmobile", "postaladdress").contains(key)) {
                return Reply.refuse("不能修改 " + key);
            }
            me(r).addProperty(key, r.param("value"));
            return Reply.api(userView(me(r)));
        });
        methods.put("updatephoto", r -> {
            String url = r.base + "/rest/contact/photo/" + str(me(r), "userguid");
            me(r).addProperty("photourl", url);
            return Reply.api(obj("photourl", new com.google.gson.JsonPrimitive(url)));
        });
        methods.put("getsecondoulist", r -> Reply.api(obj("oulist", secondOus(me(r)))));
        methods.put("getsecondoulist_v8", r -> Reply.api(obj("oulist", secondOus(me(r)))));
        methods.put("getdefaultsecondoulist_v8", r -> Reply.api(obj("oulist", secondOus(me(r)))));
        methods.put("changesecondou", this::changeOu);
        methods.put("changesecondou_v8", this::changeOu);
        methods.put("updatedefaultsecondou_v8", r -> {
            r.params.addProperty("ouguid", r.param("defaultouguid"));
            return changeOu(r);
        });
    }

    // ---- the calling user --------------------------------------------------------------------

    private JsonObject me(Request r) {
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        String key = null;
        if (auth != null) {
            String token = auth.contains(" ") ? auth.substring(auth.lastIndexOf(' ') + 1) : auth;
            key = TOKENS.get(token);
        }
        if (key == null) key = str(data, "defaultuser");
        JsonObject u = user(key);
        return u != null ? u : users.values().iterator().next();
    }

    private JsonObject user(String guidOrLoginid) {
        if (users.containsKey(guidOrLoginid)) return users.get(guidOrLoginid);
        for (JsonObject u : users.values()) if (str(u, "loginid").equalsIgnoreCase(guidOrLoginid)) return u;
        return null;
    }

    private JsonArray myGroups(Request r) {
        JsonObject all = data.getAsJsonObject("groups");
        String guid = str(me(r), "userguid");
        if (!all.has(guid)) all.add(guid, new JsonArray());
        return all.getAsJsonArray(guid);
    }

    private JsonArray groupsOf(Request r) {
        return "public".equals(r.param("type")) ? arr(data, "publicgroups") : myGroups(r);
    }

    private JsonObject myGroup(Request r, String guid) {
        for (JsonElement e : myGroups(r)) if (guid.equals(str(e.getAsJsonObject(), "groupguid"))) return e.getAsJsonObject();
        return null;
    }

    private JsonArray stars(Request r) {
        JsonObject all = data.getAsJsonObject("stars");
        String guid = str(me(r), "userguid");
        if (!all.has(guid)) all.add(guid, new JsonArray());
        return all.getAsJsonArray(guid);
    }

    // ---- handlers ----------------------------------------------------------------------------

    private Reply contactDetail(Request r) {
        JsonObject u = null;
        if (!r.param("userguid").isEmpty()) u = users.get(r.param("userguid"));
        if (u == null && !r.param("sequenceid").isEmpty()) {
            for (JsonObject x : users.values()) if (r.param("sequenceid").equals(str(x, "sequenceid"))) u = x;
        }
        return u == null ? Reply.refuse("人员不存在") : Reply.api(detail(r, u));
    }

    /** A user with the viewer's relation to them: starred, and the viewer's groups holding them. */
    private JsonObject detail(Request r, JsonObject u) {
        JsonObject v = userView(u);
        String guid = str(u, "userguid");
        v.addProperty("isstaruser", contains(stars(r), guid) ? "1" : "0");
        List<String> guids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement e : myGroups(r)) {
            if (contains(arr(e.getAsJsonObject(), "members"), guid)) {
                guids.add(str(e.getAsJsonObject(), "groupguid"));
                names.add(str(e.getAsJsonObject(), "groupname"));
            }
        }
        JsonObject grouplist = new JsonObject();
        grouplist.addProperty("groupguids", String.join(",", guids));
        grouplist.addProperty("groupnames", String.join(",", names));
        v.add("grouplist", grouplist);
        JsonArray work = new JsonArray();
        JsonObject w = new JsonObject();
        w.addProperty("ouguid", str(u, "ouguid"));
        w.addProperty("ouname", ouName(str(u, "ouguid")));
        w.addProperty("title", str(u, "title"));
        work.add(w);
        for (JsonElement e : secondOus(u)) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("title", str(u, "title"));
            work.add(s);
        }
        v.add("workinfos", work);
        return v;
    }

    private Reply ouAndUsers(Request r) {
        String parent = r.param("ouguid");
        if (parent.isEmpty()) parent = r.param("parentouguid");
        JsonArray oulist = new JsonArray();
        JsonArray userlist = new JsonArray();
        for (JsonObject ou : ous.values()) {
            String p = str(ou, "parentouguid");
            if (parent.isEmpty() ? (p.isEmpty() || !ous.containsKey(p)) : parent.equals(p)) oulist.add(ouView(ou));
        }
        for (JsonObject u : users.values()) if (!parent.isEmpty() && parent.equals(str(u, "ouguid"))) userlist.add(userView(u));
        JsonObject o = obj("oulist", oulist);
        o.add("userlist", userlist);
        return Reply.api(o);
    }

    private Reply editMembers(Request r, boolean add) {
        JsonObject g = myGroup(r, r.param("groupguid"));
        if (g == null) return Reply.refuse("分组不存在");
        JsonArray members = arr(g, "members");
        for (String guid : split(r.param("objectguid"))) {
            if (!users.containsKey(guid)) continue;
            remove(members, guid);
            if (add) members.add(guid);
        }
        return Reply.api(groupView(g));
    }

    private Reply changeOu(Request r) {
        JsonObject u = me(r);
        String target = r.param("ouguid");
        boolean allowed = target.equals(str(u, "ouguid")) || contains(arr(u, "secondous"), target);
        if (!allowed || !ous.containsKey(target)) return Reply.refuse("不能切换到该部门");
        JsonObject o = new JsonObject();
        o.addProperty("ouguid", target);
        o.addProperty("ouname", ouName(target));
        o.addProperty("baseouguid", target);
        o.addProperty("baseouname", ouName(target));
        o.addProperty("title", str(u, "title"));
        return Reply.api(o);
    }

    // ---- views -------------------------------------------------------------------------------

    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("secondous");
        v.addProperty("ouname", ouName(str(u, "ouguid")));
        v.addProperty("baseouname", ouName(str(u, "ouguid")));
        v.addProperty("baseouguid", str(u, "ouguid"));
        if (!v.has("photourl")) v.addProperty("photourl", "");
        v.addProperty("photoexist", str(v, "photourl").isEmpty() ? "0" : "1");
        return v;
    }

    private JsonObject ownView(Request r) {
        JsonObject v = userView(me(r));
        JsonElement own = data.get("userinfo");
        if (own != null && own.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : own.getAsJsonObject().entrySet()) if (!v.has(e.getKey())) v.add(e.getKey(), e.getValue());
        }
        return v;
    }

    private JsonArray views(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject u : list) out.add(userView(u));
        return out;
    }

    private JsonObject ouView(JsonObject ou) {
        JsonObject v = ou.deepCopy();
        String guid = str(ou, "ouguid");
        int childOus = 0;
        int count = 0;
        for (JsonObject o : ous.values()) if (guid.equals(str(o, "parentouguid"))) childOus++;
        for (JsonObject u : users.values()) if (under(str(u, "ouguid"), guid)) count++;
        int direct = 0;
        for (JsonObject u : users.values()) if (guid.equals(str(u, "ouguid"))) direct++;
        v.addProperty("haschildou", childOus > 0 ? "1" : "0");
        v.addProperty("haschilduser", direct > 0 ? "1" : "0");
        v.addProperty("usercount", String.valueOf(count));
        v.addProperty("fullouname", fullName(guid));
        return v;
    }

    private JsonArray groupViews(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : groupsOf(r)) out.add(groupView(e.getAsJsonObject()));
        return out;
    }

    private JsonObject groupView(JsonObject g) {
        JsonObject v = g.deepCopy();
        v.remove("members");
        v.addProperty("membercount", String.valueOf(arr(g, "members").size()));
        return v;
    }

    private JsonArray secondOus(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(u, "secondous")) {
            JsonObject o = new JsonObject();
            o.addProperty("ouguid", e.getAsString());
            o.addProperty("ouname", ouName(e.getAsString()));
            out.add(o);
        }
        return out;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private List<JsonObject> search(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        if (keyword.isEmpty()) return out;
        for (JsonObject u : users.values()) {
            for (String k : new String[]{"displayname", "loginid", "pinyininitials", "mobile", "telephoneoffice", "telephonehome", "shortmobile"}) {
                if (str(u, k).contains(keyword)) {
                    out.add(u);
                    break;
                }
            }
        }
        return out;
    }

    /** The page asked for by currentpageindex (from 1) and pagesize (a size below 1 = all). */
    private JsonArray page(List<JsonObject> list, Request r) {
        int size = parse(r.param("pagesize"), -1);
        int index = Math.max(1, parse(r.param("currentpageindex"), 1));
        List<JsonObject> part = list;
        if (size > 0) {
            int from = Math.min(list.size(), (index - 1) * size);
            part = list.subList(from, Math.min(list.size(), from + size));
        }
        return views(part);
    }

    private boolean under(String ouguid, String ancestor) {
        if (ancestor.isEmpty()) return true;
        for (JsonObject ou = ous.get(ouguid); ou != null; ou = ous.get(str(ou, "parentouguid"))) {
            if (ancestor.equals(str(ou, "ouguid"))) return true;
        }
        return false;
    }

    private String ouName(String guid) {
        JsonObject ou = ous.get(guid);
        return ou == null ? "" : str(ou, "ouname");
    }

    private String fullName(String guid) {
        List<String> names = new ArrayList<>();
        for (JsonObject ou = ous.get(guid); ou != null; ou = ous.get(str(ou, "parentouguid"))) names.add(0, str(ou, "ouname"));
        return String.join("/", names);
    }

    private static int rank(List<String> order, JsonElement group) {
        int i = order.indexOf(str(group.getAsJsonObject(), "groupguid"));
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split("[,;]")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) if (s.equals(e.getAsString())) return true;
        return false;
    }

    private static void remove(JsonArray a, String s) {
        for (int i = a.size() - 1; i >= 0; i--) if (s.equals(a.get(i).getAsString())) a.remove(i);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
