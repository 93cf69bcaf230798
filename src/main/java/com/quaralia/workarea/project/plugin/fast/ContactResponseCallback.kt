package com.quaralia.workarea.project.plugin.fast

import com.google.gson.JsonObject

import unnamed.ResponseException
import unnamed.ResponseCallback

internal class ContactResponseCallback(
    private val successCallback: (JsonObject) -> Unit,
    private val errorCallback: (Exception) -> Unit
) : ResponseCallback<JsonObject>{

    override fun onResponse(response: JsonObject) {
        successCallback(response)
    }

    override fun onFailure(code: Int, msg: String?, result: JsonObject?) {
        // A null message becomes an empty string; the code and raw result travel inside
        // ResponseException.
        errorCallback(ResponseException(code, msg.orEmpty(), result))
    }
}
