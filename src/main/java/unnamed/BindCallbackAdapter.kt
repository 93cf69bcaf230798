/*
 * Forwards each JsonObject result of an ApiObserver to a ResponseCallback, doing nothing when that
 * callback is null.
 */
package unnamed

import com.google.gson.JsonObject

class BindCallbackAdapter(private val callback: ResponseCallback<JsonObject>?) :
    ApiObserver<JsonObject>() {
    override fun onError(code: Int, msg: String?, data: JsonObject?) {
        callback?.onFailure(code, msg, data)
    }

    override fun onSuccess(t: JsonObject?) {
        callback?.onResponse(t)
    }
}
