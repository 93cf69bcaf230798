/*
 * Adapts a WplPagePluginOperation to the PluginWrapper contract under the names "provider" and
 * "openNewPage". injectOperation sets the operation and must be called first. Each invoke folds
 * the method into a copy of the params before calling defaultInvoke. syncInvoke turns the callback
 * pair into a blocking return or a thrown exception.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.app.plugin.fast.WplPagePluginOperation
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import androidx.annotation.Keep
import unnamed.PluginOperation
import unnamed.PluginWrapper

@Keep
class WorkplatformWplPagePluginOperationFastWrapper: PluginWrapper<Context> {
    lateinit var operation: WplPagePluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        // Injecting a different operation type fails here with ClassCastException.
        this.operation = operation as WplPagePluginOperation
    }

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "openNewPage"

    override fun asyncInvoke(
        ctx: Context,
        method: String?,
        params: Map<String, String>?,
        extra: Any?,
        onSuccess: ((JsonObject?) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ) {
        // The caller's map is never modified. Null params start from an empty HashMap, and a null
        // method adds no "method" key.
        operation.defaultInvoke(ctx, (params?.toMutableMap() ?: HashMap()).also { m -> method?.let { m.put("method", it) } }, extra, { onSuccess?.invoke(it) }, { onFailure?.invoke(it) })
    }

    // Waits up to 500 ms for the callback; fails with the reported error or a timeout.
    override fun syncInvoke(ctx: Context, method: String?, params: Map<String, String>?, extra: Any?): JsonObject? {
        var bridgeResult: JsonObject? = null
        var resultSent = false
        val latch = CountDownLatch(1)
        var extraError: String? = null
        operation.defaultInvoke(ctx, (params?.toMutableMap() ?: HashMap()).also { m -> method?.let { m.put("method", it) } }, extra, { if (!resultSent) {
            bridgeResult = it
            resultSent = true
            latch.countDown()
        } }, { if (!resultSent) {
            extraError = it.message ?: "invoke failed"
            latch.countDown()
        } })
        // The return value is ignored. Whether the latch was released or timed out, resultSent
        // alone decides what happens next.
        latch.await(500L, TimeUnit.MILLISECONDS)
        // Only a success sets resultSent. A reported error throws its message, and an empty
        // message or no callback at all throws TimeoutException. The flag then blocks late
        // callbacks.
        if (!resultSent) {
            resultSent = true
            throw if (extraError.isNullOrEmpty()) TimeoutException() else Exception(extraError)
        }
        return bridgeResult
    }

    override fun provideWrapperLevel(): Int = 1
}
