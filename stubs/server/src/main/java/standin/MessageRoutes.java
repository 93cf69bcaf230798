/*
 * Stand-in message server (the app's "message.provider.serverOperation" calls on message-rest-url):
 * routes POST rest/message/<method>, answers computed from the request and
 * stubs/server/data/messages.json (message types, and messages sent to users: "to" lists loginids,
 * "*" is everyone). What each user does (read, deleted, postponed messages, top / no-disturb per
 * type, push device) is kept in memory while the server runs.
 *
 * sendmsg {to: loginids separated by commas or "*", typeid, title, content, url, fromusername} is the
 * stand-in's own request that creates a message: it is kept with the others, and each recipient
 * whose device registered an MQTT token ("<client id>;mqtt", updatedevicenum) gets it on the broker,
 * topic "topic-common-message-<client id>", as {title, typename, intent}: the data's "pushintent"
 * with {messageid} the message's url with its messageguid and updatemode, and {title}. Answer: {messageguid, pushed}.
 *
 * The calling user is the one bound to the request's token (ContactRoutes.tokenUser, a loginid or a
 * userguid of contacts.json), else the data's "defaultuser".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public final class MessageRoutes {

    /** What one user did with the messages. */
    private static final class UserState {
        final Set<String> read = new HashSet<>();
        final Set<String> deleted = new HashSet<>();
        final Map<String, Long> delayedUntil = new HashMap<>();
        final Map<String, JsonObject> typeSettings = new HashMap<>();
        String deviceNumber = "";
    }

    private final JsonObject data;
    private final Map<String, JsonObject> types = new LinkedHashMap<>();
    private final Map<String, String> loginOfGuid = new HashMap<>();
    private final Map<String, UserState> states = new HashMap<>();
    private final Map<String, Function<Request, Reply>> methods = new HashMap<>();
    private final PushBroker broker;

    private MessageRoutes(JsonElement data, JsonElement contacts, PushBroker broker) {
        this.data = data == null ? new JsonObject() : data.getAsJsonObject();
        this.broker = broker;
        for (JsonElement t : arr(this.data, "types")) types.put(str(t.getAsJsonObject(), "typeid"), t.getAsJsonObject());
        if (contacts != null) {
            for (JsonElement u : arr(contacts.getAsJsonObject(), "userlist")) {
                loginOfGuid.put(str(u.getAsJsonObject(), "userguid"), str(u.getAsJsonObject(), "loginid"));
            }
        }
    }

    /** Registers the message routes, serving the "messages" data (users named as in "contacts"), pushing through the broker. */
    public static void register(ContactRoutes.Table table, JsonElement messages, JsonElement contacts, PushBroker broker) {
        MessageRoutes m = new MessageRoutes(messages, contacts, broker);
        m.define();
        table.add("POST", "rest/message/([a-z0-9_]+)", r -> {
            Function<Request, Reply> f = m.methods.get(r.match.group(1).toLowerCase(Locale.ROOT));
            if (f == null) return Reply.notFound("no message method " + r.match.group(1));
            synchronized (m) {
                return f.apply(r);
            }
        });
    }

    private void define() {
        methods.put("getlastmsg", r -> {
            List<JsonObject> last = new ArrayList<>();
            for (String typeid : types.keySet()) {
                List<JsonObject> mine = visible(r, typeid);
                if (mine.isEmpty()) continue;
                JsonObject o = view(r, mine.get(0));
                int unread = 0;
                for (JsonObject msg : mine) if (!state(r).read.contains(str(msg, "messageguid"))) unread++;
                o.addProperty("tips", unread);
                last.add(o);
            }
            last.sort(Comparator.comparing((JsonObject o) -> -o.get("istop").getAsInt()).thenComparing(o -> str(o, "sendtime"), Comparator.reverseOrder()));
            return Reply.api(obj("infolist", list(last)));
        });
        methods.put("gethistorymsg", r -> {
            List<JsonObject> mine = visible(r, r.param("typeid"));
            JsonObject o = obj("infolist", list(page(r, mine)));
            o.addProperty("total", mine.size());
            return Reply.api(o);
        });
        methods.put("getmsglist", r -> {
            List<JsonObject> unread = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonObject msg : visible(r, null)) {
                String guid = str(msg, "messageguid");
                if (state(r).read.contains(guid) || state(r).delayedUntil.getOrDefault(guid, 0L) > now) continue;
                if ("0".equals(str(setting(r, str(msg, "typeid")), "isenable"))) continue;
                unread.add(msg);
            }
            JsonObject o = obj("infolist", list(page(r, unread)));
            o.addProperty("total", unread.size());
            return Reply.api(o);
        });
        methods.put("setstatusbymessageguid", r -> {
            JsonObject msg = message(r.param("messageguid"));
            if (msg == null) return Reply.refuse("no such message");
            if ("1".equals(r.param("status"))) state(r).read.add(str(msg, "messageguid"));
            else state(r).read.remove(str(msg, "messageguid"));
            return Reply.api(new JsonObject());
        });
        methods.put("ignoremsgbytypeid", r -> {
            for (JsonObject msg : visible(r, r.param("typeid"))) state(r).read.add(str(msg, "messageguid"));
            return Reply.api(new JsonObject());
        });
        methods.put("deletemsg", r -> {
            JsonObject msg = message(r.param("messageguid"));
            if (msg == null) return Reply.refuse("no such message");
            state(r).deleted.add(str(msg, "messageguid"));
            return Reply.api(new JsonObject());
        });
        methods.put("deletemsgbytypeid", r -> {
            if (!types.containsKey(r.param("typeid"))) return Reply.refuse("no such message type");
            for (JsonObject msg : visible(r, r.param("typeid"))) state(r).deleted.add(str(msg, "messageguid"));
            return Reply.api(new JsonObject());
        });
        methods.put("setmsgtop", r -> setType(r, "istop", r.param("istop")));
        // The app sends the type's new "isenable" (0 = no disturb) under the name isnodisturb.
        methods.put("setmsgnodisturb", r -> setType(r, "isenable", r.param("isnodisturb")));
        methods.put("setmsgtypeenable", r -> setType(r, "isenable", r.param("isenable")));
        methods.put("getmsgtypesetting", r -> {
            if (!types.containsKey(r.param("typeid"))) return Reply.refuse("no such message type");
            return Reply.api(typeView(r, r.param("typeid")));
        });
        methods.put("getmsgtypelist", r -> {
            JsonArray out = new JsonArray();
            for (String typeid : types.keySet()) out.add(typeView(r, typeid));
            return Reply.api(obj("infolist", out));
        });
        methods.put("delaymsg", r -> {
            JsonObject msg = message(r.param("messageguid"));
            if (msg == null) return Reply.refuse("no such message");
            long minutes = Math.max(0, parse(r.param("delayminutes"), 60));
            state(r).delayedUntil.put(str(msg, "messageguid"), System.currentTimeMillis() + minutes * 60_000L);
            return Reply.api(new JsonObject());
        });
        methods.put("updatedevicenum", r -> {
            String device = r.param("devicenumber");
            state(r).deviceNumber = "clean".equals(device) ? "" : device;
            return Reply.api(new JsonObject());
        });
        methods.put("unregistermqttpush", r -> {
            state(r).deviceNumber = "";
            return Reply.api(new JsonObject());
        });
        methods.put("sendmsg", r -> {
            if (!types.containsKey(r.param("typeid"))) return Reply.refuse("no such message type");
            if (r.param("to").isEmpty() || r.param("title").isEmpty()) return Reply.refuse("to and title are needed");
            JsonObject msg = new JsonObject();
            msg.addProperty("messageguid", "msg-" + UUID.randomUUID());
            msg.addProperty("typeid", r.param("typeid"));
            JsonArray to = new JsonArray();
            for (String t : r.param("to").split(",")) to.add(t.trim());
            msg.add("to", to);
            msg.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            msg.addProperty("fromusername", r.param("fromusername"));
            msg.addProperty("updatemode", "server");
            msg.addProperty("moduleguid", "");
            JsonObject info = new JsonObject();
            for (String k : new String[]{"title", "content", "url", "urltype", "androidenter", "icon"}) info.addProperty(k, r.param(k));
            msg.add("pushinfo", info);
            arr(data, "messages").add(msg);
            JsonObject o = new JsonObject();
            o.addProperty("messageguid", str(msg, "messageguid"));
            o.addProperty("pushed", push(r, msg));
            return Reply.api(o);
        });
    }

    /** Publishes the message to the MQTT device of each recipient that has one; answers how many got it. */
    private int push(Request r, JsonObject msg) {
        JsonObject info = msg.getAsJsonObject("pushinfo");
        String url = str(info, "url").replace("{base}", r.base);
        String target = url + (url.contains("?") ? "&" : "?") + "messageguid=" + str(msg, "messageguid") + "&updatemode=" + str(msg, "updatemode");
        JsonObject payload = new JsonObject();
        payload.addProperty("title", str(info, "title"));
        payload.addProperty("typename", str(types.get(str(msg, "typeid")), "typename"));
        payload.addProperty("intent", str(data, "pushintent").replace("{messageid}", URLEncoder.encode(target, StandardCharsets.UTF_8))
                .replace("{title}", URLEncoder.encode(str(info, "title"), StandardCharsets.UTF_8).replace("+", "%20")));
        int pushed = 0;
        for (Map.Entry<String, UserState> e : states.entrySet()) {
            String device = e.getValue().deviceNumber;
            if (!device.endsWith(";mqtt") || !sentTo(msg, e.getKey())) continue;
            broker.publish("topic-common-message-" + device.substring(0, device.length() - ";mqtt".length()), payload.toString());
            pushed++;
        }
        return pushed;
    }

    // ---- the calling user ----------------------------------------------------------------------

    private String user(Request r) {
        String u = ContactRoutes.tokenUser(r);
        if (u == null || u.isEmpty()) u = str(data, "defaultuser");
        return loginOfGuid.getOrDefault(u, u);
    }

    private UserState state(Request r) {
        return states.computeIfAbsent(user(r), k -> new UserState());
    }

    /** Messages of the type (all types when null) sent to the user and not deleted, newest first. */
    private List<JsonObject> visible(Request r, String typeid) {
        String user = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(data, "messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (typeid != null && !typeid.equals(str(msg, "typeid"))) continue;
            if (state(r).deleted.contains(str(msg, "messageguid"))) continue;
            if (sentTo(msg, user)) out.add(msg);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "sendtime")).reversed());
        return out;
    }

    /** Whether the message's "to" names the user (a loginid) or everyone ("*"). */
    private static boolean sentTo(JsonObject msg, String user) {
        boolean mine = false;
        for (JsonElement t : arr(msg, "to")) mine |= "*".equals(t.getAsString()) || user.equals(t.getAsString());
        return mine;
    }

    private JsonObject message(String guid) {
        for (JsonElement e : arr(data, "messages")) {
            if (str(e.getAsJsonObject(), "messageguid").equals(guid)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject setting(Request r, String typeid) {
        return state(r).typeSettings.computeIfAbsent(typeid, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("istop", "0");
            s.addProperty("isenable", "1");
            return s;
        });
    }

    private Reply setType(Request r, String key, String value) {
        if (!types.containsKey(r.param("typeid"))) return Reply.refuse("no such message type");
        if (!"0".equals(value) && !"1".equals(value)) return Reply.refuse(key + " must be 0 or 1");
        setting(r, r.param("typeid")).addProperty(key, value);
        return Reply.api(new JsonObject());
    }

    private JsonObject typeView(Request r, String typeid) {
        JsonObject o = new JsonObject();
        o.addProperty("typeid", typeid);
        o.addProperty("typename", str(types.get(typeid), "typename"));
        o.addProperty("istop", parse(str(setting(r, typeid), "istop"), 0));
        o.addProperty("isenable", parse(str(setting(r, typeid), "isenable"), 1));
        return o;
    }

    /** A message as the app sees it: its fields without "to" ("{base}" made the server's URL), the type's settings and its status. */
    private JsonObject view(Request r, JsonObject msg) {
        JsonObject o = typeView(r, str(msg, "typeid"));
        for (Map.Entry<String, JsonElement> en : msg.entrySet()) if (!"to".equals(en.getKey())) o.add(en.getKey(), en.getValue());
        o.addProperty("status", state(r).read.contains(str(msg, "messageguid")) ? 1 : 0);
        return JsonParser.parseString(o.toString().replace("{base}", r.base)).getAsJsonObject();
    }

    /** Page "currentpageindex" (from 1) of "pagesize" messages, as views. */
    private List<JsonObject> page(Request r, List<JsonObject> all) {
        int index = Math.max(1, parse(r.param("currentpageindex"), 1));
        int size = Math.max(1, parse(r.param("pagesize"), 20));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) out.add(view(r, all.get(i)));
        return out;
    }

    // ---- JSON helpers ----------------------------------------------------------------------------

    private static JsonArray list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static int parse(String s, int def) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.get(key) instanceof JsonArray ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
