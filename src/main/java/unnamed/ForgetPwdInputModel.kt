/*
 * Looks up an account by login id through UserAccountService and passes the JSON result or failure
 * to the callback.
 */
package unnamed

import com.google.gson.JsonObject

/** The first step of a forgotten password: how the account can prove itself (its bindings, checkloginid). */
class ForgetPwdInputModel {
    fun getBindingInfo(loginId: String, callback: ResponseCallback<JsonObject>) =
        UserAccountService(loginId).loadUserInfoById(callback)
}
