/*
 * Holds an encryption type and its parameters; encryption counts as enabled only with a non-zero
 * type and at least one parameter.
 */
package com.quaralia.core.util.security

/**
 * How request data is encrypted: [securityType] 0 = none, 1 = AES (params: key, iv),
 * 2 = SM2 (params: the key).
 */
class SecurityParam(@JvmField val securityType: Int, @JvmField val securityParams: Array<String>?) {

    fun isSecurityEnable(): Boolean = securityType != 0 && !securityParams.isNullOrEmpty()
}
