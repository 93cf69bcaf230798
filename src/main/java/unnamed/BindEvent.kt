/*
 * Builds the log text only when invoked; a null phone is written as an empty string.
 */
package unnamed

/** The user went on from the first-login tip to bind [phone] (or the face) to the account: a log entry. */
class BindEvent(private val phone: String?) : ValueProvider<String> {
    override fun invoke(): String = "bind account security, phone: ${phone.orEmpty()}"
}
