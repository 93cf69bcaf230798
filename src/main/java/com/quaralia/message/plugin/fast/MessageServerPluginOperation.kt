/*
 * Runs a message-center operation on the platform for the plugin named "message". defaultInvoke
 * hands the context and params to a lazily created MessageServerOperation and relays its
 * ResponseCallback to the caller's two lambdas, passing the JsonObject through unchanged on
 * success. The body argument is not forwarded.
 */
package com.quaralia.message.plugin.fast

import android.content.Context

import com.google.gson.JsonObject

import unnamed.ApiException
import unnamed.MessageServerOperation
import unnamed.PluginOperation
import unnamed.ResponseCallback

/*
平台接口执行入口
对开放出来的消息中心操作进行统一，失败时统一包装为 ApiException
 */
open class MessageServerPluginOperation : PluginOperation<Context> {

    /**
     * Created on the first invoke and reused by every later call on this instance.
     */
    private val operation: MessageServerOperation by lazy {
        MessageServerOperation()
    }

    override fun providePluginName(): String {
        return "message"
    }

    override fun defaultInvoke(
        context: Context?,
        params: Map<String, String>?,
        body: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        operation.invoke(context, params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject) {
                successCallback(response)
            }

            override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                // A null message becomes an empty string; the status code and any raw response are
                // kept in the ApiException.
                errorCallback(ApiException(code, message ?: "", response))
            }

        })
    }

}
