/*
 * Stand-in for the platform calls of the app's web containers besides the app centre (AppletRoutes):
 * getoauthtoken (business URL) and oauth2mem/getoauthtoken (OAuth REST URL) give the signed-in user
 * a token for a third-party client {client_id}; system/signature signs the JS-API ticket of a page
 * {appkey, domain} for event.config: {signature, noncestr, timestamp}, the signature an SM2 one
 * (DER, hex) with the platform's key in keys.json over "<token>&<timestamp>&<appkey>&<noncestr>&<domain>",
 * <token> being the caller's bearer token. Callers without a token bound at sign-in are refused.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public final class EcRoutes {

    private final ECPrivateKeyParameters sm2Key;

    private EcRoutes(JsonElement keys) {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        sm2Key = new ECPrivateKeyParameters(new BigInteger(keys.getAsJsonObject().get("sm2_private_key").getAsString(), 16),
                new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN(), sm2.getH()));
    }

    /** Registers the routes; "keys" holds the SM2 private key. */
    public static void register(ContactRoutes.Table table, JsonElement keys) {
        EcRoutes r = new EcRoutes(keys);
        table.add("POST", "(?:.+/)?getoauthtoken", r::oauthToken);
        table.add("POST", "(?:.+/)?system/signature", r::signature);
    }

    private Reply oauthToken(Request r) {
        String user = ContactRoutes.tokenUser(r);
        if (user == null) return Reply.refuse("未登录");
        if (r.param("client_id").isEmpty()) return Reply.refuse("缺少 client_id");
        String token = UUID.randomUUID().toString().replace("-", "");
        ContactRoutes.bindToken(token, user);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 7200);
        o.addProperty("client_id", r.param("client_id"));
        return Reply.api(o);
    }

    private Reply signature(Request r) {
        if (ContactRoutes.tokenUser(r) == null) return Reply.refuse("未登录");
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth.substring(auth.lastIndexOf(' ') + 1);
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        String text = token + "&" + timestamp + "&" + r.param("appkey") + "&" + noncestr + "&" + r.param("domain");
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(sm2Key, new SecureRandom()));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        JsonObject o = new JsonObject();
        try {
            o.addProperty("signature", Hex.toHexString(signer.generateSignature()));
        } catch (Exception e) {
            return Reply.refuse("签名失败：" + e.getMessage());
        }
        o.addProperty("noncestr", noncestr);
        o.addProperty("timestamp", timestamp);
        return Reply.api(o);
    }
}
