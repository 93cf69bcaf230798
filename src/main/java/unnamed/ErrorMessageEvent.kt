/*
 * Its log line is the text Constants.getErrorMessage builds from the message.
 */
package unnamed

/** Log line for a failure message. */
class ErrorMessageEvent(private val message: String?) : ValueProvider<String> {
    override fun invoke(): String = Constants.getErrorMessage(message)
}
