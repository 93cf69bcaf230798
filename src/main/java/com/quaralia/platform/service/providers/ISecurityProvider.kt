/*
 * Declares string encryption and decryption driven by an optional SecurityParam. The WithFlag
 * variants add an integer flag, which in SecurityServiceImpl decides whether the SM2 key is passed
 * to the plugin.
 */
package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import unnamed.IProvider
import androidx.annotation.Keep

/**
 * 加解密组件
 */
@Keep
interface ISecurityProvider : IProvider {

    fun decrypt(secretText: String, param: SecurityParam?): String
    fun encrypt(clearText: String, param: SecurityParam?): String
    fun decryptWithFlag(secretText: String, param: SecurityParam?, flag: Int): String
    fun encryptWithFlag(clearText: String, param: SecurityParam?, flag: Int): String
}
