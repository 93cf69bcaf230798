/*
 * Adapts a MessageServerPluginOperation to PluginWrapper<Context> so that its callback-driven
 * defaultInvoke can be used either asynchronously or as a blocking call. injectOperation must run
 * first. Both invoke methods then copy the params, add the action under "method" and pass them
 * with the body to defaultInvoke.
 */
package com.quaralia.plugin.wrapper

import android.content.Context
import com.quaralia.message.plugin.fast.MessageServerPluginOperation
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import unnamed.PluginOperation
import unnamed.PluginWrapper

class MessageMessageServerPluginOperationFastWrapper : PluginWrapper<Context> {
    /**
     * Set only by injectOperation; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var operation: MessageServerPluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        // An operation of any other type makes this cast throw ClassCastException.
        this.operation = operation as MessageServerPluginOperation
    }

    override fun asyncInvoke(
        context: Context?,
        action: String?,
        params: Map<String, String>?,
        jBimObj: Any?,
        successCallback: ((JsonObject) -> Unit)?,
        errorCallback: ((Exception) -> Unit)?
    ) {
        // Copying leaves the caller's map untouched, and a null map becomes an empty one.
        val fixParams = params?.toMutableMap() ?: HashMap<String, String>().apply {
        }
        action?.let {
            // This overwrites any "method" entry already in params, so the action argument wins.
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
        // If defaultInvoke reports before returning, the count is already zero and this returns at
        // once. The await result is ignored because done alone marks success.
        latch.await(500, TimeUnit.MILLISECONDS)
        if (!done) {
            // This is set before throwing so that a success arriving after the wait is dropped.
            done = true
            // An error whose message is "" rather than null lands here and is thrown as a timeout.
            if (errorMessage.isNullOrEmpty()) {
                throw TimeoutException()
            } else {
                throw Exception(errorMessage)
            }
        }
        return result
    }

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "serverOperation"

    override fun provideWrapperLevel(): Int = 1

}
