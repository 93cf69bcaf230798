/*
 * Stand-in member service of the public login (unnamed.MemberApiService, on the OAuth REST URL
 * "<prefix>/rest/"): login page params, SMS codes (issued and printed by LoginRoutes), the account's
 * phone, password reset, mobilelogin (password, or loadtype 30 with an SMS code) answering the token
 * itself, and the identities of the signed-in account. Accounts and the "member" settings come from
 * accounts.json; an account's "identities" are its identity types, its "oulist" its companies.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

public final class MemberRoutes {

    private final LoginRoutes logins;
    private final JsonObject settings;

    private MemberRoutes(LoginRoutes logins, JsonElement accounts) {
        this.logins = logins;
        JsonElement m = accounts == null ? null : accounts.getAsJsonObject().get("member");
        settings = m == null ? new JsonObject() : m.getAsJsonObject();
    }

    public static void register(ContactRoutes.Table table, LoginRoutes logins, JsonElement accounts) {
        MemberRoutes m = new MemberRoutes(logins, accounts);
        table.add("POST", "rest/oauth2mem/getloginparams", r -> Reply.api(m.settings));
        table.add("POST", "rest/oauth2mem/sendmemmessagecode", r -> logins.sendCode(logins.byPhone(r.param("mobile"))));
        table.add("POST", "rest/oauth2mem/getmobile", m::getMobile);
        table.add("POST", "rest/oauth2mem/checkmemmessagecode", m::checkCode);
        table.add("POST", "rest/oauth2mem/updateuserpassword", m::updatePassword);
        table.add("POST", "rest/frame/mobileappclient/mobilelogin", m::mobileLogin);
        table.add("POST", "rest/mem/getidentitylist", r -> m.signedIn(r, "typelist", "identities"));
        table.add("POST", "rest/mem/getoulist", r -> m.signedIn(r, "oulist", "oulist"));
        table.add("POST", "rest/mem/getisskipcheckidentity", r -> Reply.api(m.settings));
    }

    /** An account by loginid or by phone. */
    private JsonObject find(String name) {
        JsonObject a = logins.account(name);
        return a != null ? a : logins.byPhone(name);
    }

    /** {loginid, usertype} -> {mobile, loginid}. */
    private Reply getMobile(Request r) {
        JsonObject a = find(r.param("loginid"));
        if (a == null) return Reply.refuse("账号不存在");
        JsonObject o = new JsonObject();
        o.addProperty("mobile", LoginRoutes.str(a, "cellphone"));
        o.addProperty("loginid", LoginRoutes.str(a, "loginid"));
        return Reply.api(o);
    }

    /** {mobile, smstype, smscode, usertype} -> {code} that resets the password; the code stays valid. */
    private Reply checkCode(Request r) {
        if (!r.param("smscode").equals(logins.smsCode(r.param("mobile")))) return Reply.refuse("验证码错误");
        JsonObject o = new JsonObject();
        o.addProperty("code", r.param("smscode"));
        return Reply.api(o);
    }

    /** {password, loginid, smscode}: the new password holds for the next sign-in. */
    private Reply updatePassword(Request r) {
        JsonObject a = find(r.param("loginid"));
        if (a == null || !logins.useCode(LoginRoutes.str(a, "cellphone"), r.param("smscode"))) return Reply.refuse("验证码错误");
        a.addProperty("password", r.param("password"));
        return Reply.api(new JsonObject());
    }

    /** {username, password, platform, loadtype "0" | "30" (password = SMS code), usertype} -> the token. */
    private Reply mobileLogin(Request r) {
        JsonObject a = find(r.param("username"));
        boolean byCode = "30".equals(r.param("loadtype"));
        if (a == null || (byCode ? !logins.useCode(LoginRoutes.str(a, "cellphone"), r.param("password"))
                : !r.param("password").equals(LoginRoutes.str(a, "password")))) {
            return Reply.refuse(byCode ? "验证码错误" : "账号或密码错误");
        }
        return Reply.api(logins.issue(LoginRoutes.str(a, "loginid")));
    }

    /** The signed-in account's list [field] (from its data [key], empty without) with its loginid. */
    private Reply signedIn(Request r, String field, String key) {
        String loginId = ContactRoutes.tokenUser(r);
        JsonObject a = loginId == null ? null : logins.account(loginId);
        if (a == null) return Reply.refuse("未登录");
        JsonObject o = new JsonObject();
        o.addProperty("loginid", loginId);
        o.add(field, a.has(key) ? a.get(key) : new JsonArray());
        o.add("isenabled", settings.get("isenabled"));
        return Reply.api(o);
    }
}
