/*
 * Exposes an injected SsoServerPluginOperation as "serverOperation" of "provider", at wrapper
 * level 1. Both invoke paths forward a copied parameter map, tagged with the requested method
 * under "method", to defaultInvoke. syncInvoke turns the callback API into a blocking call bounded
 * by a 500 millisecond latch wait.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.sso.plugin.fast.SsoServerPluginOperation
import com.google.gson.JsonObject
import unnamed.PluginOperation
import unnamed.PluginOperationWrapper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class SsoSsoServerPluginOperationFastWrapper : PluginOperationWrapper<Context> {

    lateinit var operation: SsoServerPluginOperation

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "serverOperation"

    override fun provideWrapperLevel(): Int = 1

    override fun injectOperation(operation: PluginOperation<Context>) {
        // The operation must be an SsoServerPluginOperation, or the cast throws. Until this runs,
        // reading operation throws UninitializedPropertyAccessException.
        this.operation = operation as SsoServerPluginOperation
    }

    override fun asyncInvoke(
        context: Context,
        provideOperationName: String?,
        param: MutableMap<String, String>?,
        option: Any?,
        success: ((JsonObject?) -> Unit)?,
        error: ((Exception) -> Unit)?
    ) {
        // Copying through toMutableMap keeps the "method" insertion off the caller's map. A null
        // map starts empty.
        operation.defaultInvoke(context, (param?.toMutableMap() ?: HashMap<String, String>()).apply {
            provideOperationName?.also {
                this["method"] = provideOperationName
            }
        }, option, {
            success?.invoke(it)
        }, {
            error?.invoke(it)
        })
    }

    override fun syncInvoke(
        context: Context,
        provideOperationName: String?,
        param: MutableMap<String, String>?,
        option: Any?
    ): JsonObject? {
        var result: JsonObject? = null
        // Set once a result has been taken, so late callbacks are ignored
        var finished = false
        var error: String? = null
        val countDownLatch = CountDownLatch(1)

        operation.defaultInvoke(context, (param?.toMutableMap() ?: HashMap<String, String>()).apply {
            provideOperationName?.also {
                this["method"] = provideOperationName
            }
        }, option, {
            if (!finished) {
                result = it
                finished = true
                countDownLatch.countDown()
            }
        }, {
            if (!finished) {
                // The error path does not set finished, which routes the message into the throw
                // below. A null message becomes "invoke failed".
                error = it.message ?: "invoke failed"
                countDownLatch.countDown()
            }
        })

        // Whether the latch opened or timed out is not checked. For example, no callback within
        // 500 ms leaves finished false and error null, so a TimeoutException is thrown.
        countDownLatch.await(500, TimeUnit.MILLISECONDS)
        if (!finished) {
            finished = true
            throw if (error.isNullOrEmpty()) {
                TimeoutException()
            } else {
                Exception(error)
            }
        }
        // Reached only after a success callback, and may be null if the operation reported null.
        return result
    }

}
