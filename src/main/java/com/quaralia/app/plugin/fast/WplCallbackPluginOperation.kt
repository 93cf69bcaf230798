/*
 * Exposes a lazily built WplCallbackOperation as a plugin method under the "workplatform" plugin
 * name. Each result it reports through ResponseCallback is passed on to the success or error
 * lambda supplied by the caller of defaultInvoke.
 */
package com.quaralia.app.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ApiException
import androidx.annotation.Keep
import unnamed.PluginMethodBase
import unnamed.ResponseCallback
import unnamed.WplCallbackOperation

@Keep
open class WplCallbackPluginOperation : PluginMethodBase<Context> {

    /**
     * Built on the first defaultInvoke and then reused by every later call on this instance.
     */
    private val operation by lazy {
        WplCallbackOperation()
    }

    override fun providePluginName(): String {
        return "workplatform"
    }

    override fun defaultInvoke(
        holder: Context?,
        params: Map<String, String>?,
        dataHolder: Any?,
        successCallback: (JsonObject?) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {

        operation.invoke(holder, params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                successCallback.invoke(response)
            }

            override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                // A null message becomes an empty string, the numeric code is carried inside the
                // ApiException, and the failure's response body is dropped.
                errorCallback.invoke(ApiException(code, message ?: ""))
            }

        })
    }
}
