/*
 * Two-way text transform contract; flag defaults to 0, and either result may be null.
 */
package com.quaralia.ec.ecservice

import unnamed.IBaseServiceProvider

/** Encrypts and decrypts text for util.encrypt/decrypt with the host app's algorithms. */
interface IECInternalSecurityProvider : IBaseServiceProvider {
    fun encrypt(text: String, securityParam: Pair<Int, Array<String>>?, flag: Int = 0): String?
    fun decrypt(text: String, securityParam: Pair<Int, Array<String>>?, flag: Int = 0): String?
}
