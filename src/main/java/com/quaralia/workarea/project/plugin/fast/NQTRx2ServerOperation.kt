/*
 * Plugin operation named "contact" that forwards each call to one ContactAction, adapting its
 * response callback to plain success and error lambdas.
 */
package com.quaralia.workarea.project.plugin.fast

import android.content.Context

import com.google.gson.JsonObject

import unnamed.ContactAction
import androidx.annotation.Keep
import unnamed.PluginOperation

@Keep
class NQTRx2ServerOperation : PluginOperation<Context>{

    /**
     * Created on first use and reused for every later invoke on this instance.
     */
    val action by lazy(ContactActionFactory)

    override fun providePluginName(): String = "contact"

    override fun defaultInvoke(
        context: Context?,
        params: Map<String, String>?,
        extra: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit
    ){
        action.invoke(context, params, ContactResponseCallback(successCallback, errorCallback))
    }
}
