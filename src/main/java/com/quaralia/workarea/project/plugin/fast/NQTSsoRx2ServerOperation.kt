/*
 * Plugin operation named "sso" that hands every invoke to a single SsoAction, wrapping the success
 * and error lambdas in SsoResponseCallback.
 */
package com.quaralia.workarea.project.plugin.fast

import android.content.Context

import com.google.gson.JsonObject

import androidx.annotation.Keep
import unnamed.PluginOperation
import unnamed.SsoAction

@Keep
class NQTSsoRx2ServerOperation : PluginOperation<Context>{

    /**
     * Built by SsoActionFactory only on first access, then shared by all calls on this operation.
     */
    val action by lazy(SsoActionFactory)

    override fun providePluginName(): String = "sso"

    override fun defaultInvoke(
        context: Context?,
        params: Map<String, String>?,
        body: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit
    ){
        // Context and params pass through unchanged; body is ignored.
        action.invoke(context, params, SsoResponseCallback(successCallback, errorCallback))
    }
}
