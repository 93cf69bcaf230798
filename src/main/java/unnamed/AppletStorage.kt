/*
 * Keeps string key-value data for one appid in an MMKV store. putAll writes each entry of a JSON
 * object as a string, replaceAll clears the store before writing, and get returns an empty string
 * when a key is absent.
 */
package unnamed

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV

internal class AppletStorage(appid: String)  {
    /**
     * Each appid gets its own store whose id is built from the appid.
     */
    private val store: MMKV = MMKV.mmkvWithID("EC_$appid", 2, "EC_$appid")

    fun putAll(json: JsonObject) {
        json?.run {
            json.keySet().forEach { key ->
                val element = json.get(key)
                // Objects and arrays are stored as JSON text. JSON null removes the key,
                // and other elements go through asString.
                if (element.isJsonNull) {
                    store.remove(key)
                } else if (element.isJsonObject) {
                    store.encode(key, element.asJsonObject.toString())
                } else if (element is JsonArray) {
                    store.encode(key, element.asJsonArray.toString())
                } else {
                    store.encode(key, element.asString)
                }
            }
        }
    }

    fun remove(key: String) {
        store.remove(key)
    }

    fun clear() {
        store.clear()
    }

    fun replaceAll(json: JsonObject) {
        // Clearing first means keys missing from json do not survive the replace.
        clear()
        putAll(json)
    }

    fun put(key: String, value: String?) {
        store.encode(key, value)
    }

    fun get(key: String): String {
        return store.decodeString(key) ?: ""
    }
    companion object{
        fun create(appid: String)=AppletStorage(appid)
        /**
         * Builds a new AppletStorage on every call; nothing is cached.
         */
        fun getInstance(appid: String) = create(appid)
    }
}
