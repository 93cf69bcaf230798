/*
 * Weex invokes call on the UI thread. Until loadMessageCenter has run, every call answers with the
 * not-supported error. Results go back to the card as fastjson values, and destroy drops the API
 * groups when the activity is destroyed.
 */
package com.quaralia.ec.weex

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.ec.serviceprovider.IECApiServiceProvider
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.util.concurrent.atomic.AtomicInteger
import unnamed.ApiManager
import unnamed.ResponseBuilder
import unnamed.ServiceLocator

/**
 * The "ejs" module of a Weex card (registered per card instance by [ECWeexCardView]): the card's
 * JS calls a native API group.method with [call] and gets the answer through its callback, the
 * same APIs an applet's web page reaches over the JS bridge.
 */
class ECWeexMessageModule : WXModule() {

    /** The card's API groups; set by [loadMessageCenter]. */
    var apiWrapperPackage: ApiManager? = null
        private set

    /** Binds the module to [cardView]: the default API groups plus those the host app adds for its applet. */
    fun loadMessageCenter(cardView: ECWeexCardView) {
        // A HashSet, so an extra group that repeats a default name is registered only once.
        val names = hashSetOf("event", "device", "io", "miniH5", "navigator", "page", "runtime", "storage", "ui", "util", "stream", "audio")
        // With no provider, or a null list, only the default groups are registered.
        ServiceLocator.getOrNull(IECApiServiceProvider::class.java)?.provideExtraApiConfigs(cardView.getCardAppId(), cardView)
            ?.let { names.addAll(it) }
        apiWrapperPackage = ApiManager(cardView).apply { registerApis(names) }
        // Tells observers of the card's LiveData that calls can now be served.
        cardView.initMessageCenterLiveData.value = true
    }

    /**
     * Calls [apiName].[methodName] with [params] (a JSON object or its text). Event subscriptions
     * ("event" group) answer more than once, so their callback is kept alive.
     */
    @JSMethod(uiThread = true)
    fun call(apiName: String?, methodName: String?, params: Any?, callback: JSCallback?) {
        // Text that is not a JSON object gives null params instead of failing the call. Other
        // values, such as maps from Weex, are round-tripped through fastjson text into a Gson
        // object.
        val json = when (params) {
            is JsonObject -> params
            is String -> runCatching { JsonParser.parseString(params).asJsonObject }.getOrNull()
            null -> null
            else -> runCatching { JsonParser.parseString(com.alibaba.fastjson.JSON.toJSONString(params)).asJsonObject }.getOrNull()
        }
        val keep = apiName == "event"
        // Converts the Gson result to a fastjson value through its text, with a null result
        // becoming an empty object.
        val reply: (JsonObject?) -> Unit = { result ->
            val data = com.alibaba.fastjson.JSON.parse((result ?: JsonObject()).toString())
            if (keep) callback?.invokeAndKeepAlive(data) else callback?.invoke(data)
        }
        val wrapper = apiWrapperPackage?.getWrapper(apiName)
            ?: return reply(ResponseBuilder.errorResponse("$apiName is not supported"))
        // Each call takes a new id from the shared counter (weex_1, weex_2 and so on), so ids are
        // unique across all cards in the process.
        wrapper.invoke("weex_${ports.incrementAndGet()}", methodName, json, reply)
    }

    fun destroy() {
        apiWrapperPackage?.clear()
        apiWrapperPackage = null
    }

    override fun onActivityDestroy() = destroy()

    companion object {
        private val ports = AtomicInteger()
    }
}
