package com.quaralia.plugin.wrapper

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.arcface.plugin.fast.ArcfacePluginOperation
import unnamed.PluginOperation
import unnamed.PluginWrapper

/** Part of the face plugin stand-in: joins ArcfacePluginOperation to "arcface.provider.operation". */
class ArcfaceArcfacePluginOperationFastWrapper : PluginWrapper<Context> {
    lateinit var operation: ArcfacePluginOperation

    override fun injectOperation(operation: PluginOperation<Context>) {
        this.operation = operation as ArcfacePluginOperation
    }

    override fun asyncInvoke(
        context: Context?, action: String?, params: Map<String, String>?, jBimObj: Any?,
        successCallback: ((JsonObject) -> Unit)?, errorCallback: ((Exception) -> Unit)?
    ) = operation.defaultInvoke(context, params, jBimObj, { successCallback?.invoke(it) }, { errorCallback?.invoke(it) })

    override fun syncInvoke(context: Context?, action: String?, params: Map<String, String>?, jBimObj: Any?): JsonObject? {
        var result: JsonObject? = null
        operation.defaultInvoke(context, params, jBimObj, { result = it }, { throw it })
        return result
    }

    override fun provideProviderName(): String = "provider"

    override fun provideOperationName(): String = "operation"

    override fun provideWrapperLevel(): Int = 1
}
