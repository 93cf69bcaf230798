/*
 * Reports the outcome of a face login to H5 and the host screen. On success it records an
 * operation, routes the activity onward and then finishes it. On failure, code 1001 returns a null
 * element without a toast, and any other code toasts the message and returns it as a string.
 */
package com.quaralia.workplatform.api

import com.google.gson.JsonObject
import unnamed.ActivityResolver
import unnamed.DailyRecordLogger
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.ResponseCallback
import unnamed.ToastUtil
import unnamed.WplAuthManager
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

class FaceLoginCallback(
    private val lifecycleOwner: LifecycleHost,
    private val callback: ((JsonObject?) -> Unit)?
) : ResponseCallback<JsonObject> {
    override fun onResponse(result: JsonObject?) {
        DailyRecordLogger.recordOperation("0")
        ActivityResolver.resolveActivity(lifecycleOwner)?.let { activity ->
            WplAuthManager.routeToMainIfNeeded(activity)
            // Finishing comes after routing so the next screen is launched from a live activity.
            activity.finish()
        }
    }

    override fun onFailure(code: Int, message: String?, result: JsonObject?) {
        if (code == 1001) {
            callback?.invokeWithJsonElement(null)
        } else {
            ToastUtil.showError(message)
            callback?.invokeWithJsonString(message)
        }
    }
}
