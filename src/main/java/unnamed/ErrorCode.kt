/*
 * The kinds of failure a download reports; the first two come from the HTTP answer.
 */
package unnamed

/** Why a download failed. */
enum class ErrorCode {
    /** The server refused the range request of a resumed download (HTTP 412). */
    RESPONSE_PRECONDITION_FAILED,
    /** Any other unsuccessful HTTP answer. */
    RESPONSE_CODE_ERROR,
    NETWORK_ERROR,
    FILE_IO_ERROR
}
