/*
 * Bridges events between applet pages and native code through two kinds of registry. The
 * per-instance eventPool maps an event name to a port and a callback; it is filled by
 * registerEvent, emptied by unRegisterEvent and fired by callEvent. Lifecycle events fired before
 * anyone registers are parked in pendingEventPool and replayed on registration. The shared
 * ecGlobalEventPool and ecOnceGlobalEventPool are keyed by event and then by source id (the page
 * id, or "h5"); on, once and off maintain them, and emit fires them. dispatchEventToNative turns
 * front-end keys into eventLiveData codes, and config turns jsApiList into wrapper class names
 * registered on the fragment or card view.
 */
package com.quaralia.ec.api

import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import unnamed.ApiAccess as AppletApi
import unnamed.ImageLoaderRegistry
import unnamed.PageIdProvider
import unnamed.PerfStats
import unnamed.ecGlobalEventPool
import unnamed.ecOnceGlobalEventPool
import unnamed.invokeEmpty
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import androidx.lifecycle.LifecycleOwner

/**
 * 事件相关
 */
open class ECAppletEventApi : AppletApi {

    /**
     * Codes posted to eventLiveData by dispatchEventToNative, one for each recognised front-end
     * key.
     */
    companion object {

        /**
         * 标签页初始化完成
         */
        const val TABBAR_VIEW_LOADED = 3

        /**
         * DOM内容加载完成
         */
        const val DOM_CONTENT_LOADED = 1

        /**
         * DOM卸载完成
         */
        const val DOM_CONTENT_UNLOADED = 2

    }

    /**
     * Maps an event name to its registration port and callback. There is one entry per name, so a
     * later registerEvent for the same key replaces the earlier callback.
     */
    val eventPool = hashMapOf<String, Pair<String, (JsonObject) -> Unit>>()

    val eventLiveData = SingleLiveData<Int>()
    /**
     * Holds lifecycle events that fired before anyone registered for them. Because it is a set,
     * repeated early calls of one event are replayed only once.
     */
    private val pendingEventPool = hashSetOf<String>()

    /**
     * Returns false for a null or empty name, and for an unregistered name outside the four
     * lifecycle events. Returns true once the callback has run or the event has been parked.
     */
    open fun callEvent(event: String?, param: JsonObject? = null): Boolean {
        if (event.isNullOrEmpty()) return false
        val eventData = eventPool[event]
        // For example, callEvent("OnPageInit") before any registration stores the name and returns
        // true. A later registerEvent for OnPageInit replays it through callEvent with no param,
        // so the original param is not kept.
        if (eventData == null) {
            /**
             * 部分事件未能缓存通知嵌套的小程序，待到用户注册回调后再调用
             */
            when (event) {
                "OnPageCreated", "OnPageInit", "OnPageStart", "OnMiniPageResume" -> pendingEventPool.add(event)
                else -> return false
            }
            return true
        }
        (param ?: JsonObject()).apply {
            addProperty("ecLongTermPort", eventPool[event]?.first)
            eventPool[event]?.second?.invokeWithJsonElement(this)
        }
        return true
    }

