/*
 * Reads the signed-in account's login id from the common info provider and looks up that account's
 * kept password in PrefsStore. When both are present, it hands them to
 * WplAuthManager.loginWithPassword. The anonymous callback folds success and failure into the
 * single string that tryAutoLogin promises.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Signs the last account in again without the login form while its password is kept
 * ("password_<loginid>", stored by [WplAuthManager.savePassword] and removed at logout).
 */
object AutoLoginManager {

    /**
     * Starts the login and returns true when a kept password exists; [onResult] then gets "" on
     * success or the error message. Returns false, without calling [onResult], otherwise.
     */
    fun tryAutoLogin(onResult: (String?) -> Unit): Boolean {
        val loginId = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
        val password = PrefsStore.getString("password_$loginId")
        // An empty id or an empty password ends here with false and no callback, so the caller
        // must handle that path on its own.
        if (loginId.isEmpty() || password.isEmpty()) return false
        WplAuthManager.loginWithPassword(loginId, password, null, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) = onResult("")

            // A failure that comes without a message falls back to the login_fail text, so a
            // failure is reported with words rather than the "" that means success.
            override fun onFailure(code: Int, message: String?, data: JsonObject?) =
                onResult(message.orEmpty().ifEmpty { AppContext.get().getString(R.string.login_fail) })
        })
        return true
    }
}
