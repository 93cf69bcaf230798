package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject

/**
 * Local actions of the sso plugin ("sso.provider.localOperation") on the session's token:
 * saveToken {smslogintoken: the token JSON of another sign-in (SMS, device check)} keeps it,
 * getLatestToken answers the kept token, destroySsoModel forgets it.
 */
open class SsoLocalOperation : PluginMethod() {

    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        val info = ServiceLocator.get(ICommonInfoProvider::class.java)
        when (params?.get("method")?.lowercase()) {
            "savetoken" -> {
                val token = runCatching { JSONObject(params["smslogintoken"].orEmpty()) }.getOrNull()
                if (token == null || token.optString("access_token").isEmpty()) {
                    callback.onFailure(-1, "sso: no token to save", null)
                } else {
                    info.setToken(token)
                    callback.onResponse(JsonParser.parseString(token.toString()).asJsonObject)
                }
            }
            "getlatesttoken" -> {
                val token = info.getToken()
                if (token.optString("access_token").isEmpty()) callback.onFailure(-1, "sso: not signed in", null)
                else callback.onResponse(JsonParser.parseString(token.toString()).asJsonObject)
            }
            "destroyssomodel" -> {
                info.clearToken()
                callback.onResponse(JsonObject())
            }
            else -> callback.onFailure(-1, "sso: unsupported method ${params?.get("method")}", null)
        }
    }
}
