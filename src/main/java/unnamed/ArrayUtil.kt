package unnamed

import org.json.JSONArray

/** Array conversions. */
object ArrayUtil {
    /** The array's items as text; [fallback] when there is no array. */
    @JvmStatic
    fun toStringArray(array: JSONArray?, fallback: Array<String>?): Array<String>? =
        array?.let { a -> Array(a.length()) { a.optString(it) } } ?: fallback
}
