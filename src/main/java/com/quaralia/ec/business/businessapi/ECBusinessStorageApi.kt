/*
 * Exposes key-value storage to applet callers by reading, writing and deleting JSON-described keys
 * in one of two places: shared preferences under an "ejs_" prefix, or a per-applet
 * "<appletId>_detail" database record. The "_shared" flag in params, or the lack of an applet id
 * on the lifecycle owner, picks the preference path. The getPlatform* wrappers only set that flag
 * and delegate to getItem. Each operation validates params synchronously, then runs a one-shot
 * flow in the owner's lifecycleScope, so the callback gets either the result or the caught
 * throwable's toString().
 */
package com.quaralia.ec.business.businessapi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import unnamed.AppContextProvider
import unnamed.AppletOwner
import unnamed.AppletStorage
import unnamed.DbRepository
import androidx.annotation.Keep
import unnamed.PrefsStore
import unnamed.ServiceLocator
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import unnamed.invokeWithNull

@Keep
open class ECBusinessStorageApi : ECAppletStorageApi() {
    /**
     * Returns {"business-rest-url": url}; if no ICommonInfoProvider is registered the url is null
     * and Gson stores it as a JSON null.
     */
    open fun getBusinessRestUrl(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val businessRestUrl = ServiceLocator.get(ICommonInfoProvider::class.java)?.businessRestUrl
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("business-rest-url", businessRestUrl)
        })
    }

    // Shared values (or callers without an applet) live in prefs under "ejs_<key>";
    // private values live in the applet's "<appletId>_detail" storage.
    override fun getItem(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // Requires "key" to be a JSON array of names; anything else fails before any coroutine
        // starts.
        val keyArr = params?.get("key")?.takeIf { it.isJsonArray }?.asJsonArray
        if (params == null || keyArr == null) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        // Decided before launch; a missing flag counts as private, so only the literal "1" selects
        // shared storage.
        val isShare = params.get("_shared")?.asString == "1"
        lifecycleOwner.lifecycleScope.launch {
            val appletId = (lifecycleOwner as? AppletOwner)?.appletId
            flow<JsonObject> {
                // Callers without an applet id always fall back to shared prefs, so private
                // storage needs a bound applet.
                if (isShare || appletId.isNullOrEmpty()) {
                    val result = JsonObject()
                    // Every requested key appears in the result; for example keys ["a","b"] with
                    // only ejs_a="x" stored give {"a":"x","b":""}. An empty key array yields {}.
                    keyArr.forEach {
                        val ejsStr = PrefsStore.getString("ejs_${it.asString}")
                        if (ejsStr.isNotEmpty()) {
                            result.addProperty(it.asString, ejsStr)
                        } else {
                            result.addProperty(it.asString, "")
                        }
                    }
                    emit(result)
                } else {
                    val storage = DbRepository.forName("${appletId}_detail")
                    val jsonObj = storage.queryJson()
                    val result = JsonObject()
                    // If the stored record is not a JSON object, the result stays {} even when
                    // keys were asked for.
                    if (jsonObj.isJsonObject) {
                        keyArr.forEach {
                            // Objects and arrays are passed through as-is, missing or null values
                            // become "", and other primitives are flattened to strings, so a
                            // stored number 5 comes back as "5".
                            when (val element = jsonObj.asJsonObject.get(it.asString)) {
                                is JsonObject -> result.add(it.asString, element)
                                is JsonArray -> result.add(it.asString, element)
                                null, is JsonNull -> result.addProperty(it.asString, "")
                                else -> result.addProperty(it.asString, element.asString)
                            }
                        }
                    }
                    emit(result)
                }
            }.catch { callback?.invokeWithJsonString(it.toString()) }.collect {
                callback?.invokeWithJsonElement(it)
            }
        }
    }

    open fun getPlatformParam(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val keyArr = params?.get("key")?.takeIf { it.isJsonArray }?.asJsonArray
        if (params == null || keyArr == null) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        val appletId = (lifecycleOwner as? AppletOwner)?.appletId
        // With no applet, the call becomes a shared read through getItem; this writes "_shared"
        // into the caller's params object.
        if (appletId.isNullOrEmpty()) {
            params.addProperty("_shared", "1")
            getItem(lifecycleOwner, params, callback)
        } else {
            lifecycleOwner.lifecycleScope.launch {
                flow {
                    val result = JsonObject()
                    keyArr.forEach {
                        val key = it.asString
                        val storage = AppletStorage.create("${appletId}_detail")
                        // Falls back to the shared prefs value when the applet has none
                        val valueStr = storage.get(key).let { value ->
                            if (value.isEmpty()) {
                                PrefsStore.getString("ejs_$key")
                            } else {
                                result.addProperty(key, "")
                                value
                            }
                        }
                        // Sets the key's final value, replacing any earlier entry for the same key
                        // in this result.
                        result.addProperty(key, valueStr)
                    }
                    emit(result)
                }.catch { callback?.invokeWithJsonString(it.toString()) }
                    .collect { callback?.invokeWithJsonElement(it) }
            }
        }
    }

    open fun getPlatformPrivateParam(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val appletId = (lifecycleOwner as? AppletOwner)?.appletId
        // Unlike getPlatformParam, a missing applet is an error here rather than a fallback to
        // shared prefs.
        if (appletId.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_actor_not_bound_with_applet))
            return
        } else {
            // With null params nothing is set, and getItem then reports the parameter error.
            params?.addProperty("_shared", "0")
        }
        getItem(lifecycleOwner, params, callback)
    }

    open fun getPlatformShareParam(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // Forces the shared path even when the owner has an applet; null params fall through to
        // getItem's parameter check.
        params?.addProperty("_shared", "1")
        getItem(lifecycleOwner, params, callback)
    }

    /**
     * Reads only shared prefs, ignoring "_shared" and the applet id, with the same "" default for
     * absent keys as getItem.
     */
    open fun getShareItem(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        val keyArr = params?.get("key")?.takeIf { it.isJsonArray }?.asJsonArray
        if (params == null || keyArr == null) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            flow<JsonObject> {
                val result = JsonObject()
                keyArr.forEach {
                    val ejsStr = PrefsStore.getString("ejs_${it.asString}")
                    if (ejsStr.isNotEmpty()) {
                        result.addProperty(it.asString, ejsStr)
                    } else {
                        result.addProperty(it.asString, "")
                    }
                }
                emit(result)
            }.catch { callback?.invokeWithJsonString(it.toString()) }.collect {
                callback?.invokeWithJsonElement(it)
            }
        }
    }

    override fun removeItem(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val keyArr = params?.get("key")?.takeIf { it.isJsonArray }?.asJsonArray
        if (params == null || keyArr == null) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        // Same routing rule as getItem: "_shared" equal to "1", or no applet id, targets prefs.
        val isShare = params.get("_shared")?.asString == "1"
        lifecycleOwner.lifecycleScope.launch {
            val appletId = (lifecycleOwner as? AppletOwner)?.appletId
            flow<Int> {
                // Both branches produce 0; the value only drives collect, which answers with a
                // null payload.
                val num = if (isShare || appletId.isNullOrEmpty()) {
                    keyArr.forEach {
                        PrefsStore.remove("ejs_" + it.asString)
                    }
                    0
                } else {
                    keyArr.forEach {
                        val storage = DbRepository.forName("${appletId}_detail")
                        // Deletes each named key from the applet's detail record and leaves keys
                        // that were not listed.
                        storage.delete(it.asString)
                    }
                    0
                }
                emit(num)
            }.catch { callback?.invokeWithJsonString(it.toString()) }.collect {
                callback?.invokeWithNull()
            }
        }
    }

    /**
     * Always deletes from shared prefs, whatever the owner's applet binding.
     */
    open fun removeShareItem(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        val keyArr = params?.get("key")?.takeIf { it.isJsonArray }?.asJsonArray
        if (params == null || keyArr == null) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }


        lifecycleOwner.lifecycleScope.launch {
            flow<Int> {
                keyArr.forEach {
                    PrefsStore.remove("ejs_" + it.asString)
                }
                emit(0)
            }.catch { callback?.invokeWithJsonString(it.toString()) }.collect {
                callback?.invokeWithNull()
            }
        }
    }

    override fun setItem(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // Here the params object itself holds the entries to store, so it must have at least one
        // key.
        if (params == null || params.isJsonNull || params.keySet().isEmpty()) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        val isShare = params.get("_shared")?.asString == "1"
        lifecycleOwner.lifecycleScope.launch {
            flow<JsonObject> {
                val appletId = (lifecycleOwner as? AppletOwner)?.appletId
                // Every top-level key in params, "_shared" included, is written with asString, so
                // an object or JSON null value makes asString throw and is reported through catch.
                if (isShare || appletId.isNullOrEmpty()) {
                    params.keySet().forEach {
                        PrefsStore.putString("ejs_$it", params.get(it).asString)
                    }
                    emit(JsonObject())
                } else {
                    val storage = DbRepository.forName("${appletId}_detail")
                    // Read-modify-write of the whole record: stored {"a":"1"} plus params {"b":2}
                    // is saved as {"a":"1","b":"2"}, and an existing key is overwritten.
                    val jsonObject = storage.queryJson()
                    params.keySet().forEach {
                        jsonObject.addProperty(it, params.get(it).asString)
                    }
                    // Replaces the full record with the merged object, so keys not in params
                    // survive.
                    DbRepository.forName("${appletId}_detail").replaceJson(jsonObject)
                    emit(JsonObject())
                }
            }.catch { callback?.invokeWithJsonString(it.toString()) }.collect {
                callback?.invokeWithNull()
            }
        }
    }

    /**
     * Writes every params entry to shared prefs as a string, ignoring any applet binding; like
     * setItem, a non-primitive value fails in asString.
     */
    open fun setShareItem(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        if (params == null || params.isJsonNull || params.keySet().isEmpty()) {
            callback?.invokeWithJsonString(AppContextProvider.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            flow<Int> {
                params.keySet().forEach {
                    PrefsStore.putString("ejs_$it", params.get(it).asString)
                }
                emit(0)
            }.catch { callback?.invokeWithJsonString(it.toString()) }.collect {
                callback?.invokeWithNull()
            }
        }
    }
}