    /**
     * 根据 jsApiList 注册对应的 api 包装类
     */
    open fun config(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The page id is used only to label invalid entries in the error text.
        val route = if (lifecycleOwner is PageIdProvider) lifecycleOwner.pageId else null
        val array = data?.get("jsApiList")?.asJsonArray
        val errorApiMsg = StringBuilder()
        val apis = hashMapOf<String, String>()
        // A missing or empty jsApiList ends with an empty reply and registers nothing.
        if (array == null || array.size() == 0) {
            callback?.invokeEmpty()
            return
        }
        for (apiArr in array) {
            // Entries that are not JSON objects are skipped and listed in the error text, each one
            // ending in a carriage return.
            if (apiArr !is JsonObject) {
                errorApiMsg.append("$apiArr invalid for applet $route\r")
                continue
            }
            for (key in apiArr.keySet()) {
                val value = apiArr[key].asString
                if (value.isNullOrEmpty()) {
                    continue
                }
                // A value already ending in Wrapper is registered as given and gets no _rename
                // entry.
                if (value.endsWith("Wrapper")) {
                    /**
                     * 传递Wrapper类名，不做其他处理
                     */
                    apis[key] = value
                } else {
                    // For example, the value "a.b.Foo" maps key to
                    // com.quaralia.ec.api.wrapper.FooWrapper and key_rename to
                    // com.quaralia.ec.api.wrapper.rename.FooWrapper. A value with no dot is used
                    // whole.
                    val apiName = value.substringAfterLast(".")

                    apis[key] = "com.quaralia.ec.api.wrapper.${apiName}Wrapper"

                    /**
                     * 重定向api的包装类
                     */
                    apis["${key}_rename"] = "com.quaralia.ec.api.wrapper.rename.${apiName}Wrapper"
                }
            }
        }
        (lifecycleOwner as? ECWebFragment)?.apiRegistry?.run {
            registerWrappers(apis)
        } ?: (lifecycleOwner as? ECWeexCardView)?.messageCenter?.run {
            apiWrapperPackage?.run {
                registerWrappers(apis)
            }
        }
        // Valid entries are registered even when some were rejected. In that case the caller gets
        // the error text instead of an empty reply.
        errorApiMsg.toString().run {
            if (isEmpty()) {
                callback?.invokeEmpty()
            } else {
                callback?.invokeWithJsonString(errorApiMsg.toString())
            }
        }
    }

    /**
     * 处理前端派发给原生的页面事件：DOMContentLoaded、DOMContentUnLoaded 及标签栏加载完成
     */
    open fun dispatchEventToNative(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Unknown or missing keys post nothing, but the callback is still invoked with an empty
        // reply.
        when (data?.get("key")?.asString) {
            "EC_LONGEVENT_OnTabBarViewDidLoaded_KEY" -> {
                eventLiveData.postValue(TABBAR_VIEW_LOADED)
            }
            "DOMContentLoaded" -> {

                // Load time is recorded only for owners with a non-empty page id; the
                // DOM_CONTENT_LOADED code is posted either way.
                if (lifecycleOwner is PageIdProvider) {
                    if (!lifecycleOwner.pageId.isNullOrEmpty()) {

                        /**
                         * 记录页面加载完成的时间
                         */
                        PerfStats.instance().recordDomContentLoaded(lifecycleOwner.pageId!!, System.currentTimeMillis())
                    }
                }
                eventLiveData.postValue(DOM_CONTENT_LOADED)
            }
            "DOMContentUnLoaded" -> {
                eventLiveData.postValue(DOM_CONTENT_UNLOADED)
            }
        }
        callback?.invokeEmpty()
    }

    /**
     * 用于通知全局事件
     */
    open fun emit(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Both data and its key are required. param is null when data has no "data" member or that
        // member is not a JSON object.
        val event = data!!["key"].asString
        val param = data["data"]?.takeIf { it.isJsonObject }
        // Persistent listeners run before one-time listeners. After that, every one-time listener
        // for the key is dropped, whichever page added it.
        ecGlobalEventPool[event]?.forEach {
            it.value.second?.invokeWithJsonElement(param)
        }
        ecOnceGlobalEventPool[event]?.forEach {
            it.value.second?.invokeWithJsonElement(param)
        }
        ecOnceGlobalEventPool.remove(event)
        callback?.invokeEmpty()
    }

