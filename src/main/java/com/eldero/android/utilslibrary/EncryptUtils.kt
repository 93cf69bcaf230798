/*
 * Provides MD5 as upper-case hex, and RSA decryption of Base64 text with a Base64 PKCS#8 key.
 */
package com.eldero.android.utilslibrary

import android.util.Base64
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher

/** Hashes and RSA decryption of the JS-SDK. */
object EncryptUtils {
    /** MD5 of the UTF-8 text as upper-case hex ("" for null). */
    @JvmStatic
    fun encryptMD5ToString(data: String?): String {
        data ?: return ""
        // Each byte becomes two hex digits, so the result always has 32 characters.
        return MessageDigest.getInstance("MD5").digest(data.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    /**
     * Decrypts Base64 RSA ciphertext (PKCS#1 padding, in key-size blocks) with a Base64 PKCS#8
     * private key; the input is returned as is when it cannot be decrypted.
     */
    @JvmStatic
    fun decryptRSA(data: String?, privateKey: String?): String? {
        // Null or empty inputs return the ciphertext unchanged.
        if (data.isNullOrEmpty() || privateKey.isNullOrEmpty()) return data
        return try {
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
            val bytes = Base64.decode(data, Base64.DEFAULT)
            // The block size is the modulus bits divided by 8. A 2048-bit key gives 256-byte
            // blocks, so 512 bytes of ciphertext are decrypted in two doFinal calls.
            val block = (key as java.security.interfaces.RSAKey).modulus.bitLength() / 8
            val out = java.io.ByteArrayOutputStream()
            var i = 0
            while (i < bytes.size) {
                // The last block may be shorter, hence minOf.
                out.write(cipher.doFinal(bytes, i, minOf(block, bytes.size - i)))
                i += block
            }
            // The plaintext blocks are joined and read as UTF-8.
            String(out.toByteArray())
        } catch (e: Exception) {
            // Bad Base64, a bad key or bad padding all end here and return the ciphertext.
            data
        }
    }
}
