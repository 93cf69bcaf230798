/*
 * Checks the two inputs locally and otherwise hands the sign-in to WplAuthManager, which answers
 * on the same callback.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.app.R

/**
 * Asks the sso plugin for a token ([WplAuthManager.requestToken]); the caller then fetches the
 * user. An empty account or password is refused without a request.
 */
class LoginAccountModelImpl : LoginAccountModel {
    override fun login(context: Context, loginId: String, password: String, extras: Map<String, String>?, callback: ResponseCallback<JsonObject>) {
        if (loginId.isEmpty() || password.isEmpty()) {
            // Code -1 marks this local refusal, which carries a localized message and no data.
            callback.onFailure(-1, context.getString(R.string.login_input_empty), null)
            return
        }
        // A null extras map or a missing "loadtype" key passes null as the login type.
        WplAuthManager.requestToken(loginId, password, extras?.get("loadtype"), callback)
    }
}
