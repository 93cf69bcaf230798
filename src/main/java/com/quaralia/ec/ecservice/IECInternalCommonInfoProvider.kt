/*
 * Read-only contract the container queries for host facts. The security setting arrives as a
 * non-null pair of type and keys rather than as a SecurityParam object.
 */
package com.quaralia.ec.ecservice

import org.json.JSONObject
import unnamed.IBaseServiceProvider

/**
 * What the EC container needs to know of the host app: the platform REST url (the app centre is
 * under it), the logged-in user, the request encryption (type 0 none / 1 AES / 2 SM2 and its keys)
 * and the main task.
 */
interface IECInternalCommonInfoProvider : IBaseServiceProvider {
    val platformRestUrl: String?
    val userInfo: JSONObject?
    fun getSecurityParam(): Pair<Int, Array<String>>
    fun isMainActivityAlive(): Boolean
    fun getTaskId(): Int
}
