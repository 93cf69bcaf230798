/*
 * Adds utility calls for pages. It reads preview URLs from the user info of ICommonInfoProvider,
 * opens the local search screen through the owner's "page" wrapper, and forwards a call to a
 * plugin through PluginRouter. invokePluginApi stores the callback in the inherited callbackPool
 * under a request code before routing. It then reports the router's response or failure through
 * that callback.
 */
package com.quaralia.ec.business.businessapi

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.quaralia.ec.api.ECAppletUtilApi
import com.quaralia.ec.business.R
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import unnamed.AppContext
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.NumberParser
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.invokeWithDefaults
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * 业务创建的ECAPI（功能相关）
 */
@Keep
open class ECBusinessUtilApi: ECAppletUtilApi() {

    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * 获取预览附件的url
     */
    open fun getPreviewUrl(
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // A missing provider is reported as an error string, and no user info is read.
        if (commonInfoProvider == null) {
            callback?.invokeWithJsonString(AppContext.getContext().getString(R.string.ec_error_actor_not_bound))
            return
        }
        callback?.let {
            val result = JsonObject()
            // previewUrl is always set. previebnwurl and repalceurl are added only when non-empty,
            // and each is read from a fresh getUserInfo() call.
            result.addProperty("previewUrl", commonInfoProvider.getUserInfo().optString("previewurl"))
            commonInfoProvider.getUserInfo().optString("previebnwurl")?.takeIf { it.isNotEmpty() }?.let {
                result.addProperty("previebnwurl", it)
            }
            commonInfoProvider.getUserInfo().optString("repalceurl")?.takeIf { it.isNotEmpty() }?.let {
                result.addProperty("repalceurl", it)
            }
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 打开本地搜索
     */
    open fun goSearch(
        lifecycleOwner: LifecycleOwner,
        apiName: String?,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val softNavPath = "com.quaralia.ui.component.search.CommonSearchActivity"
        val data = JsonObject()
        data.addProperty("className", softNavPath)
        // The request becomes the "data" member beside className, so the search screen receives it
        // nested rather than at the top level.
        json?.let { data.add("data", it) }
        // Only web fragments and Weex cards route through a "page" wrapper, with result code
        // "openLocal". If the registry or the wrapper is null, the safe-call chain ends and the
        // callback is not invoked.
        when (lifecycleOwner) {
            is ECWebFragment -> {
                lifecycleOwner.getNativeApiRegistry()?.getWrapper("page")
                    ?.invokeWithDefaults(
                        apiName = apiName,
                        resultCode = "openLocal",
                        json = data,
                        callback = callback)
            }
            is ECWeexCardView -> {
                lifecycleOwner.ECApiWrapperPackage?.getWrapper("page")
                    ?.invokeWithDefaults(
                        apiName = apiName,
                        resultCode = "openLocal",
                        json = data,
                        callback = callback)
            }
            else -> {
                callback?.invokeWithJsonString(AppContext.getContext().getString(com.quaralia.ec.R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
        }
    }

    /**
     * 调用插件Api
     */
    open fun invokePluginApi(
        lifecycleOwner: LifecycleOwner,
        apiName: String?,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // A fragment gives its activity, and a Weex card gives its context only if that is an
        // Activity (otherwise null). Any other owner gives the application context.
        val context: Context? = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context as? Activity
            else -> AppContext.getContext()
        }
        // Requires a non-null json with a "path" string; a missing one throws before any callback
        // is stored.
        val path = json!!.get("path").asString
        // apiName is parsed as the request code, or -1 if it is not a number. E.g. "42" keeps 42
        // when that code is free, while "abc" (-1), "70000" or a code already in callbackPool is
        // replaced by generateRandomKey().
        var reqCode = NumberParser.parseInt(apiName, -1)
        // 请求码不合法或已被占用时改用随机值
        if (reqCode !in 0..65535 || callbackPool.containsKey(reqCode.toString())) {
            reqCode = generateRandomKey()
        }
        // The key is the same string that is sent to the plugin as "requestcode".
        callbackPool[reqCode.toString()] = callback
        val data: HashMap<String, String> = HashMap()
        data["agent"] = "ec"
        data["requestcode"] = reqCode.toString()
        // dataMap entries are copied after agent and requestcode, so a dataMap key of the same
        // name overwrites them. Values are flattened to strings:
        // {"a":{"b":1},"c":[1],"d":null,"e":5} gives a={"b":1}, c=[1], d="" and e="5".
        if (json.has("dataMap") && json["dataMap"].isJsonObject) {
            val innerDataMap = json["dataMap"].asJsonObject
            for (key in innerDataMap.keySet()) {
                data[key] = when {
                    innerDataMap[key].isJsonObject -> {
                        innerDataMap[key].asJsonObject.toString()
                    }
                    innerDataMap[key].isJsonArray -> {
                        innerDataMap[key].asJsonArray.toString()
                    }
                    innerDataMap[key].isJsonNull -> {
                        ""
                    }
                    else -> {
                        innerDataMap[key].asString
                    }
                }
            }
        }
        PluginRouter.getInstance().invokeByPath(context, path, data, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                callback?.invokeWithJsonElement(response)
            }

            override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                // Without a message, the failure text includes the whole request JSON.
                callback?.invokeWithJsonString(message ?: "api invoke error for js call: $json")
            }
        })
    }

}
