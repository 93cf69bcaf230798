/*
 * Reads a bundled assets JSON file once into a Gson JsonObject and exposes four sections of it.
 * Each getter runs its matching has-check and returns null unless that check passes. Every check
 * is false until a caller sets loaded to true, so the caller decides when cached data may be used.
 */
package unnamed

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 描述：启动缓存数据，读取自 assets 中的 cache.json
 */
object AppStartupCache {

    /**
     * Built lazily on first access. A missing or unreadable asset only prints the stack trace and
     * leaves the text empty. Any parse failure, including a root that is not an object, yields an
     * empty JsonObject, so the lookups below find no keys.
     */
    private val cacheJson: JsonObject by lazy {
        val stringBuilder = StringBuilder()
        try {
            val assets = AppContextProvider.context.assets
            val reader = BufferedReader(InputStreamReader(assets.open("cache.json")))
            // Lines are joined with no separator. Line breaks in JSON are only whitespace between
            // tokens, so the parsed content is unchanged.
            while (true) {
                val line = reader.readLine() ?: break
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            JsonParser.parseString(stringBuilder.toString()).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
    }

    /**
     * Gate for every has-check. While it is false, every getter returns null even when the asset
     * holds data.
     */
    @JvmField
    var loaded = false

    fun hasAppStartParams(): Boolean {
        return loaded && cacheJson.has("appstartparams") && !cacheJson["appstartparams"].isJsonNull
    }

    fun hasCardList(): Boolean {
        // True only when the section is an object whose cardlist is a non-empty array. The safe
        // call on cardlist covers a missing key before isJsonArray is read.
        return loaded && cacheJson.has("getcardbyprotalguid") && cacheJson["getcardbyprotalguid"].isJsonObject && cacheJson["getcardbyprotalguid"].asJsonObject["cardlist"]?.isJsonArray == true && cacheJson["getcardbyprotalguid"].asJsonObject["cardlist"].asJsonArray.size() > 0
    }

    fun hasPortalList(): Boolean {
        return loaded && cacheJson.has("getportal") && cacheJson["getportal"].isJsonObject && cacheJson["getportal"].asJsonObject["portal"]?.isJsonArray == true && cacheJson["getportal"].asJsonObject["portal"].asJsonArray.size() > 0
    }

    fun hasTabList(): Boolean {
        // The isJsonNull test is redundant with isJsonArray but harmless. An empty array counts as
        // absent, just as in the card and portal checks.
        return loaded && cacheJson.has("tablist") && !cacheJson["tablist"].isJsonNull && cacheJson["tablist"].isJsonArray && cacheJson["tablist"].asJsonArray.size() > 0
    }

    fun getAppStartParams(): JsonObject? {
        return if (hasAppStartParams()) cacheJson["appstartparams"].asJsonObject else null
    }

    fun getCardList(): JsonArray? {
        return if (hasCardList()) cacheJson["getcardbyprotalguid"].asJsonObject["cardlist"].asJsonArray else null
    }

    fun getPortalList(): JsonArray? {
        return if (hasPortalList()) cacheJson["getportal"].asJsonObject["portal"].asJsonArray else null
    }

    fun getTabList(): JsonArray? {
        return if (hasTabList()) cacheJson["tablist"].asJsonArray else null
    }

}
