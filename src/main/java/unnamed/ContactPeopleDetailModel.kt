/*
 * Requests a user's details from the contact server through the plugin router, parses them into
 * the cached detail, then calls back. getDetail keeps the last successful result, and a failure
 * leaves it untouched.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean
import com.quaralia.plugin.router.PluginRouter

/** Loads a user's details, in a dimension of the organisation when one is given. */
class ContactPeopleDetailModel {
    private var detail: ContactPeopleDetailBean? = null

    fun getDetail(): ContactPeopleDetailBean? = detail

    fun requestDetail(userGuid: String?, sequenceId: String?, dimensionGuid: String?, callback: ResponseCallback<JsonObject>?) {
        // The method is getContactDetailInfo without a dimension guid and getUserDetailDimension
        // with one; userguid and dimensionguid are always sent, as empty strings when null.
        val params = hashMapOf(
            "method" to if (dimensionGuid.isNullOrEmpty()) "getContactDetailInfo" else "getUserDetailDimension",
            "userguid" to userGuid.orEmpty(), "sequenceid" to sequenceId.orEmpty(), "dimensionguid" to dimensionGuid.orEmpty()
        )
        // sequenceid, unlike the others, is left out entirely when null or empty.
        if (sequenceId.isNullOrEmpty()) params.remove("sequenceid")
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A null response parses an empty object, so detail becomes a bean with default
                // fields rather than null.
                detail = Gson().fromJson(response ?: JsonObject(), ContactPeopleDetailBean::class.java)
                callback?.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                callback?.onFailure(code, message, data)
            }
        })
    }
}
