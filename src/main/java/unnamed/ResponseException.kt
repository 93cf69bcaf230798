package unnamed

/**
 * A failed call: the error [code], the message and whatever the other side returned with it
 * ([data], usually the JSON reply). When [data] is a Throwable it also becomes the cause.
 */
open class ResponseException @JvmOverloads constructor(
    val code: Int,
    message: String?,
    val data: Any? = null
) : Exception(message, data as? Throwable)
