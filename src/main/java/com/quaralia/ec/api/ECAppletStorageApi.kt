/*
 * Provides key-value storage operations for applets, each taking a lifecycle owner, a JSON params
 * object and an optional callback. Per-applet data lives in a DbRepository store named after the
 * applet id plus "_detail", while a "_shared" value of "1" sends getItem, removeItem and setItem
 * to the common SHARED_DB store. Each operation checks its input first, then runs a flow in the
 * owner's lifecycleScope. An exception thrown inside the flow reaches the callback as its string,
 * and a completed emit reports success or the result. clear only targets the per-applet store, and
 * setLongCache writes to LongStringCache without calling back.
 */
package com.quaralia.ec.api

import com.quaralia.ec.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import unnamed.AppContextProvider
import unnamed.AppletOwner
import unnamed.Callback1
import unnamed.DbRepository
import unnamed.ApiAccess as ECAppletApi
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.LongStringCache
import unnamed.invokeSuccess
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import androidx.lifecycle.lifecycleScope

@Keep
open class ECAppletStorageApi : ECAppletApi {

    open fun clear(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: Callback1<JsonObject?, Unit>?) {
        // An owner that is not an AppletOwner yields a null id and takes the error path below.
        val id = (lifecycleOwner as? AppletOwner)?.getAppletId()
        if (id.isNullOrEmpty()) {
            callback?.invokeWithJsonString(
                AppContextProvider.context.getString(
                    R.string.ec_error_actor_not_bound_with_applet
                )
            )
            return
        }

        // Work is tied to the owner's lifecycleScope, so it is cancelled when the owner is
        // destroyed, and the callback may then never fire.
        lifecycleOwner.lifecycleScope.launch {
            flow<Boolean> {
                // The Boolean returned by deleteAll is not inspected, so collect reports success
                // whatever it returns.
                emit(DbRepository.get(id + "_detail").deleteAll())
            }.catch {
                callback?.invokeWithJsonString(it.toString())
            }.collect {
                callback?.invokeSuccess()
            }

        }
    }

    open fun getItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: Callback1<JsonObject?, Unit>?) {
        // "key" must be a JSON array of names, such as {"key":["a","b"]}, and a single string is
        // rejected.
        if (params == null || params["key"] == null || !params["key"].isJsonArray) {
            callback?.invokeWithJsonString(AppContextProvider.context.getString(R.string.ec_error_params_not_correct))
            return
        }

        // The flag is compared by its string form, so both "1" and the number 1 select the shared
        // store.
        val shared = params["_shared"]?.asString == "1"
        val keys = params["key"].asJsonArray
        lifecycleOwner.lifecycleScope.launch {
            // The id is only required when the shared flag is off; the shared path never reads it.
            val id = (lifecycleOwner as? AppletOwner)?.getAppletId()
            flow<JsonObject> {
                val db = if (!shared) {
                    if (id.isNullOrEmpty()) {
                        throw Exception(AppContextProvider.context.getString(R.string.ec_error_params_not_correct))
                    }
                    DbRepository.get(id + "_detail").queryJson()
                } else {
                    DbRepository.get(SHARED_DB).queryJson()
                }

                val value = JsonObject()
                // If the stored document is not a JSON object, the callback receives an empty
                // object.
                if (db.isJsonObject) {
                    keys.forEach { key ->
                        val result = db[key.asString]
                        // Objects and arrays are returned unchanged, other values become strings,
                        // and missing or null entries become "". For example, stored {"n":5} with
                        // keys ["n","x"] gives {"n":"5","x":""}.
                        when (result) {
                            is JsonObject -> {
                                value.add(key.asString, result)
                            }

                            is JsonArray -> {
                                value.add(key.asString, result)
                            }

                            else -> {
                                if (result == null || result is JsonNull) {
                                    value.addProperty(key.asString, "")
                                } else {
                                    value.addProperty(key.asString, result.asString)
                                }
                            }
                        }
                    }
                }
                emit(value)
            }.catch {
                callback?.invokeWithJsonString(it.toString())
            }.collect {
                callback?.invokeWithJsonElement(it)
            }
        }
    }


    open fun removeItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: Callback1<JsonObject?, Unit>?) {
        if (params == null || params["key"] == null || !params["key"].isJsonArray) {
            callback?.invokeWithJsonString(AppContextProvider.context.getString(R.string.ec_error_params_not_correct))
            return
        }
        val shared = params["_shared"]?.asString == "1"
        val keys = params["key"].asJsonArray
        lifecycleOwner.lifecycleScope.launch {
            val id = (lifecycleOwner as? AppletOwner)?.getAppletId()
            flow<Int> {
                if (!shared) {
                    if (id.isNullOrEmpty()) {
                        throw Exception(AppContextProvider.context.getString(R.string.ec_error_params_not_correct))
                    }
                    // Keys are deleted one at a time in array order, so a failure partway through
                    // leaves the earlier deletions in place.
                    keys.forEach { key ->
                        DbRepository.get(id + "_detail").delete(key.asString)
                    }
                } else {
                    keys.forEach { key ->
                        DbRepository.get(SHARED_DB).delete(key.asString)
                    }
                }

                emit(0)
            }.catch {
                callback?.invokeWithJsonString(it.toString())
            }.collect {
                callback?.invokeSuccess()
            }
        }
    }

    open fun setItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: Callback1<JsonObject?, Unit>?) {
        // Every top-level entry is stored, including "_shared" itself.
        if (params == null || params.isJsonNull || params.keySet().isEmpty()) {
            callback?.invokeWithJsonString(AppContextProvider.context.getString(R.string.ec_error_params_not_correct))
            return
        }

        val shared = params["_shared"]?.asString == "1"
        lifecycleOwner.lifecycleScope.launch {
            flow<JsonObject> {
                val id = (lifecycleOwner as? AppletOwner)?.getAppletId()
                // The whole document is loaded, the params are merged into it, and it is written
                // back with replaceJson. Keys that are not in params stay as they were.
                val counterJson = if (shared) {
                    DbRepository.get(SHARED_DB).queryJson()
                } else {
                    if (id.isNullOrEmpty()) {
                        throw Exception(AppContextProvider.context.getString(R.string.ec_error_params_not_correct))
                    }
                    DbRepository.get(id + "_detail").queryJson()
                }

                // Values are stored through asString, so the number 3 is stored as "3", and an
                // object value throws and is reported through the callback.
                params.keySet().forEach { key ->
                    counterJson.addProperty(key, params[key].asString)
                }

                (if (shared) DbRepository.get(SHARED_DB) else DbRepository.get(id + "_detail")).replaceJson(counterJson)
                // The empty object is only a signal that lets collect report success.
                emit(JsonObject())
            }.catch {
                callback?.invokeWithJsonString(it.toString())
            }.collect {
                callback?.invokeSuccess()
            }
        }
    }

    open fun setLongCache(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: Callback1<JsonObject?, Unit>?) {
        // Null or empty params do nothing.
        if (params != null && params.keySet().isNotEmpty()) {
            for (key in params.keySet()) {
                // Null and object values are skipped, and empty strings are not cached.
                val value: String? = params[key]?.takeIf { !it.isJsonNull && !it.isJsonObject }?.asString
                if (!value.isNullOrEmpty()) {
                    LongStringCache.cache.put(key, value)
                }
            }
        }
    }

    companion object {
        /**
         * Name of the store that every applet reaches when "_shared" is "1".
         */
        const val SHARED_DB = "ec_shared"
        /**
         * Held in the companion object, so this map lives as long as the class is loaded.
         */
        val templateFnMap = HashMap<String, Callback1<String, String>>()
    }
}
