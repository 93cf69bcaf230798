/*
 * Bridges the PluginWrapper calls to an EpointPushPluginOperation. injectOperation must run first
 * to store the operation, since the lateinit field is unset until then. Both invoke paths then
 * forward to its defaultInvoke with the method name folded into the parameters. asyncInvoke passes
 * outcomes straight to the optional callbacks; syncInvoke blocks on a latch until one of them
 * fires.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.epointpush.plugin.fast.EpointPushPluginOperation
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import unnamed.PluginOperation
import unnamed.PluginWrapper

/**
 * Adapts EpointPushPluginOperation to PluginWrapper ("epointpush.provider.operation"); the action
 * travels as the "method" param.
 */
class EpointpushEpointPushPluginOperationFastWrapper : PluginWrapper<Context> {
    lateinit var operation: EpointPushPluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        // Throws ClassCastException for any other PluginOperation.
        this.operation = operation as EpointPushPluginOperation
    }

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "operation"

    override fun asyncInvoke(
        ctx: Context?,
        method: String?,
        params: Map<String, String>?,
        extra: Any?,
        onSuccess: ((JsonObject?) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ) {
        // Copies params, or starts empty when they are null, then adds method under "method",
        // overwriting any "method" param. For example, params {"a":"1"} with method "send" gives
        // {"a":"1","method":"send"}; a null method adds nothing.
        operation.defaultInvoke(ctx, (params?.toMutableMap() ?: HashMap()).also { m -> method?.let { m["method"] = it } }, extra, { onSuccess?.invoke(it) }, { onFailure?.invoke(it) })
    }

    // Waits up to 500 ms for the answer; fails with the reported error or a timeout.
    override fun syncInvoke(ctx: Context?, method: String?, params: Map<String, String>?, extra: Any?): JsonObject? {
        var result: JsonObject? = null
        var error: String? = null
        val latch = CountDownLatch(1)
        operation.defaultInvoke(ctx, (params?.toMutableMap() ?: HashMap()).also { m -> method?.let { m["method"] = it } }, extra,
            { result = it; latch.countDown() }, { error = it.message ?: "invoke failed"; latch.countDown() })
        // await returns false when 500 ms pass without either callback.
        if (!latch.await(500L, TimeUnit.MILLISECONDS) || error != null) {
            throw if (error.isNullOrEmpty()) TimeoutException() else Exception(error)
        }
        return result
    }

    override fun provideWrapperLevel(): Int = 1
}
