/*
 * Encrypts and decrypts strings with an algorithm chosen by SecurityParam. Type 1 runs AES
 * locally, using the first two parameters as key and IV. Type 2 sends the text to a plugin reached
 * through PluginRouter for SM2. Any other setting returns the input unchanged. encrypt/decrypt
 * always pass flag 0, while the WithFlag variants forward the caller's flag, which only affects
 * the SM2 path. No path throws: AES failures fall back to the input text, and SM2 results come
 * from a callback that writes into a one-element array.
 */
package com.quaralia.platform.business

import android.text.TextUtils
import android.util.Base64
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ISecurityProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import java.nio.charset.Charset
import javax.crypto.spec.SecretKeySpec
import unnamed.AesUtil
import unnamed.AppContextProvider
import unnamed.JsonUtil
import androidx.annotation.Keep
import unnamed.ResponseCallback

/**
 * 加解密
 */
@Keep
class SecurityServiceImpl : ISecurityProvider {
    override fun decrypt(secretText: String, param: SecurityParam?): String {
        return when {
            // Type 1 needs at least two parameters. For example, type 1 with a single parameter
            // fails this check and also the type-2 check, so the text comes back unchanged.
            param?.securityType == 1 &&
                    param.securityParams?.size?.let { it >= 2 } == true -> {
                aesDecrypt(
                    secretText,
                    param.securityParams[0], param.securityParams[1]
                )
            }
            // Only the first parameter is used, as the SM2 key. With flag 0 it is sent whenever it
            // is non-empty.
            param?.securityType == 2 &&
                    param.securityParams?.size?.let { it != 0 } == true -> {
                sm2Decrypt(secretText, param.securityParams[0], 0)
            }
            else -> secretText
        }
    }

    private fun aesDecrypt(ciphertext: String, key: String, iv: String): String {
        return try {
            // An empty key or IV skips decryption and returns the input as it is.
            if (ciphertext != null && !TextUtils.isEmpty(iv) && !TextUtils.isEmpty(key)) {
                // The ciphertext must be Base64 without line breaks. Key and IV become bytes
                // through toByteArray (UTF-8), so a 16-character ASCII key gives a 16-byte AES-128
                // key.
                val bytesText = AesUtil.decrypt(
                    Base64.decode(ciphertext, Base64.NO_WRAP), iv.toByteArray(),
                    SecretKeySpec(key.toByteArray(), "AES")
                )
                // The plain bytes are decoded with the platform default charset, whereas
                // aesEncrypt encodes the plain text as UTF-8.
                String(bytesText, Charset.defaultCharset())
            } else {
                ciphertext
            }
        } catch (e: Exception) {
            // Any failure, such as malformed Base64 or a wrong key, yields the original ciphertext
            // instead of an exception.
            e.printStackTrace()
            ciphertext
        }
    }

    private fun aesEncrypt(plainText: String, key: String, iv: String): String {
        return try {
            if (!TextUtils.isEmpty(iv) && !TextUtils.isEmpty(key)) {
                val bytesCiphertext = AesUtil.encrypt(
                    plainText.toByteArray(), iv.toByteArray(),
                    SecretKeySpec(key.toByteArray(), "AES")
                )
                // The output is Base64 with no line wrapping, the form aesDecrypt decodes.
                Base64.encodeToString(bytesCiphertext, Base64.NO_WRAP)
            } else {
                plainText
            }
        } catch (e: java.lang.Exception) {
            // On failure the plain text is returned unencrypted and nothing is logged.
            plainText
        }
    }

    /**
     * 调用sm一个交互类接口
     */
    private fun sm2Decrypt(ciphertext: String, prik: String, flag: Int): String {
        // The map names the plugin operation and carries the ciphertext; the key entry is
        // optional.
        var params: MutableMap<String, String> = HashMap()
        params["method"] = "decryptSM2"
        params["ciphertext"] = ciphertext
        // The key is added only when it is non-empty and flag is 0, so any other flag sends the
        // request without it.
        if (!TextUtils.isEmpty(prik) && flag == 0) {
            params["prik"] = prik
        }
        // The one-element array is a mutable holder that the local callback class writes its
        // result into.
        var str: Array<String> = arrayOf("");

        class ResultCallback : ResponseCallback<JsonObject> {

            override fun onResponse(response: JsonObject?) {
                str[0] = JsonUtil.parseJsonObject(response, "result");
            }

            /**
             * A failure leaves the holder at its initial value.
             */
            override fun onFailure(code: Int, msg: String?, error: JsonObject?) {

            }

        }

        PluginRouter.getInstance().invokeByPath(
            AppContextProvider.getAppContext(),
            "sm.provider.operation",
            params,
            ResultCallback()
        )
        // Returns whatever the callback stored before invokeByPath returned. If no callback has
        // run by then, the initial value is returned.
        return str[0]
    }

    private fun sm2Encrypt(plainText: String, pubk: String, flag: Int): String {
        val params: MutableMap<String, String> = java.util.HashMap()
        params["method"] = "encryptSM2"
        params["plaintext"] = plainText
        if (!TextUtils.isEmpty(pubk) && flag == 0) {
            params["pubk"] = pubk
        }
        var str: Array<String> = arrayOf("");

        class ResultOrOriginalCallback : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                str[0] = JsonUtil.parseJsonObject(response, "result");
            }

            override fun onFailure(code: Int, msg: String?, error: JsonObject?) {
                // Unlike sm2Decrypt, a failed encryption falls back to the plain text.
                str[0] = plainText;
            }

        }

        PluginRouter.getInstance().invokeByPath(
            AppContextProvider.getAppContext(),
            "sm.provider.operation",
            params,
            ResultOrOriginalCallback()
        )

        // As in sm2Decrypt, the result depends on a callback having run before this return.
        return str[0]
    }

    override fun encrypt(clearText: String, param: SecurityParam?): String {
        return when {
            param?.securityType == 1 &&
                    param.securityParams?.size?.let { it >= 2 } == true -> {
                aesEncrypt(clearText, param.securityParams[0], param.securityParams[1])
            }
            param?.securityType == 2 &&
                    param.securityParams?.size?.let { it != 0 } == true -> {
                sm2Encrypt(clearText, param.securityParams[0], 0)
            }
            else -> clearText
        }
    }


    // sm2 只有在 flag 为 0 时才把密钥传给 sm 插件
    override fun decryptWithFlag(secretText: String, param: SecurityParam?, flag: Int): String {
        // Same dispatch as decrypt, except the caller's flag reaches sm2Decrypt, so a non-zero
        // flag leaves out the private key.
        return when {
            param?.securityType == 1 &&
                    param.securityParams?.size?.let { it >= 2 } == true -> {
                aesDecrypt(
                    secretText,
                    param.securityParams[0], param.securityParams[1]
                )
            }
            param?.securityType == 2 &&
                    param.securityParams?.size?.let { it != 0 } == true -> {
                sm2Decrypt(secretText, param.securityParams[0], flag)
            }
            else -> secretText
        }
    }

    /**
     * Mirrors encrypt but passes flag on to sm2Encrypt, where only flag 0 lets the public key be
     * sent.
     */
    override fun encryptWithFlag(clearText: String, param: SecurityParam?, flag: Int): String {
        return when {
            param?.securityType == 1 &&
                    param.securityParams?.size?.let { it >= 2 } == true -> {
                aesEncrypt(clearText, param.securityParams[0], param.securityParams[1])
            }
            param?.securityType == 2 &&
                    param.securityParams?.size?.let { it != 0 } == true -> {
                sm2Encrypt(clearText, param.securityParams[0], flag)
            }
            else -> clearText
        }
    }
}
