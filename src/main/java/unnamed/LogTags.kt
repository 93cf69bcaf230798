/*
 * The message provider is invoked only when Constants logging is on, so costly messages are never
 * built otherwise. Both levels use the fixed tag.
 */
package unnamed

import android.util.Log

/** Log lines of the EJS container (tag "EJS"); the message is built only when logging is on. */
object LogTags {
    private const val TAG = "EJS"

    @JvmStatic fun info(message: ValueProvider<*>) {
        if (Constants.isLogEnabled()) Log.i(TAG, message().toString())
    }

    @JvmStatic fun warn(message: ValueProvider<*>) {
        if (Constants.isLogEnabled()) Log.w(TAG, message().toString())
    }
}
