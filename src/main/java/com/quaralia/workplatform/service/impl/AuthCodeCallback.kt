/*
 * Receives the result of requesting an auth code for an isisv applet. On success, the response
 * object is added to the bean's params under "code" and the request is granted. An HTTP-style 400
 * starts the interactive WplAuthManager authorization, whose string result AuthResultCallback
 * handles. Any other failure refuses with the server message.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean
import com.google.gson.JsonObject
import unnamed.ApiObserver
import unnamed.WplAuthManager
import androidx.lifecycle.LifecycleOwner

class AuthCodeCallback(
    private val lifecycleOwner: LifecycleOwner,
    private val appKey: String,
    private val scope: String,
    private val activeBean: ECAuthorityActiveBean
) : ApiObserver<JsonObject>() {
    override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
        // Only 400 leads to the interactive consent flow; every other code refuses immediately.
        if (code == 400) {
            WplAuthManager.authorize(
                lifecycleOwner, appKey, scope, AuthResultCallback(activeBean)::handleAuthResult
            )
        } else {
            activeBean.onRefusedCallback(msg)
        }
    }

    override fun onSuccess(data: JsonObject?) {
        // If params is null, nothing is added, but the request is still granted.
        activeBean.params?.add("code", data)
        activeBean.onGrantedCallback()
    }
}
