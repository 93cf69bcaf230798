/*
 * Builds a parameter map that names the operation and its inputs, and passes it to
 * SmOperation.invoke. call copies the "result" field from the callback into a local variable and
 * returns it.
 */
package com.eldero.android.utils.gm2

import com.google.gson.JsonObject
import unnamed.ResponseCallback
import unnamed.SmOperation

/** SM2 encryption for the face service, done by the app's SM plugin (hex keys, hex C1C3C2 ciphertext). */
object SmCryptoUtil {
    /** Encrypts [text] with the public key; "" when it fails. */
    @JvmStatic
    fun sm2Encode(text: String?, publicKey: String?): String =
        call(mapOf("method" to "encryptSM2", "plaintext" to text, "pubk" to publicKey))

    /** Decrypts [cipherText] with the private key; "" when it fails. */
    @JvmStatic
    fun sm2Decode(cipherText: String?, privateKey: String?): String =
        call(mapOf("method" to "decryptSM2", "ciphertext" to cipherText, "prik" to privateKey))

    /** The SM plugin answers before invoke returns. */
    private fun call(params: Map<String, String?>): String {
        var result = ""
        // The first argument of invoke is passed as null.
        SmOperation().invoke(null, params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A null response or a missing "result" gives "". onFailure also leaves the
                // initial "".
                result = response?.get("result")?.asString.orEmpty()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {}
        })
        // Holds the answer only if the callback ran during invoke; otherwise "" is returned.
        return result
    }
}
