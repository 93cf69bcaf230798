/*
 * All callers share one instance, which keeps the times of recent accepted calls in a queue.
 * validate first drops times at least WINDOW_MS old, then either refuses the call or records it;
 * it is synchronized, so concurrent callers count correctly.
 */
package unnamed

import android.os.SystemClock
import com.google.gson.JsonObject

/**
 * Rate limit of the pages' guarded operations: at most [MAX_CALLS] validations in [WINDOW_MS].
 * Within the limit the call is counted and succeeds; past it, it fails with the page's error text.
 */
class RateLimitValidator private constructor() {
    private val calls = ArrayDeque<Long>()

    @Synchronized
    fun validate(errorInfo: String?, callback: ResponseCallback<JsonObject>?) {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime is used so that changes to the wall clock do not move the window. With
        // calls at 0, 10, 20, 30 and 40 s, a sixth call at 50 s is refused; at 60 s the first time
        // expires and the call passes.
        while (calls.isNotEmpty() && now - calls.first() >= WINDOW_MS) calls.removeFirst()
        if (calls.size >= MAX_CALLS) {
            val message = if (errorInfo.isNullOrEmpty()) AppContext.get().getString(com.quaralia.ec.R.string.ec_web_error_too_many_requests) else errorInfo
            // A refused call is not recorded, so retrying does not extend the block.
            callback?.onFailure(-1, message, null)
            return
        }
        calls.addLast(now)
        callback?.onResponse(null)
    }

    companion object {
        const val MAX_CALLS = 5
        const val WINDOW_MS = 60_000L

        @JvmStatic
        val instance = RateLimitValidator()
    }
}
