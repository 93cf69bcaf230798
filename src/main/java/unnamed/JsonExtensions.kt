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

/** Success replies with an empty result, under the names the JS APIs use. */
fun ((JsonObject) -> Unit).invokeSuccess() = invokeWithJsonElement()
fun ((JsonObject) -> Unit).invokeEmpty() = invokeWithJsonElement()
fun ((JsonObject) -> Unit).invokeWithEmpty() = invokeWithJsonElement()
fun ((JsonObject) -> Unit).invokeWithEmptyJson() = invokeWithJsonElement()
fun ((JsonObject) -> Unit).invokeWithNull() = invokeWithJsonElement()
fun ((JsonObject) -> Unit).invokeWithNullResult() = invokeWithJsonElement()

/** An error reply with [msg]. */
fun ((JsonObject) -> Unit).invokeError(msg: String?) = invokeWithJsonString(msg)

/** A success reply carrying [result]. */
fun ((JsonObject) -> Unit).invookeJsonPlus(result: JsonElement?) = invokeWithJsonElement(result)

/** Replies of the delegators: an error with [msg], or a success carrying [result]. */
fun ((JsonObject) -> Unit).onError(msg: String?) = invokeWithJsonString(msg)
fun ((JsonObject) -> Unit).onSuccess(result: JsonElement?) = invokeWithJsonElement(result)
fun ((JsonObject) -> Unit).onComplete() = invokeWithJsonElement()
