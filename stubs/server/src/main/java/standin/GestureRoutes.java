/*
 * Stand-in gesture password service (unnamed.NetworkApi's calls on the business frame URL
 * "<prefix>/rest/frame/"): keeps each account's pattern (the cells' indexes in drawing order, e.g.
 * "03678") in memory while the server runs. The account is the one bound to the request's token
 * (ContactRoutes.tokenUser). A check answers calibratesuccess (1 = match), failcode (tries left,
 * 5 after a match or a new pattern) and message.
 */
package standin;

import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GestureRoutes {

    private static final String P = "rest/frame/";
    private static final int TRIES = 5;

    private final Map<String, String> patterns = new ConcurrentHashMap<>();
    private final Map<String, Integer> triesLeft = new ConcurrentHashMap<>();

    /** Registers the gesture password routes. */
    public static void register(ContactRoutes.Table table) {
        GestureRoutes g = new GestureRoutes();
        table.add("POST", P + "getgesturepasswordenable", g::enabled);
        table.add("POST", P + "savegesturepassword", g::save);
        table.add("POST", P + "checkgesturepassword", g::check);
        table.add("POST", P + "cleargesturepassword", g::clear);
    }

    private Reply enabled(Request r) {
        String user = ContactRoutes.tokenUser(r);
        if (user == null) return Reply.refuse("未登录");
        JsonObject o = new JsonObject();
        o.addProperty("enablegesturepassword", patterns.containsKey(user));
        return Reply.api(o);
    }

    private Reply save(Request r) {
        String user = ContactRoutes.tokenUser(r);
        if (user == null) return Reply.refuse("未登录");
        if (!r.param("gesturepassword").matches("[0-8]{4,9}")) return Reply.refuse("手势密码至少连接4个点");
        patterns.put(user, r.param("gesturepassword"));
        triesLeft.put(user, TRIES);
        return Reply.api(new JsonObject());
    }

    private Reply check(Request r) {
        String user = ContactRoutes.tokenUser(r);
        if (user == null) return Reply.refuse("未登录");
        if (!patterns.containsKey(user)) return Reply.refuse("未设置手势密码");
        boolean match = patterns.get(user).equals(r.param("gesturepassword"));
        int left = match ? TRIES : Math.max(0, triesLeft.getOrDefault(user, TRIES) - 1);
        triesLeft.put(user, left);
        JsonObject o = new JsonObject();
        o.addProperty("calibratesuccess", match ? 1 : 0);
        o.addProperty("failcode", left);
        o.addProperty("message", match ? "" : left > 0 ? "手势密码错误，还可以尝试" + left + "次" : "手势密码错误次数过多，请重新登录");
        return Reply.api(o);
    }

    private Reply clear(Request r) {
        String user = ContactRoutes.tokenUser(r);
        if (user == null) return Reply.refuse("未登录");
        patterns.remove(user);
        triesLeft.remove(user);
        return Reply.api(new JsonObject());
    }
}
