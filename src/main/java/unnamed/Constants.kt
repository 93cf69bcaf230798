/*
 * Every logging alias maps to a priority and goes through write. While logging is off, write drops
 * debug and info lines without evaluating the message. The value a message produces is rendered by
 * JsonConverter.format before Log.println.
 */
package unnamed

import android.util.Log

/**
 * The app's debug log: messages are passed as [ValueProvider]s and only evaluated while logging
 * is on (see [setLogEnabled]); errors are always written.
 */
object Constants {
    const val LOG_TAG = "WPL"

    /**
     * On until one of the setters turns it off.
     */
    private var logEnabled = true

    /**
     * Gives Java callers the JsonConverter object under two names.
     */
    @JvmField val JsonConverter = unnamed.JsonConverter
    @JvmField val JSON_CONVERTER = unnamed.JsonConverter

    @JvmStatic fun setLogEnabled(enabled: Boolean) { logEnabled = enabled }
    @JvmStatic fun setDebugMode(enabled: Boolean) = setLogEnabled(enabled)
    @JvmStatic fun setDebugEnabled(enabled: Boolean) = setLogEnabled(enabled)
    @JvmStatic fun isLogEnabled(): Boolean = logEnabled

    @JvmStatic fun logTag(): String = LOG_TAG
    @JvmStatic fun getLogTag(): String = LOG_TAG

    @JvmStatic fun log(msg: ValueProvider<*>) = write(Log.DEBUG, LOG_TAG, msg)
    @JvmStatic fun logTag(tag: String, msg: ValueProvider<*>) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun post(msg: ValueProvider<*>) = write(Log.INFO, LOG_TAG, msg)
    @JvmStatic fun postEvent(msg: ValueProvider<*>) = write(Log.INFO, LOG_TAG, msg)
    @JvmStatic fun report(msg: ValueProvider<*>) = write(Log.INFO, LOG_TAG, msg)
    @JvmStatic fun logError(msg: ValueProvider<*>) = write(Log.ERROR, LOG_TAG, msg)
    @JvmStatic fun logFailure(msg: ValueProvider<*>) = write(Log.ERROR, LOG_TAG, msg)

    /** Text of an error line for a possibly missing exception message. */
    @JvmStatic fun getErrorMessage(message: String?): String = message ?: "unknown error"

    private fun write(priority: Int, tag: String, msg: ValueProvider<*>) {
        // Only priorities below ERROR are gated, so logError and logFailure write even while
        // logging is off.
        if (priority < Log.ERROR && !logEnabled) return
        Log.println(priority, tag, unnamed.JsonConverter.format(msg.invoke()))
    }
}
