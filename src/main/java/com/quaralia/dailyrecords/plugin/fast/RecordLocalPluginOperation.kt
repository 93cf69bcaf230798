/*
 * Exposes LocalOperationAction as a plugin named dailyrecords, and turns its ResponseCallback into
 * the success and error lambdas that the PluginOperation contract passes in.
 */
package com.quaralia.dailyrecords.plugin.fast

import android.content.Context
import com.quaralia.dailyrecords.plugin.LocalOperationAction
import com.google.gson.JsonObject
import unnamed.ApiException
import unnamed.PluginOperation
import unnamed.ResponseCallback

class RecordLocalPluginOperation : PluginOperation<Context?> {
    /**
     * Created on the first defaultInvoke and reused for every later call.
     */
    private val action by lazy { LocalOperationAction() }

    override fun providePluginName(): String {
        return "dailyrecords"
    }

    override fun defaultInvoke(
        c: Context?,
        param: Map<String, String?>?,
        body: Any?,
        successCallback: (JsonObject?) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        action.invoke(
            c,
            param,
            object : ResponseCallback<JsonObject> {

                override fun onResponse(data: JsonObject?) {
                    successCallback.invoke(data)
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    // A failure's code and data travel inside an ApiException, and a null message
                    // becomes an empty string.
                    errorCallback.invoke(ApiException(code, message ?: "", data))
                }
            })
    }
}
