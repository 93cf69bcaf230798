/*
 * Fails every call: the callback gets code -1 and a message naming the requested method, which
 * reads "null" when params or its "method" entry is missing.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject

/**
 * Callback actions of the workplatform plugin ("workplatform.provider.callbackOperation"). No
 * method is offered; every call is answered with an "unsupported method" failure.
 */
open class WplCallbackOperation : PluginMethod() {
    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        callback.onFailure(-1, "workplatform: unsupported callback method ${params?.get("method")}", null)
    }
}
