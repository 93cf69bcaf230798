/*
 * Bridges a ResponseCallback for chat opening to a nullable JSON callback, turning a response into
 * an empty success and a failure into its message.
 */
package com.quaralia.workplatform.api

import com.google.gson.JsonObject
import unnamed.ResponseCallback
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

class MessageCallback(callback: ((JsonObject) -> Unit)?) : ResponseCallback<JsonObject> {

    private val callback: ((JsonObject) -> Unit)? = callback

    override fun onResponse(result: JsonObject?) {
        // The response object itself is not passed on.
        callback?.invokeWithJsonElement()
    }

    override fun onFailure(errorCode: Int, exceptionMsg: String?, result: JsonObject?) {
        callback?.invokeWithJsonString(exceptionMsg)
    }

}
