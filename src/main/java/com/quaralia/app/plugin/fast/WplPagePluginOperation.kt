/*
 * Exposes a lazily built WplPageOperation as a "workplatform" plugin method. Each ResponseCallback
 * result is passed on to the caller's success or error lambda. Which WplPageOperation overload
 * runs depends on whether a dataHolder was passed.
 */
package com.quaralia.app.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ApiException
import androidx.annotation.Keep
import unnamed.PluginMethodBase
import unnamed.ResponseCallback
import unnamed.WplPageOperation

@Keep
open class WplPagePluginOperation : PluginMethodBase<Context> {

    private val operation by lazy {
        WplPageOperation()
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

        // A non-null dataHolder goes to the four-argument overload. The return after it keeps the
        // three-argument call below from also running, which would otherwise start a second
        // operation for the same request.
        dataHolder?.let {
            operation.invoke(holder, params, dataHolder, object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    successCallback.invoke(response)
                }

                override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                    // A null message becomes an empty string, and the failure's response body is
                    // discarded.
                    errorCallback.invoke(ApiException(code, message ?: ""))
                }

            })
            return
        }

            // This call is reached only when dataHolder is null. It maps the callbacks the same
            // way, without the extra argument.
            operation.invoke(holder, params,object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    successCallback.invoke(response)
                }

                override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                    errorCallback.invoke(ApiException(code, message ?: ""))
                }

            })

    }
}
