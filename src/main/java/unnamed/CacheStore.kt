/*
 * Turns any value into text and writes it through PrefsStore, so every cached value is read back
 * as a String. All the put and get names lead to put and to PrefsStore.getString.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Writes cached values (startup params, tab lists, portal choices...) into the settings file of
 * [PrefsStore], turning JSON and other objects into text. `commitNow` writes to disk before
 * returning instead of in the background.
 */
object CacheStore {
    private val gson = Gson()

    /**
     * null becomes "". A JSON primitive becomes its plain text, so JsonPrimitive "a" is stored as
     * a, not "\"a\"". Other JSON becomes its JSON text, and anything else is serialised by Gson.
     */
    private fun text(value: Any?): String = when (value) {
        null -> ""
        is String -> value
        is JsonElement -> if (value.isJsonPrimitive) value.asString else value.toString()
        else -> gson.toJson(value)
    }

    @JvmStatic @JvmOverloads
    fun put(key: String?, value: Any?, commitNow: Boolean = false) = PrefsStore.putString(key, text(value), commitNow)

    @JvmStatic fun save(key: String?, value: Any?) = put(key, value)
    @JvmStatic fun putString(key: String?, value: String?) = put(key, value)
    @JvmStatic fun putObject(key: String?, value: Any?, commitNow: Boolean) = put(key, value, commitNow)
    @JvmStatic fun putJson(key: String?, value: JsonElement?, commitNow: Boolean) = put(key, value, commitNow)
    @JvmStatic fun putJsonElement(key: String?, value: JsonElement?) = put(key, value)

    /** Writes [value] unless [overwrite] is false and the key already holds a value. */
    @JvmStatic
    fun putStringOption(key: String?, value: String?, commitNow: Boolean, overwrite: Boolean) {
        // has treats an empty value as absent, so an overwrite of false still replaces a stored
        // empty string.
        if (overwrite || !has(key)) put(key, value, commitNow)
    }

    @JvmStatic fun get(key: String?): String = PrefsStore.getString(key)
    @JvmStatic fun getString(key: String?): String = PrefsStore.getString(key)

    /** True when the key holds a non-empty value. */
    @JvmStatic fun has(key: String?): Boolean = PrefsStore.getString(key).isNotEmpty()
    @JvmStatic fun contains(key: String?): Boolean = has(key)

    /** True when the key already holds exactly this value. */
    @JvmStatic fun isUnchanged(key: String?, value: Any?): Boolean = has(key) && PrefsStore.getString(key) == text(value)
}
