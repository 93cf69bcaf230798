/*
 * Wraps an SmPluginOperation in PluginWrapper<Context>. Calls are forwarded to its defaultInvoke,
 * with the action placed in the params under "method". syncInvoke blocks for up to 500 ms on a
 * latch and turns the callback outcome into a returned JSON object or a thrown exception.
 * injectOperation has to be called before any invoke.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.sm.plugin.fast.SmPluginOperation
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import unnamed.PluginOperation
import unnamed.PluginWrapper

class SmSmPluginOperationFastWrapper : PluginWrapper<Context> {
    /**
     * Assigned only in injectOperation; any earlier use throws
     * UninitializedPropertyAccessException.
     */
    lateinit var operation: SmPluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        // Passing an operation that is not an SmPluginOperation throws ClassCastException here.
        this.operation = operation as SmPluginOperation
    }

    override fun asyncInvoke(
        context: Context?,
        action: String?,
        params: Map<String, String>?,
        jBimObj: Any?,
        successCallback: ((JsonObject) -> Unit)?,
        errorCallback: ((Exception) -> Unit)?
    ) {
        // Works on a copy, so the caller's map is never modified; null params start as an empty
        // map.
        val fixParams = params?.toMutableMap() ?: HashMap<String, String>().apply {
        }
        action?.let {
            // A non-null action replaces any "method" key the caller supplied.
            fixParams["method"] = it
        }
        operation.defaultInvoke(
            context = context,
            params = fixParams,
            body = jBimObj,
            successCallback = {
                successCallback?.invoke(it)
            },
            errorCallback = {
                errorCallback?.invoke(it)
            }
        )
    }

    override fun syncInvoke(
        context: Context?,
        action: String?,
        params: Map<String, String>?,
        jBimObj: Any?
    ): JsonObject? {
        var done = false
        val latch = CountDownLatch(1)
        var result: JsonObject? = null
        var errorMessage: String? = null
        val fixParams = params?.toMutableMap() ?: HashMap<String, String>().apply {
        }
        action?.let {
            fixParams["method"] = it
        }
        operation.defaultInvoke(
            context = context,
            params = fixParams,
            body = jBimObj,
            successCallback = {
                if (done) return@defaultInvoke
                result = it
                done = true
                latch.countDown()
            },
            errorCallback = {
                if (done) return@defaultInvoke
                // done stays unset so the caller raises this message
                errorMessage = it.message ?: "invoke failed"
                latch.countDown()
            }
        )
        // The latch has a count of one, so whichever callback fires first releases the wait.
        // Otherwise the wait ends after 500 ms.
        latch.await(500, TimeUnit.MILLISECONDS)
        if (!done) {
            // This blocks a late successCallback from writing result once the caller has already
            // been failed.
            done = true
            // A null message was replaced with "invoke failed", but an empty one still ends up as
            // a TimeoutException.
            if (errorMessage.isNullOrEmpty()) {
                throw TimeoutException()
            } else {
                throw Exception(errorMessage)
            }
        }
        return result
    }

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "operation"

    override fun provideWrapperLevel(): Int = 1

}
