/*
 * Acts as the plugin entry point named ejs. Each call goes to a lazily created
 * EjsOperationHandler, and its callback is converted into the plugin's success and error lambdas.
 * Building an instance also registers the top-activity lifecycle callbacks, starts the startup
 * tasks on a background thread and schedules offline flushes.
 */
package com.quaralia.ejs.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import unnamed.ResponseException
import unnamed.AppContext
import unnamed.EjsOperationHandler
import unnamed.EjsStartupTasks
import unnamed.IPluginOperation
import androidx.annotation.Keep
import unnamed.OfflineFetchManager
import unnamed.ResponseCallback
import unnamed.TopActivityHolder
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

@Keep
open class EjsPagePluginOperation : IPluginOperation<Context> {
    val operation by lazy {
        EjsOperationHandler()
    }

    private var alreadyInitialized = false

    /**
     * The flag belongs to the instance and starts false, so every new instance runs firstInit.
     */
    init {
        if (!alreadyInitialized) {
            firstInit()
        }
    }

    private fun firstInit() {
        AppContext.getApplication().registerActivityLifecycleCallbacks(TopActivityHolder.activityLifecycleCallbacks)
        // Runs prepare and then preload on an io thread so that construction does not block; a
        // failure is printed and not rethrown.
        Observable.just(1).observeOn(Schedulers.io()).subscribe({
            EjsStartupTasks.prepare()
            EjsStartupTasks.preload()
        }, {
            it.printStackTrace()
        })
        OfflineFetchManager.scheduleFlush()

        alreadyInitialized = true
    }

    override fun defaultInvoke(
        context: Context?,
        params: Map<String, String>?,
        callbackId: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        operation.invoke(context, params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject) {
                successCallback.invoke(response)
            }

            override fun onFailure(
                errorCode: Int,
                errorMessage: String?,
                response: JsonObject?,
            ) {
                // A null message becomes an empty string, while the error code and the raw
                // response are kept in the exception.
                errorCallback.invoke(
                    ResponseException(
                        errorCode,
                        errorMessage ?: "",
                        response
                    )
                )
            }

        })
    }

    override fun providePluginName(): String {
        return "ejs"
    }
}
