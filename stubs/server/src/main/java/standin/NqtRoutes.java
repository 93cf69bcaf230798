/*
 * Stand-in NQT business server (the app's nqt_business-rest-url and ejs_custom_app_url, both under
 * "<prefix>/rest/"), from stubs/server/data/nqt.json and accounts.json: the NQT sign-in by account
 * and SM2-encrypted password (nqtMobile/mobilelogin) or by phone and SMS code
 * (nqtystRegister/sendCodetoApp, then nqtMobile/mobileloginbymobile; the codes are issued and
 * checked by LoginRoutes with the other SMS codes), the phone check, the home page's area list,
 * weather of an area and of the default area, the user's remind count, and the "My" page's counts,
 * bank-user flag and visit log. Calls carry {"token", "params": {...}} in the form field "params"
 * or as a JSON body. Tokens of the NQT sign-in are bound to the account (ContactRoutes.bindToken)
 * and mark an NQT session, whose tab list is the data's "nqttabs" (see PortalRoutes).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NqtRoutes {

    private static final Set<String> NQT_TOKENS = ConcurrentHashMap.newKeySet();

    private final JsonObject data;
    private final JsonArray accounts;
    /** Visit records {loginid, module}, kept while the server runs. */
    private final List<JsonObject> visits = new CopyOnWriteArrayList<>();

    /** The sign-in routes, which issue and check the SMS codes. */
    private final LoginRoutes logins;

    private NqtRoutes(LoginRoutes logins, JsonElement data, JsonElement accounts) {
        this.logins = logins;
        this.data = data == null ? new JsonObject() : data.getAsJsonObject();
        this.accounts = accounts.getAsJsonObject().getAsJsonArray("accounts");
    }

    public static void register(ContactRoutes.Table table, LoginRoutes logins, JsonElement data, JsonElement accounts) {
        NqtRoutes n = new NqtRoutes(logins, data, accounts);
        table.add("POST", "rest/nqtMobile/mobilelogin", n::passwordLogin);
        table.add("POST", "rest/nqtMobile/mobileloginbymobile", n::smsLogin);
        table.add("POST", "rest/nqtystRegister/sendCodetoApp", n::sendCode);
        table.add("POST", "rest/mobileappclient/checkmobileisexist", n::checkMobile);
        table.add("POST", "rest/homepageappclient/getarealist", r -> Reply.api(one("arealist", n.data.get("areas"))));
        table.add("POST", "rest/nqtapp/homepage/getweather", r -> n.weather(n.inner(r).get("areaCode")));
        table.add("POST", "rest/nqtapp/homepage/getdefaultweather", r -> n.weather(n.data.get("defaultarea")));
        table.add("POST", "rest/nqtapp/citymessage/getremindcount", n::remindCount);
        table.add("POST", "rest/ystBusinessZone/getMyProjectNumtoApp", n::projectCounts);
        table.add("POST", "rest/visitbehaviorlogcontroller/insertvisitbehaviorlogapp", n::visit);
        table.add("POST", "rest/nqtystfinancial/getisbankuser", n::bankUser);
    }

    /** Whether the request's token comes from the NQT sign-in. */
    public static boolean nqtSession(Request r) {
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && NQT_TOKENS.contains(auth.substring(auth.lastIndexOf(' ') + 1));
    }

    // ---- sign-in ------------------------------------------------------------------------------

    private Reply passwordLogin(Request r) {
        JsonObject p = inner(r);
        JsonObject a = account(str(p, "loginid"));
        String password = logins.sm2Decrypt(str(p, "password"));
        if (a == null || !str(a, "password").equals(password)) return Reply.refuse("账号或密码错误");
        return Reply.api(issue(str(a, "loginid")));
    }

    private Reply smsLogin(Request r) {
        JsonObject p = inner(r);
        String mobile = str(p, "mobile");
        JsonObject a = account(mobile);
        if (a == null || !logins.useCode(mobile, str(p, "sendcode"))) return Reply.refuse("验证码错误或已失效");
        return Reply.api(issue(str(a, "loginid")));
    }

    private Reply sendCode(Request r) {
        String mobile = str(inner(r), "mobile");
        JsonObject o = new JsonObject();
        if (account(mobile) == null) {
            o.addProperty("code", "0");
            o.addProperty("text", "该手机号未注册");
        } else {
            logins.sendSms(mobile);
            o.addProperty("code", "1");
            o.addProperty("text", "验证码已发送");
        }
        return Reply.api(o);
    }

    /** {mobile, usertype}: refused (code 0) when an account holds the phone, as a registration check. */
    private Reply checkMobile(Request r) {
        return account(str(inner(r), "mobile")) != null ? Reply.refuse("该手机号已注册") : Reply.api(new JsonObject());
    }

    private JsonObject issue(String loginId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        ContactRoutes.bindToken(access, loginId);
        NQT_TOKENS.add(access);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", 7200);
        return t;
    }

    // ---- home and "My" ------------------------------------------------------------------------

    /** Weather of an area code with its name (code "1"); an unknown area is refused. */
    private Reply weather(JsonElement code) {
        String c = code == null || code.isJsonNull() ? "" : code.getAsString();
        JsonObject w = data.has("weather") && data.getAsJsonObject("weather").has(c) ? data.getAsJsonObject("weather").getAsJsonObject(c) : null;
        if (w == null) return Reply.refuse("暂无该区域天气");
        JsonObject o = w.deepCopy();
        o.addProperty("code", "1");
        o.addProperty("areacode", c);
        o.addProperty("areaname", areaName(data.getAsJsonArray("areas"), c));
        return Reply.api(o);
    }

    private Reply remindCount(Request r) {
        return Reply.api(one("result", byUser(r, "remind")));
    }

    private Reply projectCounts(Request r) {
        JsonElement counts = byUser(r, "projects");
        return Reply.api(counts.isJsonObject() ? counts : new JsonObject());
    }

    private Reply visit(Request r) {
        JsonObject v = inner(r).deepCopy();
        v.addProperty("loginid", String.valueOf(ContactRoutes.tokenUser(r)));
        visits.add(v);
        return Reply.api(new JsonObject());
    }

    private Reply bankUser(Request r) {
        String user = ContactRoutes.tokenUser(r);
        boolean bank = user != null && data.has("bankusers") && data.getAsJsonArray("bankusers").contains(new com.google.gson.JsonPrimitive(user));
        return Reply.api(one("isbankuser", new com.google.gson.JsonPrimitive(bank ? "1" : "0")));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The call's inner "params" ({"token", "params": {...}}), or the params themselves. */
    private JsonObject inner(Request r) {
        JsonElement p = r.params.get("params");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : r.params;
    }

    /** The calling user's entry of a per-account map in the data, 0 when there is none. */
    private JsonElement byUser(Request r, String key) {
        String user = ContactRoutes.tokenUser(r);
        JsonObject map = data.has(key) ? data.getAsJsonObject(key) : new JsonObject();
        return user != null && map.has(user) ? map.get(user) : new com.google.gson.JsonPrimitive(0);
    }

    private static String areaName(JsonArray list, String code) {
        if (list == null) return "";
        for (JsonElement e : list) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getKey().endsWith("_areacode") && f.getValue().getAsString().equals(code)) {
                    return e.getAsJsonObject().get(f.getKey().replace("_areacode", "_areaname")).getAsString();
                }
                if (f.getValue().isJsonArray()) {
                    String n = areaName(f.getValue().getAsJsonArray(), code);
                    if (!n.isEmpty()) return n;
                }
            }
        }
        return "";
    }

    /** The account with this loginid or phone number. */
    private JsonObject account(String id) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (!id.isEmpty() && (id.equals(str(a, "loginid")) || id.equals(str(a, "cellphone")))) return a;
        }
        return null;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value == null ? new JsonArray() : value);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
