/*
 * Adapts a WplCallbackPluginOperation to the PluginWrapper contract under the names "provider" and
 * "callbackOperation". injectOperation must run before either invoke path. Both paths copy the
 * params, add the method name and call defaultInvoke. asyncInvoke passes the callbacks straight
 * through, while syncInvoke blocks on a latch until a callback fires.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.app.plugin.fast.WplCallbackPluginOperation
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import androidx.annotation.Keep
import unnamed.PluginOperation
import unnamed.PluginWrapper

@Keep
class WorkplatformWplCallbackPluginOperationFastWrapper: PluginWrapper<Context> {
    lateinit var operation: WplCallbackPluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        // The cast throws ClassCastException if any other operation type is injected.
        this.operation = operation as WplCallbackPluginOperation
    }

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "callbackOperation"

    override fun asyncInvoke(
        ctx: Context,
        method: String?,
        params: Map<String, String>?,
        extra: Any?,
        onSuccess: ((JsonObject?) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ) {
        // Works on a fresh mutable copy, or an empty map when params is null. A non-null method
        // replaces any "method" entry, so params {"method":"x"} with method "y" sends
        // {"method":"y"}.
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
        latch.await(500L, TimeUnit.MILLISECONDS)
        // The failure callback counts down but leaves resultSent false, so a failure ends up here.
        // A null message becomes Exception("invoke failed"), and an empty one becomes
        // TimeoutException. Setting the flag makes any later callback do nothing.
        if (!resultSent) {
            resultSent = true
            throw if (extraError.isNullOrEmpty()) TimeoutException() else Exception(extraError)
        }
        return bridgeResult
    }

    override fun provideWrapperLevel(): Int = 1
}
