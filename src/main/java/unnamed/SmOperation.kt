package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.core.R
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.crypto.digests.SM3Digest
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import org.bouncycastle.crypto.signers.SM2Signer
import org.bouncycastle.util.encoders.Hex
import java.math.BigInteger
import java.security.SecureRandom

/**
 * Body of the "sm.provider.operation" plugin: SM2 encryption, decryption and signature checks and
 * SM3 hashing (BouncyCastle, curve sm2p256v1). params["method"] picks the operation:
 * encryptSM2 (plaintext [, pubk]), decryptSM2 (ciphertext [, prik]), encryptSM3 (plaintext) and
 * verifySignSM2 (plaintext, sign [, pubk]); the answer is {"result": ...}, "1"/"0" for a signature.
 * Everything is hex: a public key is the point 04||X||Y, a private key is d, a ciphertext is
 * C1C3C2 with C1 as 04||X||Y, a signature is DER (user id "1234567812345678"), a hash is lowercase.
 * Without "pubk" the plugin's own key, the setting sm2_public_key, is used; decryption needs "prik".
 * The callback runs before invoke returns: some callers read the result right after the call.
 */
class SmOperation {

    fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        val p = params.orEmpty()
        val method = p["method"]
        val plaintext = p["plaintext"].orEmpty()
        val result = try {
            when (method) {
                "encryptSM2" -> encrypt(plaintext, publicKey(context, p))
                "decryptSM2" -> decrypt(p["ciphertext"].orEmpty(), p["prik"].orEmpty())
                "encryptSM3" -> Hex.toHexString(sm3(plaintext.toByteArray()))
                "verifySignSM2" -> if (verify(plaintext, p["sign"].orEmpty(), publicKey(context, p))) "1" else "0"
                else -> {
                    callback.onFailure(-1, "sm: unsupported method $method", null)
                    return
                }
            }
        } catch (e: Exception) {
            callback.onFailure(-1, "sm: $method failed: ${e.message ?: e}", null)
            return
        }
        callback.onResponse(JsonObject().apply { addProperty("result", result) })
    }

    private fun publicKey(context: Context?, params: Map<String, String?>): ECPublicKeyParameters {
        val hex = params["pubk"].orEmpty().ifEmpty {
            requireNotNull(context) { "no context to read the default key" }.getString(R.string.sm2_public_key)
        }
        return ECPublicKeyParameters(DOMAIN.curve.decodePoint(Hex.decode(hex)), DOMAIN)
    }

    private fun encrypt(plaintext: String, key: ECPublicKeyParameters): String =
        Hex.toHexString(process(true, ParametersWithRandom(key, SecureRandom()), plaintext.toByteArray()))

    private fun decrypt(ciphertext: String, prik: String): String {
        require(prik.isNotEmpty()) { "no private key" }
        return String(process(false, ECPrivateKeyParameters(BigInteger(prik, 16), DOMAIN), Hex.decode(ciphertext)))
    }

    private fun process(forEncryption: Boolean, key: CipherParameters, data: ByteArray): ByteArray {
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        engine.init(forEncryption, key)
        return engine.processBlock(data, 0, data.size)
    }

    private fun verify(plaintext: String, sign: String, key: ECPublicKeyParameters): Boolean {
        if (sign.isEmpty()) return false
        val signer = SM2Signer()
        signer.init(false, key)
        val bytes = plaintext.toByteArray()
        signer.update(bytes, 0, bytes.size)
        return signer.verifySignature(Hex.decode(sign))
    }

    private fun sm3(bytes: ByteArray): ByteArray {
        val digest = SM3Digest()
        digest.update(bytes, 0, bytes.size)
        return ByteArray(digest.digestSize).also { digest.doFinal(it, 0) }
    }

    private companion object {
        val DOMAIN: ECDomainParameters = GMNamedCurves.getByName("sm2p256v1").let {
            ECDomainParameters(it.curve, it.g, it.n, it.h)
        }
    }
}
