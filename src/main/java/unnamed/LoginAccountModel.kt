/*
 * Declares the contract for signing in with an account and password; the result, or a failure with
 * code and message, arrives through the callback.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject

/** Signs in with an account and password; [extras] may carry the login type ("loadtype"). */
interface LoginAccountModel {
    fun login(context: Context, loginId: String, password: String, extras: Map<String, String>?, callback: ResponseCallback<JsonObject>)
}
