/*
 * Builds the reply envelope: code 0 with msg for errors, and code 1 with msg and result for
 * success. A null result or msg becomes an empty object or an empty string, so every success reply
 * carries all three keys.
 */
package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonObject

object ResponseBuilder {
    /** The same object, for callers that write `ResponseBuilder.instance.errorResponse(..)`. */
    @JvmStatic val instance: ResponseBuilder get() = this

    fun errorResponse(msg: String) = JsonObject().apply {
        addProperty("code", 0)
        addProperty("msg", msg)
    }

    fun successResponse(result: JsonElement? = null) = JsonObject().apply {
        addProperty("code", 1)
        addProperty("msg", "")
        add("result", result ?: JsonObject())
    }

    fun successResponseWithMsg(result: JsonElement?, msg: String?) = JsonObject().apply {
        addProperty("code", 1)
        addProperty("msg", msg ?: "")
        add("result", result ?: JsonObject())
    }

    /**
     * A success reply that carries only a message.
     */
    fun messageResponse(msg: String?) = JsonObject().apply {
        addProperty("code", 1)
        addProperty("msg", msg ?: "")
        add("result", JsonObject())
    }
}

/** The ec wrappers build their replies under this name. */
typealias MessageFactory = ResponseBuilder
