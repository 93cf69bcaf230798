package unnamed

/**
 * An [ApiException2] raised by the network layer (see INetworkProvider.handleException), which
 * also builds it from just a code and the underlying error.
 */
class ApiException : ApiException2 {
    @JvmOverloads
    constructor(code: Int, message: String?, data: Any? = null) : super(code, message, data)

    constructor(code: Int, cause: Throwable) : super(code, cause.message, cause)
}
