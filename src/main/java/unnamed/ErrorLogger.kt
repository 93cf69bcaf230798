/*
 * Writes nonfatal errors to logcat and, when a context is given, also appends a dated line to
 * filesDir/error.log.
 */
package unnamed

import android.content.Context
import android.util.Log
import java.io.File

/** Errors that must not stop the app: written to the log and appended to the app's "error.log". */
class ErrorLogger private constructor(private val context: Context?) {

    fun log(message: String?) {
        Log.e(Constants.LOG_TAG, message.orEmpty())
        // Without a context, only logcat receives the message.
        val dir = context?.filesDir ?: return
        // Write failures are swallowed, so logging never throws.
        runCatching { File(dir, "error.log").appendText("${DateUtils.getCurrentDate()} ${message.orEmpty()}\n") }
    }

    companion object {
        @JvmStatic
        fun with(context: Context?): ErrorLogger = ErrorLogger(context)
    }
}
