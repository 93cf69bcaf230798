/*
 * Two global maps, each keyed by two string levels, holding a flag and a JsonObject callback.
 */
package unnamed

import com.google.gson.JsonObject

internal object JsHandlerRegistry {
    val handlers: HashMap<String, HashMap<String, Pair<Boolean, Function1<JsonObject, Unit>>>> = HashMap()
    val pendingHandlers: HashMap<String, HashMap<String, Pair<Boolean, Function1<JsonObject, Unit>>>> = HashMap()
}
