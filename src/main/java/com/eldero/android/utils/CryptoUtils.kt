/*
 * Forwards to AesUtil.decrypt with the arguments swapped: the data goes first, then the key.
 */
package com.eldero.android.utils

/** Decryption of the user service's data (AES with the app password, see [AesUtil]). */
object CryptoUtils {
    @JvmStatic
    fun decrypt(key: String?, data: String?): String? = AesUtil.decrypt(data, key)
}
