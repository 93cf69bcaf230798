/*
 * Stand-in for the platform's calls of the logged-in user's settings: set or change the login
 * password (kept in the account of accounts.json that the sign-in checks), bind a phone by SMS code
 * (kept in the account and in the user's record of contacts.json, which the user info shows),
 * feedback, and the uploads of files, crash reports and usage records. The calling user is the one
 * bound to the request's token (ContactRoutes.tokenUser). A password comes SM2-encrypted (hex
 * C1C3C2, the platform's key in keys.json) or plain. What arrives is kept in the server's received()
 * folder: uploaded files and feedback.txt. SMS codes are issued and checked by LoginRoutes.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Each route finds the caller by matching the token's loginid in the accounts array and refuses
 * with 未登录 when none matches. Password checks compare the decrypted value, or the raw value when
 * decryption gives null, with the stored one. The routes that change shared JSON are synchronized
 * on one instance. bindPhone checks the SMS code through LoginRoutes before writing the mobile
 * into the account and into every contacts user with the same loginid. uploadPoint deletes the
 * received file when its SM3 signature does not match.
 */
public final class SettingsRoutes {

    private final JsonElement accounts;
    private final JsonElement contacts;
    private final File received;
    /** The sign-in routes, which issue and check the SMS codes. */
    private final LoginRoutes logins;

    private SettingsRoutes(LoginRoutes logins, JsonElement accounts, JsonElement contacts, File received) {
        this.logins = logins;
        this.accounts = accounts;
        this.contacts = contacts;
        this.received = received;
    }

    /** Registers the routes over the server's own "accounts" and "contacts" data, keeping what arrives in [received]. */
    public static void register(ContactRoutes.Table table, LoginRoutes logins, JsonElement accounts, JsonElement contacts, File received) {
        SettingsRoutes s = new SettingsRoutes(logins, accounts, contacts, received);
        String p = "rest/mobileappclient/";
        table.add("POST", p + "changepassword", s::changePassword);
        table.add("POST", "rest/contact/editpwd", s::editPassword);
        table.add("POST", "rest/frame/sendbindphonecode", s::sendCode);
        table.add("POST", "rest/frame/bindphone", s::bindPhone);
        table.add("POST", p + "submitfeedback", s::feedback);
        table.add("POST", p + "uploadfile", r -> Reply.api(new JsonPrimitive(new File(r.form.getOrDefault("file", "")).getName())));
        table.add("POST", p + "point/uploadpoint", s::uploadPoint);
    }

    /** {password}: the caller's new password. */
    private synchronized Reply changePassword(Request r) {
        JsonObject a = account(r);
        if (a == null) return Reply.refuse("未登录");
        a.addProperty("password", plain(r.param("password")));
        return Reply.api(new JsonObject());
    }

    /** {oldpwd, newpwd}: the new password once the old one is the caller's. */
    private synchronized Reply editPassword(Request r) {
        JsonObject a = account(r);
        if (a == null) return Reply.refuse("未登录");
        if (!plain(r.param("oldpwd")).equals(str(a, "password"))) return Reply.refuse("原密码错误");
        a.addProperty("password", plain(r.param("newpwd")));
        return Reply.api(new JsonObject());
    }

    /** {mobile}: a new SMS code for the phone. */
    private Reply sendCode(Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) return Reply.refuse("手机号格式不正确");
        logins.sendSms(mobile);
        return Reply.api(new JsonObject());
    }

    /** {password, mobile, verifycode}: the caller's phone becomes the mobile. */
    private synchronized Reply bindPhone(Request r) {
        JsonObject a = account(r);
        if (a == null) return Reply.refuse("未登录");
        if (!plain(r.param("password")).equals(str(a, "password"))) return Reply.refuse("密码错误");
        String mobile = r.param("mobile");
        if (!logins.useCode(mobile, r.param("verifycode"))) return Reply.refuse("验证码错误");
        a.addProperty("cellphone", mobile);
        for (JsonElement u : contacts.getAsJsonObject().getAsJsonArray("userlist")) {
            if (str(a, "loginid").equals(str(u.getAsJsonObject(), "loginid"))) u.getAsJsonObject().addProperty("mobile", mobile);
        }
        return Reply.api(new JsonObject());
    }

    /** {advice}: a line "<loginid>\t<advice>" in received()/feedback.txt. */
    private synchronized Reply feedback(Request r) throws IOException {
        if (r.param("advice").isBlank()) return Reply.refuse("反馈内容不能为空");
        String who = ContactRoutes.tokenUser(r);
        Files.writeString(new File(received, "feedback.txt").toPath(), (who == null ? "" : who) + "\t" + r.param("advice") + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return Reply.api(new JsonObject());
    }

    /** Multipart params {replaynoticeid, reqsign, reqtime} and file: kept when reqsign is SM3("id;time;size"). */
    private Reply uploadPoint(Request r) {
        File file = new File(r.form.getOrDefault("file", ""));
        if (!file.isFile()) return Reply.refuse("没有文件");
        byte[] text = (r.param("replaynoticeid") + ";" + r.param("reqtime") + ";" + file.length()).getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(text, 0, text.length);
        byte[] hash = new byte[sm3.getDigestSize()];
        sm3.doFinal(hash, 0);
        if (!Hex.toHexString(hash).equalsIgnoreCase(r.param("reqsign"))) {
            file.delete();
            return Reply.refuse("签名错误");
        }
        return Reply.api(new JsonObject());
    }

    private JsonObject account(Request r) {
        String who = ContactRoutes.tokenUser(r);
        for (JsonElement e : accounts.getAsJsonObject().getAsJsonArray("accounts")) {
            if (who != null && who.equals(str(e.getAsJsonObject(), "loginid"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The text of an SM2 ciphertext made with the platform's key, else the value as sent. */
    private String plain(String value) {
        String text = logins.sm2Decrypt(value);
        return text == null ? value : text;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
