/*
 * Reports failures to open a chat as a toast on the given page, and ignores success.
 */
package unnamed

import android.app.Activity
import com.google.gson.JsonObject

/** Result of opening a chat from a page: a failure is shown as a toast on that page. */
open class ChatCallback(private val activity: Activity?) : ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) {}

    override fun onFailure(code: Int, message: String?, data: JsonObject?) {
        // Skips null or empty messages. It also skips a missing or finishing page, because
        // activity?.isFinishing == false is false when activity is null.
        if (!message.isNullOrEmpty() && activity?.isFinishing == false) ToastUtil.show(activity, message)
    }
}
