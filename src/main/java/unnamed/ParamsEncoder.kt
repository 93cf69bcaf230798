/*
 * A null map gives "{}", and mapOf("a" to 1) gives {"a":1}.
 */
package unnamed

import org.json.JSONObject

/** Encodes request parameters as the JSON object text the gateway services take. */
object ParamsEncoder {
    @JvmStatic
    fun encode(params: Map<String, *>?): String = JSONObject(params.orEmpty()).toString()
}
