/*
 * Stand-in authorisation of third-party apps for the signed-in user (stubs/server/data/authapps.json):
 * mobileappclient/getapplicationinfo {applicationguid: the app key} gives the app's name and logo;
 * mobileappclient/common/getUserAuthCode {appkey[, scope][, authorize]} gives a one-time
 * authorisation code once the user has authorised the app, else code 400 (ask the user), and
 * "authorize":"1" is the user's consent; oauth2/authcodetoken {client_id, code} swaps a code issued
 * for that client for a token of the user. Consents and codes live in memory while the server runs.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthRoutes {

    private final JsonObject apps;
    /** "loginid appkey" of each consent, and each unused code -> {loginid, appkey}. */
    private final Set<String> consents = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    private AuthRoutes(JsonElement data) {
        JsonElement a = data == null ? null : data.getAsJsonObject().get("apps");
        apps = a == null ? new JsonObject() : a.getAsJsonObject();
    }

    public static void register(ContactRoutes.Table table, JsonElement data) {
        AuthRoutes a = new AuthRoutes(data);
        table.add("POST", "rest/mobileappclient/getapplicationinfo", a::appInfo);
        table.add("POST", "rest/mobileappclient/common/getUserAuthCode", a::authCode);
        table.add("POST", "rest/oauth2/authcodetoken", a::codeToken);
    }

    private Reply appInfo(Request r) {
        String key = r.param("applicationguid");
        if (!apps.has(key)) return Reply.refuse("应用不存在");
        JsonObject o = apps.getAsJsonObject(key).deepCopy();
        o.remove("client_secret");
        o.addProperty("applicationguid", key);
        return Reply.api(o);
    }

    private Reply authCode(Request r) {
        String user = ContactRoutes.tokenUser(r);
        String app = r.param("appkey");
        if (user == null) return Reply.refuse("用户未登录");
        if (!apps.has(app)) return Reply.refuse("应用不存在");
        if ("1".equals(r.param("authorize"))) consents.add(user + " " + app);
        if (!consents.contains(user + " " + app)) return LoginRoutes.status(400, "需要用户授权");
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{user, app});
        JsonObject o = new JsonObject();
        o.addProperty("authcode", code);
        return Reply.api(o);
    }

    private Reply codeToken(Request r) {
        String[] issued = codes.remove(r.param("code"));
        if (issued == null || !issued[1].equals(r.param("client_id"))) return Reply.refuse("授权码无效");
        String access = UUID.randomUUID().toString().replace("-", "");
        ContactRoutes.bindToken(access, issued[0]);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", 7200);
        return Reply.api(t);
    }

}
