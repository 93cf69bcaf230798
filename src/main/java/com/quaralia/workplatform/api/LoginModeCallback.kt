/*
 * Turns a token-login result into a login_mode value for H5. On success, tablets always get 1;
 * other devices get 1 only when WplAuthManager.needsPostLoginPage is set, otherwise 0. On failure,
 * an error response carries the message.
 */
package com.quaralia.workplatform.api

import com.google.gson.JsonObject
import unnamed.ActivityResolver
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.LoginUtils
import unnamed.MessageFactory
import unnamed.ResponseCallback
import unnamed.WplAuthManager

class LoginModeCallback(
    private val lifecycleOwner: LifecycleHost,
    private val callback: ((JsonObject?) -> Unit)?
) : ResponseCallback<JsonObject> {
    override fun onResponse(result: JsonObject?) {
        val activity = ActivityResolver.resolveActivity(lifecycleOwner)
        // An unresolved activity is treated as a non-tablet and uses the post-login-page flag.
        if (activity != null && LoginUtils.isTablet(activity)) {
            callback?.invoke(MessageFactory.successResponse(JsonObject().apply {
                addProperty("login_mode", 1)
            }))
        } else {
            val loginStatus = if (WplAuthManager.needsPostLoginPage) 1 else 0
            callback?.invoke(MessageFactory.successResponse(JsonObject().apply {
                addProperty("login_mode", loginStatus)
            }))
        }
    }

    override fun onFailure(code: Int, message: String?, result: JsonObject?) {
        // A null message becomes an empty error text.
        callback?.invoke(MessageFactory.errorResponse(message ?: ""))
    }
}
