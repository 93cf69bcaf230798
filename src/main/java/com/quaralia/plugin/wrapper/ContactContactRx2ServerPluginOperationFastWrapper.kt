/*
 * Wraps a ContactRx2ServerPluginOperation under provider "provider" and operation
 * "serverOperation". The operation field is filled only by injectOperation, whose cast throws
 * ClassCastException for any other PluginOperation type. Invoking before injection throws
 * UninitializedPropertyAccessException. asyncInvoke passes the merged parameter map and the
 * callbacks straight through. syncInvoke waits at most 500 ms on a CountDownLatch for a callback
 * to arrive.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.contact.plugin.fast.ContactRx2ServerPluginOperation
import com.google.gson.JsonObject
import unnamed.PluginOperation
import unnamed.PluginOperationWrapper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 实际处理业务和请求的 wrapper
 */
class ContactContactRx2ServerPluginOperationFastWrapper : PluginOperationWrapper<Context> {
    lateinit var operation: ContactRx2ServerPluginOperation
    override fun asyncInvoke(
        context: Context,
        method: String?,
        param: Map<String, String>?,
        nqtExtra: Any?,
        nqtDataCallback: ((JsonObject) -> Unit)?,
        nqtFailCallback: ((Exception) -> Unit)?
    ) {
        operation.defaultInvoke(
            context,
            (param?.toMutableMap() ?: HashMap()).apply { method?.also { put("method", it) } },
            nqtExtra,
            { nqtDataCallback?.invoke(it) },
            { nqtFailCallback?.invoke(it) }
        )
    }

    override fun injectOperation(operation: PluginOperation<Context>) {
        this.operation = operation as ContactRx2ServerPluginOperation
    }

    override fun provideProviderName(): String {
        return "provider"
    }
    override fun provideOperationName(): String {
        return "serverOperation"
    }

    override fun syncInvoke(context: Context, method: String?, param: Map<String, String>?, nqtExtra: Any?): JsonObject? {
        // 同步调用：最多等待 500ms 的回调结果，超时或失败则抛出异常
        var result: JsonObject? = null
        // Only the data callback sets this flag. After a failure it stays false, so the fail path
        // ends in the throw below with the stored message.
        var resultF = false
        var errorMessage: String? = null
        val waitChannel = CountDownLatch(1)

        operation.defaultInvoke(
            context,
            (param?.toMutableMap() ?: HashMap()).apply { method?.also { put("method", it) } },
            nqtExtra,
            {
                if (!resultF) {
                    result = it
                    resultF = true
                    waitChannel.countDown()
                }
            },
            {
                if (!resultF) {
                    // An exception with no message is reported as "invoke failed".
                    errorMessage = it.message ?: "invoke failed"
                    waitChannel.countDown()
                }
            }
        )
        // The boolean returned by await is ignored. A timeout and a callback are told apart only
        // by resultF and errorMessage.
        waitChannel.await(500L, TimeUnit.MILLISECONDS)

        return if (!resultF) {
            resultF = true
            throw if (errorMessage.isNullOrEmpty()) TimeoutException() else Exception(errorMessage)
        } else result
    }

    override fun provideWrapperLevel(): Int = 1
}
