/*
 * Starts speech recognition through the plugin router after checking permission. Results go to the
 * optional callback.
 */
package unnamed

import android.content.Context
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject

class SpeechRecognizer : SpeechRecognizerApi {
    override fun recognizeSpeech(context: Context, map: JsonObject, callback: ((JsonObject?) -> Unit)?) {
        // If permission is missing, the code only issues the request and returns, so the callback
        // is not invoked on this call.
        if (!PermissionHelper.hasPermission(context, PermissionHelper.SPEECH_PERMISSIONS)) {
            PermissionHelper.requestPermission(context, PermissionHelper.SPEECH_PERMISSIONS, PermissionHelper.SPEECH_REQUEST_CODE)
        } else {
            PluginRouter.getInstance()
                .invokeByPath(context, "speech.provider.recognize", hashMapOf<String, Any>(), object : ResponseCallback<JsonObject?> {
                    override fun onResponse(response: JsonObject?) {
                        callback?.invoke(response)
                    }

                    // On failure the callback is never invoked. A non-empty message is shown as a
                    // toast.
                    override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                        if (!msg.isNullOrEmpty()) {
                            ToastUtil.show(msg)
                        }
                    }
                })
        }
    }

}
