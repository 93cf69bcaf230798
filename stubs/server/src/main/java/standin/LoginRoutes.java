/*
 * Stand-in sign-in service (the sso plugin's calls, unnamed.SsoServerOperation, on the OAuth REST
 * URL "<prefix>/rest/"): checks loginid/password against stubs/server/data/accounts.json and issues
 * bearer tokens, which ContactRoutes.bindToken ties to the account for the later calls. As the
 * client sends it, encrypttype "2" means the password is SM2-encrypted (hex C1C3C2) with the
 * platform's public key; the private key is the one in keys.json. An account with "devicecheck"
 * refuses devices missing from its "devices" with code 1001, and the platform's checkloginid then
 * tells the app the account's bindings. Tokens live in memory while the server runs.
 * Other proofs than the password, by loadtype: 32 an SMS code to the phone given as loginid, 33 an
 * SMS code to the account's phone, 34 the face feature the account holds ("facefeature"). There is
 * no SMS gateway: the code issued for a phone is kept and printed in the server's log. A passed
 * proof, or a device code that a trusted device of the account was issued, trusts the device for
 * an account with "devicecheck". Password resets and trusted devices live in memory too.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginRoutes {

    private static final long EXPIRES_IN = 7200;

    private final JsonArray accounts;
    private final ECPrivateKeyParameters sm2Key;
    /** refresh_token -> loginid, and the access tokens still valid -> loginid. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** SMS codes issued and not used yet: phone -> code; device codes: code -> loginid. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> deviceCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private LoginRoutes(JsonElement accounts, JsonElement keys) {
        JsonElement list = accounts == null ? null : accounts.getAsJsonObject().get("accounts");
        this.accounts = list == null ? new JsonArray() : list.getAsJsonArray();
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        sm2Key = new ECPrivateKeyParameters(new BigInteger(keys.getAsJsonObject().get("sm2_private_key").getAsString(), 16),
                new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN(), sm2.getH()));
    }

    /** Registers the sign-in routes, serving the "accounts" data; "keys" holds the SM2 private key. */
    public static LoginRoutes register(ContactRoutes.Table table, JsonElement accounts, JsonElement keys) {
        LoginRoutes l = new LoginRoutes(accounts, keys);
        table.add("POST", "rest/oauth2/gettoken", l::getToken);
        table.add("POST", "rest/oauth2/refreshtoken", l::refreshToken);
        table.add("POST", "rest/oauth2/canceltoken", l::cancelToken);
        table.add("POST", "rest/mobileappclient/checkloginid", l::checkLoginId);
        table.add("POST", "rest/frame/getloginuserbyphone", r -> l.sendCode(l.byPhone(r.param("phonenum"))));
        table.add("POST", "rest/(frame/getloginuserbyloginid|mobileappclient/getloginuserbyidorphone)", r ->
                l.sendCode(r.param("loginid").isEmpty() ? l.byPhone(r.param("phonenum")) : l.account(r.param("loginid"))));
        table.add("POST", "rest/(mobileappclient/checkverifycode|frame/checksmscode)", l::checkVerifyCode);
        table.add("POST", "rest/(mobileappclient/resetpwd|frame/resetpassword)", l::resetPassword);
        table.add("POST", "rest/mobileappclient/getdevicecode", l::getDeviceCode);
        table.add("POST", "rest/mobileappclient/checkdevicecode", l::checkDeviceCode);
        return l;
    }

    /** The SMS code last issued for this phone and not used yet, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** {loginid, password, encrypttype, client_id, deviceid[, loadtype, version]} -> a token. */
    private Reply getToken(Request r) {
        JsonObject apps = r.env.getAsJsonObject("apps");
        if (apps == null || !apps.has(r.param("client_id"))) return Reply.refuse("unknown client " + r.param("client_id"));
        String loadtype = r.param("loadtype");
        JsonObject account = "32".equals(loadtype) ? byPhone(r.param("loginid")) : account(r.param("loginid"));
        String password = "2".equals(r.param("encrypttype")) ? sm2Decrypt(r.param("password")) : r.param("password");
        if ("32".equals(loadtype) || "33".equals(loadtype)) {
            if (account == null || !useCode(str(account, "cellphone"), password)) return Reply.refuse("验证码错误");
            return Reply.api(issue(trust(account, r.param("deviceid"))));
        }
        if ("34".equals(loadtype)) {
            String face = account == null ? "" : str(account, "facefeature");
            if (face.isEmpty() || !face.equals(password)) return Reply.refuse("人脸识别未通过");
            return Reply.api(issue(trust(account, r.param("deviceid"))));
        }
        if (account == null || password == null || !password.equals(str(account, "password"))) {
            return Reply.refuse("账号或密码错误");
        }
        if (account.has("devicecheck") && account.get("devicecheck").getAsBoolean()) {
            JsonArray devices = account.has("devices") ? account.getAsJsonArray("devices") : new JsonArray();
            if (!devices.contains(new com.google.gson.JsonPrimitive(r.param("deviceid")))) {
                return status(1001, "当前设备未授权，请验证身份");
            }
        }
        return Reply.api(issue(str(account, "loginid")));
    }

    /** {refresh_token} -> a new token for the same account. */
    private Reply refreshToken(Request r) {
        String loginId = refreshTokens.remove(r.param("refresh_token"));
        return loginId == null ? Reply.refuse("refresh_token 无效") : Reply.api(issue(loginId));
    }

    /** {access_token}: the token ends. */
    private Reply cancelToken(Request r) {
        String loginId = accessTokens.remove(r.param("access_token"));
        refreshTokens.values().removeIf(v -> v.equals(loginId));
        return Reply.api(new JsonObject());
    }

    /** {loginid} -> how the account can prove a new device: face, phone (masked), its admin. */
    private Reply checkLoginId(Request r) {
        JsonObject a = account(r.param("loginid"));
        if (a == null) return Reply.refuse("账号不存在");
        JsonObject o = new JsonObject();
        String phone = str(a, "cellphone");
        o.addProperty("facebinding", "1".equals(str(a, "facebinding")) ? 1 : 0);
        o.addProperty("cellphonebinding", phone.isEmpty() ? 0 : 1);
        o.addProperty("cellphone", phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        o.addProperty("admin", str(a, "admin"));
        o.addProperty("adminphone", str(a, "adminphone"));
        return Reply.api(o);
    }

    /** Issues a new SMS code to the account's phone (printed in the log: there is no SMS gateway). */
    Reply sendCode(JsonObject account) {
        if (account == null) return Reply.refuse("账号不存在");
        String phone = str(account, "cellphone");
        if (phone.isEmpty()) return Reply.refuse("账号未绑定手机号");
        sendSms(phone);
        return Reply.api(new JsonObject());
    }

    /** Issues a new SMS code to [phone], printed in the log. */
    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.err.println("SMS to " + phone + ": " + code);
    }

    /** Whether [code] is the one issued for [phone]; a right code is used up. */
    boolean useCode(String phone, String code) {
        return code != null && !phone.isEmpty() && smsCodes.remove(phone, code);
    }

    /** {loginid, verifycode} -> {code}, the code that resets the password; the code stays valid. */
    private Reply checkVerifyCode(Request r) {
        JsonObject a = account(r.param("loginid"));
        if (a == null || !r.param("verifycode").equals(smsCodes.get(str(a, "cellphone")))) return Reply.refuse("验证码错误");
        JsonObject o = new JsonObject();
        o.addProperty("code", r.param("verifycode"));
        return Reply.api(o);
    }

    /** {loginid, code, newpwd}: the new password holds for the next sign-in. */
    private Reply resetPassword(Request r) {
        JsonObject a = account(r.param("loginid"));
        if (a == null || !useCode(str(a, "cellphone"), r.param("code"))) return Reply.refuse("验证码错误");
        a.addProperty("password", r.param("newpwd"));
        return Reply.api(new JsonObject());
    }

    /** {deviceid} from a signed-in (so trusted) device -> {code} that lets another device in. */
    private Reply getDeviceCode(Request r) {
        String loginId = ContactRoutes.tokenUser(r);
        if (loginId == null || account(loginId) == null) return Reply.refuse("未登录");
        String code = String.format("%06d", random.nextInt(1000000));
        deviceCodes.put(code, loginId);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return Reply.api(o);
    }

    /** {code}: the device named in the User-Token header becomes trusted by the code's account. */
    private Reply checkDeviceCode(Request r) {
        String loginId = deviceCodes.remove(r.param("code"));
        if (loginId == null) return Reply.refuse("设备码错误");
        String header = r.exchange.getRequestHeaders().getFirst("User-Token");
        JsonElement device = header == null ? null : com.google.gson.JsonParser.parseString(header).getAsJsonObject().get("deviceId");
        trust(account(loginId), device == null ? "" : device.getAsString());
        return Reply.api(new JsonObject());
    }

    /** Adds the device to the trusted devices of an account with "devicecheck"; answers its loginid. */
    private String trust(JsonObject account, String deviceId) {
        if (account.has("devicecheck") && account.get("devicecheck").getAsBoolean() && !deviceId.isEmpty()) {
            if (!account.has("devices")) account.add("devices", new JsonArray());
            if (!account.getAsJsonArray("devices").contains(new com.google.gson.JsonPrimitive(deviceId))) account.getAsJsonArray("devices").add(deviceId);
        }
        return str(account, "loginid");
    }

    JsonObject issue(String loginId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, loginId);
        refreshTokens.put(refresh, loginId);
        ContactRoutes.bindToken(access, loginId);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", refresh);
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", EXPIRES_IN);
        return t;
    }

    JsonObject account(String loginId) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (!loginId.isEmpty() && loginId.equals(str(a, "loginid"))) return a;
        }
        return null;
    }

    JsonObject byPhone(String phone) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (!phone.isEmpty() && phone.equals(str(a, "cellphone"))) return a;
        }
        return null;
    }

    /** Plain text of a hex C1C3C2 ciphertext, or null when it is not one made with the platform's key. */
    String sm2Decrypt(String hex) {
        try {
            byte[] c = Hex.decode(hex);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, sm2Key);
            return new String(engine.processBlock(c, 0, c.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static Reply status(int code, String text) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.add("custom", new JsonObject());
        return new Reply(200, o);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
