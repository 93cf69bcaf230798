/*
 * ApiException adds no state of its own; both constructors pass the code, message and data on to
 * ResponseException.
 */
package unnamed

/**
 * A [ResponseException] raised by the network layer (see INetworkProvider.handleException), which
 * also builds it from just a code and the underlying error.
 */
class ApiException : ResponseException {
    @JvmOverloads
    constructor(code: Int, message: String?, data: Any? = null) : super(code, message, data)

    /**
     * The cause's message becomes the message and the cause itself goes in as the data.
     */
    constructor(code: Int, cause: Throwable) : super(code, cause.message, cause)
}
