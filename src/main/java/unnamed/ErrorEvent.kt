/*
 * Formats a request error as a log line; a null error prints as "null".
 */
package unnamed

/** Log line for a failed request, with the error text it answered with. */
class ErrorEvent(private val error: String?) : ValueProvider<String> {
    override fun invoke(): String = "request error: $error"
}
