package unnamed

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns any value into the text of a log line: strings as they are, throwables as their stack
 * trace, JSON trees as JSON, other objects as Gson JSON (falling back to toString()).
 */
object JsonConverter {
    /**
     * Both Gson instances leave characters such as < and & unescaped. The pretty one is used only
     * for bodies.
     */
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val prettyGson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()

    @JvmStatic
    fun format(value: Any?): String = when (value) {
        null -> "null"
        is CharSequence -> value.toString()
        is Throwable -> Log.getStackTraceString(value)
        is JSONObject, is JSONArray, is JsonElement, is Number, is Boolean -> value.toString()
        else -> try {
            // Any Exception from Gson falls back to toString, so a log line is still produced.
            gson.toJson(value)
        } catch (e: Exception) {
            value.toString()
        }
    }

    @JvmStatic fun convert(value: Any?): String = format(value)
    @JvmStatic fun stringify(value: Any?): String = format(value)
    @JvmStatic fun toJson(value: Any?): String = format(value)

    /** A request/response body: pretty-printed when it is JSON, else unchanged. */
    @JvmStatic
    fun formatBody(body: String?): String {
        // Null, empty and whitespace-only bodies all give an empty string.
        if (body.isNullOrBlank()) return ""
        return try {
            prettyGson.toJson(JsonParser.parseString(body))
        } catch (e: Exception) {
            body
        }
    }
}
