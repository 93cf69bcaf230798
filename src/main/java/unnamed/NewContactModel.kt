/*
 * Fetches the top-level units through the contact plugin and marks which one is the user's own. It
 * keeps the parsed result for getData and passes the raw reply on to the caller.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter

/** The top units of the organisation (getOUAndUserListV8), the user's own unit marked "ismyou". */
class NewContactModel {
    private var data: DimensionBean? = null

    fun getData(): DimensionBean? = data

    fun requestData(callback: ResponseCallback<JsonObject>?) {
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation",
            hashMapOf("method" to "getOUAndUserListV8", "ouguid" to ""), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // With no provider or no ouguid the user's unit is the empty string, so only a
                    // unit whose ouguid is exactly empty is marked "1".
                    val myOu = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.getUserInfo()?.optString("ouguid").orEmpty()
                    (response?.get("oulist") as? JsonArray)?.forEach { o ->
                        (o as? JsonObject)?.let { it.addProperty("ismyou", if (it.get("ouguid")?.asString == myOu) "1" else "0") }
                    }
                    // The flags were written into the reply itself, so both this bean and the
                    // callback see them; a null reply parses as an empty object.
                    data = Gson().fromJson(response ?: JsonObject(), DimensionBean::class.java)
                    callback?.onResponse(response)
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    callback?.onFailure(code, message, data)
                }
            })
    }
}
