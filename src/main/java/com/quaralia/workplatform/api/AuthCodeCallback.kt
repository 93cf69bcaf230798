/*
 * Adapts an ApiObserver to a nullable JSON callback: a success hands the result object on, and a
 * failure hands on a message string instead.
 */
package com.quaralia.workplatform.api

import com.quaralia.app.R
import com.google.gson.JsonObject
import unnamed.ApiObserver
import unnamed.AppContext
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

class AuthCodeCallback(callback: ((JsonObject) -> Unit)?) : ApiObserver<JsonObject>() {

    private val callback: ((JsonObject) -> Unit)? = callback

    override fun onSuccess(result: JsonObject?) {
        callback?.invokeWithJsonElement(result)
    }

    override fun onFailure(errorCode: Int, exceptionMsg: String?, result: JsonObject?) {
        // Uses the localized auth-error text when the failure carries no message.
        callback?.invokeWithJsonString(exceptionMsg ?: AppContext.getApplication().getString(R.string.wpl_warn_auth_error))
    }

}
