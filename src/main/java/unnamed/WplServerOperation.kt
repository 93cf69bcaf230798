/*
 * Fails every server call of the workplatform plugin with code -1 and a message naming the
 * requested method (null when params are null), so callers always get their answer through
 * onFailure.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject

/**
 * Server actions of the workplatform plugin ("workplatform.provider.serverOperation"). The app's
 * workplatform talks to the platform through its own services, so no method is offered here; every
 * call is answered with an "unsupported method" failure.
 */
open class WplServerOperation : PluginMethod() {
    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        callback.onFailure(-1, "workplatform: unsupported server method ${params?.get("method")}", null)
    }
}
