/*
 * Kotlin extensions that convert between Gson trees and org.json objects through their JSON text,
 * returning an empty object or null instead of throwing.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import org.json.JSONObject

fun Any.getResourceString(resId: Int): String {
    return AppContext.get().getString(resId)
}

fun JsonObject?.getStringOrNull(key: String): String? {
    return try {
        // A missing key gives null from get. A JSON null or a nested object makes asString throw,
        // which is caught, so those cases also yield null.
        this?.get(key)?.asString
    } catch (e: Exception) {
        null
    }
}

fun JsonObject.toJsonObject(): JSONObject {
    return try {
        // The Gson tree is serialized to text and reparsed by org.json; any parse failure yields
        // an empty JSONObject.
        JSONObject(this.toJsonString())
    } catch (e: Exception) {
        JSONObject()
    }
}


fun JsonElement.toJsonString(): String {
    return Gson().toJson(this)
}

fun Any.toJson2(): String? {
    return try {
        Gson().toJson(this)
    } catch (e: Exception) {
        null
    }
}

fun JSONObject.toJsonElement(): JsonObject {
    return try {
        // A JSON array or primitive makes asJsonObject throw IllegalStateException, which yields
        // an empty JsonObject.
        JsonParser.parseString(this.toString()).asJsonObject
    } catch (e: JsonSyntaxException) {
        JsonObject()
    } catch (e: java.lang.IllegalStateException) {
        JsonObject()
    }
}

/** Reading plugin and API answers. */
object JsonUtil {
    /** The string value of [key], "" when it is missing or not a string. */
    @JvmStatic
    fun parseJsonObject(json: JsonObject?, key: String): String = json.getStringOrNull(key).orEmpty()
}
