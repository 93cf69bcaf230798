/*
 * Writes at debug level through Logger, under the app's configured log tag.
 */
package unnamed

/** Debug lines built only when logging is on (the message is computed lazily). */
object LogUtil {
    @JvmStatic
    fun debug(message: () -> Any?) {
        if (Constants.isLogEnabled()) Logger.tag(Constants.getLogTag()).debug(message())
    }
}
