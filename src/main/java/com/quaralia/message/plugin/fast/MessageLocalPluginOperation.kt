/*
 * Runs a message-center operation locally for the plugin named "message". defaultInvoke hands the
 * context and params to a lazily created MessageLocalOperation and relays its ResponseCallback to
 * the caller's two lambdas, passing the JsonObject through unchanged on success. The data argument
 * is not forwarded.
 */
package com.quaralia.message.plugin.fast

import android.content.Context

import com.google.gson.JsonObject

import unnamed.ApiException
import unnamed.MessageLocalOperation
import unnamed.PluginOperation
import unnamed.ResponseCallback

/*
本地接口执行入口
对开放出来的消息中心操作进行统一，失败时统一包装为 ApiException
 */
open class MessageLocalPluginOperation : PluginOperation<Context> {

    private val operation: MessageLocalOperation by lazy {
        MessageLocalOperation()
    }

    override fun providePluginName(): String {
        return "message"
    }

    override fun defaultInvoke(
        context: Context?,
        params: Map<String, String>?,
        data: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        operation.invoke(context, params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject) {
                successCallback(response)
            }

            override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                // A null message becomes an empty string, so the ApiException always has text; the
                // code and any raw response are kept.
                errorCallback(ApiException(code, message ?: "", response))
            }

        })
    }

}
