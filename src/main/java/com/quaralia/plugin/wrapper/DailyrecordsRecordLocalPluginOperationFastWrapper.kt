/*
 * Adapts a RecordLocalPluginOperation to PluginWrapper so that it can be called either with
 * callbacks or as a blocking call. injectOperation must run before either invoke method, because
 * both read the lateinit operation field. Both invoke methods build a params map that carries the
 * method name and pass it to defaultInvoke. syncInvoke then blocks on a latch for at most 500 ms
 * and turns the outcome into a return value or an exception.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.dailyrecords.plugin.fast.RecordLocalPluginOperation
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import unnamed.PluginOperation
import unnamed.PluginWrapper

class DailyrecordsRecordLocalPluginOperationFastWrapper : PluginWrapper<Context> {
    lateinit var operation: RecordLocalPluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        // The cast throws ClassCastException for any other operation type.
        this.operation = operation as RecordLocalPluginOperation
    }

    override fun asyncInvoke(
        context: Context?,
        method: String?,
        params: Map<String, String>?,
        callback: Any?,
        onSuccess: ((JsonObject?) -> Unit)?,
        onError: ((Exception) -> Unit)?,
    ) {
        operation.defaultInvoke(
            context,
            (params?.toMutableMap() ?: HashMap<String, String>()).apply {
                // Any "method" key already in params is overwritten, and null params give an empty
                // map. For example, {id=7} with method "load" becomes {id=7, method=load}.
                method?.let { put("method", it) }
            },
            callback,
            { result -> onSuccess?.invoke(result) },
            { error -> onError?.invoke(error) },
        )
    }

    override fun syncInvoke(
        context: Context?,
        method: String?,
        params: Map<String, String>?,
        callback: Any?,
    ): JsonObject? {
        var resultValue: JsonObject? = null
        var completed = false
        val latch = CountDownLatch(1)
        var resultError: String? = null
        operation.defaultInvoke(
            context,
            (params?.toMutableMap() ?: HashMap<String, String>()).apply {
                method?.let { put("method", it) }
            },
            callback,
            { result ->
                if (!completed) {
                    resultValue = result
                    completed = true
                    latch.countDown()
                }
            },
            { error ->
                if (!completed) {
                    // This path never sets completed, so once the latch opens, the check below
                    // throws an Exception with this message. A null message becomes "invoke
                    // failed".
                    resultError = error.message ?: "invoke failed"
                    latch.countDown()
                }
            },
        )
        latch.await(500, TimeUnit.MILLISECONDS)
        // Not completed: either the error callback ran or nothing answered in time
        if (!completed) {
            completed = true
            val message = resultError
            throw if (message.isNullOrEmpty()) TimeoutException() else Exception(message)
        }
        return resultValue
    }

    override fun provideOperationName(): String = "localOperation"

    override fun provideProviderName(): String = "provider"

    override fun provideWrapperLevel(): Int = 1
}