    /**
     * 某一指定事件是否已注册监听回调
     */
    open fun isRegisterEvent(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = data!!["key"].asString
        val isRegister = if (eventPool[key] != null) 1 else 0
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("isRegister", isRegister)
        })
    }

    /**
     * 取消监听事件
     */
    open fun off(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = data!!["key"].asString
        // Owners without a page id act as "h5". A page id that is an empty string gives an empty
        // source id, so nothing is removed.
        val sourceId = if (lifecycleOwner is PageIdProvider) lifecycleOwner.pageId ?: "h5" else "h5"
        if (sourceId.isNotEmpty()) {
            // Only this source's listener is removed from each pool; the key's inner map stays,
            // possibly empty.
            ecGlobalEventPool[key]?.remove(sourceId)
            ecOnceGlobalEventPool[key]?.remove(sourceId)
        }
        callback?.invokeEmpty()
    }

    /**
     * 监听事件
     */
    open fun on(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = data!!["key"].asString
        // Each source keeps one listener per key, so calling on again from the same page replaces
        // it. The callback is not invoked at registration.
        val sourceId = if (lifecycleOwner is PageIdProvider) lifecycleOwner.pageId ?: "h5" else "h5"
        if (ecGlobalEventPool[key] == null) {
            ecGlobalEventPool[key] = hashMapOf()
        }
        // The flag is false here and true in once; emit reads only the callback.
        ecGlobalEventPool[key]!![sourceId] = Pair(false, callback)
    }

    /**
     * 监听一次事件
     */
    open fun once(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = data!!["key"].asString
        val sourceId = if (lifecycleOwner is PageIdProvider) lifecycleOwner.pageId ?: "h5" else "h5"
        if (ecOnceGlobalEventPool[key] == null) {
            ecOnceGlobalEventPool[key] = hashMapOf()
        }
        // Stored in the one-time pool, which emit clears for this key after firing it.
        ecOnceGlobalEventPool[key]!![sourceId] = Pair(true, callback)
    }

    /**
     * 注册事件
     */
    open fun registerEvent(lifecycleOwner: LifecycleOwner, eventPort: String?, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A port given in data wins over eventPort, so eventPort must be non-null when data has
        // none.
        val port = data?.get("port")?.asString ?: eventPort!!
        val key = data!!["key"].asString
        // A null callback registers nothing and triggers no replay.
        if (callback != null) {
            eventPool[key] = Pair(port, callback)
            if (pendingEventPool.contains(key)) {
                // A parked OnMiniPageResume is replayed only for owners with a non-empty page id,
                // yet it is removed from the pending set in every case.
                when (key) {
                    "OnMiniPageResume" -> {
                        if (lifecycleOwner is PageIdProvider) {
                            if (!lifecycleOwner.pageId.isNullOrEmpty()) {
                                callEvent(key)
                            }
                        }
                    }
                    else -> {
                        callEvent(key)
                    }
                }
                pendingEventPool.remove(key)
            }

            /**
             * 订阅 onLocationChange 时交由定位代理处理
             */
            when (key) {
                "onLocationChange" -> {
                    // The location handler is called only when the owner supplies a non-empty page
                    // id.
                    val sourceId = if (lifecycleOwner is PageIdProvider) lifecycleOwner.pageId ?: ""
                    else ""
                    if (sourceId.isNotEmpty()) {
                        ImageLoaderRegistry.requestHandler?.submit(lifecycleOwner, data, callback)
                    }
                }
            }
        }
    }

    /**
     * 注销事件
     */
    open fun unRegisterEvent(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = data!!["key"].asString
        // Removal is by key alone, whichever port registered it.
        eventPool.remove(key)

        /**
         * 取消订阅 onLocationChange 时通知定位代理
         */
        when (key) {
            "onLocationChange" -> {
                // Unsubscribing from onLocationChange goes to requestWithCache, again only when
                // the owner has a non-empty page id.
                val sourceId = if (lifecycleOwner is PageIdProvider) lifecycleOwner.pageId ?: ""
                else ""
                if (sourceId.isNotEmpty()) {
                    ImageLoaderRegistry.requestHandler?.requestWithCache(lifecycleOwner, data, callback)
                }
            }
        }
        callback?.invokeEmpty()
    }
}
