/*
 * A mutable holder filled by one of two pairs of setters. setData or onSuccess stores the data and
 * marks success; setError or onError stores the error and marks failure. isSuccess reflects only
 * the last call, and setData leaves the earlier error fields as they were.
 */
package unnamed

import com.google.gson.JsonObject

/** The outcome of a callback call waited for on another thread: its data, or its error. */
class SyncResult<T> {
    @JvmField var data: T? = null
    @JvmField var errorCode = 0
    @JvmField var errorMessage: String? = null
    @JvmField var errorData: JsonObject? = null
    private var success = false

    val message: String? get() = errorMessage

    fun setData(data: T?) {
        this.data = data
        success = true
    }

    fun onSuccess(data: T?) = setData(data)

    fun setError(code: Int, message: String?, data: JsonObject?) {
        errorCode = code
        errorMessage = message
        errorData = data
        success = false
    }

    fun onError(code: Int, message: String?, data: JsonObject?) = setError(code, message, data)

    fun isSuccess(): Boolean = success
}
