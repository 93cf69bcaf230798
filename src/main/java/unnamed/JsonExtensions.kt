package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * String input becomes an error response, with null treated as "". Element input becomes a success
 * response.
 */
fun ((JsonObject) -> Unit).invokeWithJsonString(input: String?) {
    invoke(ResponseBuilder.instance.errorResponse(input ?: ""))
}

fun ((JsonObject) -> Unit).invokeWithJsonElement(input: JsonElement? = null) {
    invoke(ResponseBuilder.instance.successResponse(input))
}

fun ((JsonObject) -> Unit).invokeWithJsonElementKey(input: JsonElement?, key: String?) {
    invoke(ResponseBuilder.instance.successResponseWithMsg(input, key))
}
