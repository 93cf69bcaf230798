/*
 * Keeps two kinds of values in PrefsStore. The platform parameters are one JSON text under a
 * single key, which getPlatformParam parses again on every read. Each share item maps straight to
 * its own prefixed preference.
 */
package unnamed

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Values page scripts share: the platform's start-up parameters (kept by [save]) and the items
 * pages share with each other (kept as "ejs_<key>", as the EC container does).
 */
object PushParamsHelper {
    private const val PLATFORM_PARAMS = "ejs_platform_params"

    /** Keeps the platform's start-up parameters. */
    @JvmStatic
    fun save(params: JsonObject?) = PrefsStore.putString(PLATFORM_PARAMS, (params ?: JsonObject()).toString())

    @JvmStatic
    fun getPlatformParam(key: String?): String {
        // If nothing has been saved yet, this returns "" without parsing.
        val json = PrefsStore.getString(PLATFORM_PARAMS).ifEmpty { return "" }
        return try {
            // Only primitive members come back as text: for {"a":1,"b":{}}, key "a" gives "1" and
            // "b" gives "". Malformed JSON or a non-object also gives "".
            JsonParser.parseString(json).asJsonObject.get(key.orEmpty())?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A null key becomes the preference "ejs_null", because Kotlin string templates print null as
     * text.
     */
    @JvmStatic fun getShareItem(key: String?): String = PrefsStore.getString("ejs_$key")
    @JvmStatic fun setShareItem(key: String?, value: String?) = PrefsStore.putString("ejs_$key", value)
    @JvmStatic fun removeShareItem(key: String?) = PrefsStore.remove("ejs_$key")
}
