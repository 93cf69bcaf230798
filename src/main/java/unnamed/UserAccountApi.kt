/*
 * Only the contract: each result arrives as a JsonObject through a nullable ResponseCallback, so
 * implementations can be handed null. refreshTabList takes no callback at all.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject

/** The account's data on the platform: its tab list, its contact record and the login calls of the platform. */
interface UserAccountApi {
    fun getTabList(callback: ResponseCallback<JsonObject>?)

    fun refreshTabList()

    /**
     * The only call that needs a Context.
     */
    fun fetchContactUserInfo(context: Context, callback: ResponseCallback<JsonObject>?)

    /** Looks an account up by login id or phone number. */
    fun requestCustomData(loginId: String?, phone: String?, callback: ResponseCallback<JsonObject>?)

    /** The platform's own login with a password or an SMS code. */
    fun requestData(loginId: String?, password: String?, verifyCode: String?, callback: ResponseCallback<JsonObject>?)

    /** Checks an SMS code sent to [phone]. */
    fun queryData(phone: String?, code: String?, callback: ResponseCallback<JsonObject>?)
}
