/*
 * Registers a plugin named "ui". Its default invocation does nothing and calls neither the success
 * nor the error callback.
 */
package com.quaralia.ui.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.PluginOperation

class UIProviderPluginOperation : PluginOperation<Context> {
    override fun providePluginName(): String {
        return "ui"
    }

    override fun defaultInvoke(
        lifecycleOwner: Context?,
        type: Map<String, String>?,
        data: Any?,
        successCallback: (JsonObject?) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
    }
}
