/*
 * Adapts an API observer to a JS bridge callback: an error passes only its message to applyFail,
 * and a successful map goes to applySuccess.
 */
package com.quaralia.app.jsapi

import com.quaralia.ejs.jsbridge.Callback
import com.google.gson.JsonObject
import unnamed.ApiObserver

class ResultCallback(private val callback: Callback) : ApiObserver<Map<String, Any>>() {
    override fun onError(code: Int, msg: String, jsonObject: JsonObject) {
        callback.applyFail(msg)
    }

    override fun onSuccess(map: Map<String, Any>) {
        callback.applySuccess(map)
    }
}
