/*
 * Connects the three login-state calls of ECLoginApi to JavaScript under the API name "login" at
 * level 1. invoke makes no parameter checks and routes each known method name straight to the api.
 * It passes the injected lifecycle owner to dealLoginResult and saveToken and leaves it out for
 * isLogin. The check, white and black sets are empty for every method name.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECLoginApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import unnamed.Callback1
import androidx.lifecycle.LifecycleOwner

@Keep
class ECLoginApiWrapper : JsApiBridge<LifecycleOwner> {

    companion object {
        const val API_LEVEL = 1

        const val METHOD_IS_LOGIN = "isLogin"

        const val METHOD_SAVE_TOKEN = "saveToken"

        const val METHOD_DEAL_LOGIN_RESULT = "dealLoginResult"

    }

    /**
     * Lazily built on first access and shared by all later calls.
     */
    val api by lazy { ECLoginApi() }

    /**
     * Only the dealLoginResult and saveToken branches read it, so isLogin works even if
     * injectLifecycleOwner was never called.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    @Keep
    override fun provideApiName() = "login"

    @Keep
    override fun provideApiLevel() = API_LEVEL

    @Keep
    override fun provideApi() = api

    @Keep
    override fun provideMethodNames() = arrayListOf(
        METHOD_DEAL_LOGIN_RESULT,
        METHOD_IS_LOGIN,
        METHOD_SAVE_TOKEN,

        )

    @Keep
    override fun provideCheckListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_IS_LOGIN -> {

            }

            METHOD_SAVE_TOKEN -> {

            }

            METHOD_DEAL_LOGIN_RESULT -> {

            }

        }

    }

    @Keep
    override fun provideWhiteListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_IS_LOGIN -> {

            }

            METHOD_SAVE_TOKEN -> {

            }

            METHOD_DEAL_LOGIN_RESULT -> {

            }

        }

    }

    @Keep
    override fun provideBlackListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_IS_LOGIN -> {

            }

            METHOD_SAVE_TOKEN -> {

            }

            METHOD_DEAL_LOGIN_RESULT -> {

            }

        }

    }

    @Keep
    override fun injectLifecycleOwner(l: LifecycleOwner) {

        lifecycleOwner = l

    }

    @Keep
    override fun invoke(apiName: String?, methodName: String?, params: JsonObject?, callback: Callback1<in JsonObject?, Unit>?, callbacks: HashMap<String, Callback1<JsonObject, Unit>>?) {

        // Null or empty names return without invoking the callback.
        if (methodName.isNullOrEmpty()) {
            return
        }

        // Unknown names fall through with no response.
        when (methodName) {

            METHOD_DEAL_LOGIN_RESULT -> {
                api.dealLoginResult(lifecycleOwner, params, callback)
            }

            METHOD_IS_LOGIN -> {
                // Gets only params and callback; a null params object is passed unchanged.
                api.isLogin(params, callback)
            }

            METHOD_SAVE_TOKEN -> {
                // No checks: params are forwarded exactly as received, possibly null.
                api.saveToken(lifecycleOwner, params, callback)
            }

        }

    }

}
