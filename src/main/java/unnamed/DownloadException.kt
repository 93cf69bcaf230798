/*
 * Carries a download failure's ErrorCode beside the usual message and cause.
 */
package unnamed

/** A download failure with its [ErrorCode]. */
class DownloadException(private val errorCode: ErrorCode, message: String?, cause: Throwable? = null) : Exception(message, cause) {
    fun getErrorCode(): ErrorCode = errorCode
}
