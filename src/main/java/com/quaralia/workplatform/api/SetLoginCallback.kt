/*
 * Completes an SMS-token save. On success it marks the common info provider as logged in, stores
 * the login status "0" and calls back with no arguments. On failure it returns the message as a
 * string.
 */
package com.quaralia.workplatform.api

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.WplAuthManager
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

class SetLoginCallback(
    private val callback: ((JsonObject?) -> Unit)?
) : ResponseCallback<JsonObject> {
    override fun onResponse(result: JsonObject?) {
        // The login flag is set before the callback, so H5 sees the logged-in state if it queries
        // right after.
        ServiceLocator.get(ICommonInfoProvider::class.java).setLogin(true)
        WplAuthManager.saveLoginStatus("0")
        callback?.invokeWithJsonElement()
    }

    override fun onFailure(code: Int, message: String?, result: JsonObject?) {
        callback?.invokeWithJsonString(message)
    }
}
