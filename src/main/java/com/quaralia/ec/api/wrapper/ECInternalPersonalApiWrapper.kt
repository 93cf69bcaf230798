/*
 * Bridges the single changeOu operation of ECInternalPersonalApi to JavaScript under the API name
 * "internalpersonal" at level 1. invoke checks that ouGuid is a non-empty string before forwarding
 * the owner, params and callback to the api. Otherwise it answers at once with an error response.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECInternalPersonalApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import unnamed.Callback1
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

@Keep
class ECInternalPersonalApiWrapper : JsApiBridge<LifecycleOwner> {

    companion object {
        const val API_LEVEL = 1

        const val METHOD_CHANGE_OU = "changeOu"

    }

    /**
     * Built on first use and reused for every later call.
     */
    val api by lazy { ECInternalPersonalApi() }

    /**
     * Read only in the changeOu branch, after its check; it must be injected before a valid call
     * arrives.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    @Keep
    override fun provideApiName() = "internalpersonal"

    @Keep
    override fun provideApiLevel() = API_LEVEL

    @Keep
    override fun provideApi() = api

    @Keep
    override fun provideMethodNames() = arrayListOf(
        METHOD_CHANGE_OU,

        )

    /**
     * A new empty set on each call, for changeOu and any other name alike.
     */
    @Keep
    override fun provideCheckListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_CHANGE_OU -> {

            }

        }

    }

    @Keep
    override fun provideWhiteListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_CHANGE_OU -> {

            }

        }

    }

    @Keep
    override fun provideBlackListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_CHANGE_OU -> {

            }

        }

    }

    @Keep
    override fun injectLifecycleOwner(l: LifecycleOwner) {

        lifecycleOwner = l

    }

    @Keep
    override fun invoke(apiName: String?, methodName: String?, params: JsonObject?, callback: Callback1<in JsonObject?, Unit>?, callbacks: HashMap<String, Callback1<JsonObject, Unit>>?) {

        // Null or empty names return silently, without calling back.
        if (methodName.isNullOrEmpty()) {
            return
        }

        // Any name other than changeOu is dropped with no response.
        when (methodName) {

            METHOD_CHANGE_OU -> {
                // Required parameter must be present and a non-empty string
                run {
                    try {
                        val ouGuidValue = params?.get("ouGuid")
                        // {"ouGuid": ""} or {} yields "required string param: ouGuid"; a numeric
                        // ouGuid passes through its text form.
                        if (ouGuidValue == null || ouGuidValue.isJsonNull || params.get("ouGuid").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: ouGuid"))
                            return
                        }

                    } catch (e: Exception) {
                        // An object-valued ouGuid makes asString throw, and its text is returned
                        // as the error.
                        callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }

                }
                // Only here is lifecycleOwner read, so a failed check still answers even before an
                // owner is injected.
                api.changeOu(lifecycleOwner, params, callback)
            }

        }

    }

}
