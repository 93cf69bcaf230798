package com.quaralia.workarea.project.plugin.fast

import com.google.gson.JsonObject

import unnamed.ApiException2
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
        // ApiException2.
        errorCallback(ApiException2(code, msg.orEmpty(), result))
    }
}
