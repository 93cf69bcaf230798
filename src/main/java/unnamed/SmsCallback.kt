package unnamed

import com.google.gson.JsonObject

/** Answer of an SMS code request for an SMS screen: sent, or the server's message. */
class SmsCallback(private val view: LoginSmsView) : ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) = view.onSendCodeSuccess()

    override fun onFailure(code: Int, message: String?, data: JsonObject?) = view.showError(message)
}
