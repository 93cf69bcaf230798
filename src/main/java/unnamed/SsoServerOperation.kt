package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Server actions of the sso plugin ("sso.provider.serverOperation"), on the OAuth REST URL (app
 * param oauth-rest-url, else the business URL up to "/rest/"):
 * - getToken {loginid, password, encrypttype[, loadtype, version]}: signs in; with encrypttype "2"
 *   the password is sent SM2-encrypted by the sm plugin (the platform's key, app param
 *   sm2-public-key). The token (access_token, refresh_token, token_type, expires_in) becomes the
 *   session's token and is the answer.
 * - refreshToken {isautologout}: trades the refresh_token for a new token; when that fails and
 *   isautologout is not "0", the session-expired event (8199) is posted.
 * - cancelToken: ends the token on the server and forgets it.
 */
open class SsoServerOperation : PluginMethod() {

    interface Service {
        @FormUrlEncoded @POST("oauth2/gettoken")
        fun getToken(@Field("params") params: String): Observable<BaseData<JsonObject>>

        @FormUrlEncoded @POST("oauth2/refreshtoken")
        fun refreshToken(@Field("params") params: String): Observable<BaseData<JsonObject>>

        @FormUrlEncoded @POST("oauth2/canceltoken")
        fun cancelToken(@Field("params") params: String): Observable<BaseData<JsonObject>>
    }

    private val info: ICommonInfoProvider get() = ServiceLocator.get(ICommonInfoProvider::class.java)

    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        val p = params.orEmpty()
        when (p["method"]?.lowercase()) {
            "gettoken" -> getToken(context, p, callback)
            "refreshtoken" -> refreshToken(p["isautologout"] != "0", callback)
            "canceltoken" -> cancelToken(callback)
            else -> callback.onFailure(-1, "sso: unsupported method ${p["method"]}", null)
        }
    }

    private fun getToken(context: Context?, p: Map<String, String?>, callback: ResponseCallback<JsonObject>) {
        val password = p["password"].orEmpty()
        if (p["loginid"].isNullOrEmpty() || password.isEmpty()) return dataError(callback)
        val body = JsonObject()
        p.forEach { (k, v) -> if (k != "method") body.addProperty(k, v) }
        body.addProperty("client_id", PrefsStore.getString("oauth-client-id").ifEmpty { info.getAppKey().orEmpty() })
        body.addProperty("deviceid", DeviceUtil.getDeviceCode())
        if (p["encrypttype"] != "2") return send(service(true)?.getToken(body.toString()), true, callback)
        val enc = hashMapOf("method" to "encryptSM2", "plaintext" to password)
        PrefsStore.getString("sm2-public-key").takeIf { it.isNotEmpty() }?.let { enc["pubk"] = it }
        PluginRouter.getInstance().invokeByPath(context ?: AppContext.get(), "sm.provider.operation", enc, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                body.addProperty("password", response?.get("result")?.asString.orEmpty())
                send(service(true)?.getToken(body.toString()), true, callback)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }

    private fun refreshToken(autoLogout: Boolean, callback: ResponseCallback<JsonObject>) {
        val body = JsonObject().apply { addProperty("refresh_token", info.getToken().optString("refresh_token")) }
        send(service(true)?.refreshToken(body.toString()), true, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) = callback.onResponse(response)

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                if (autoLogout) EventBus.getDefault().post(EventMessage(8199))
                callback.onFailure(code, message, data)
            }
        })
    }

    private fun cancelToken(callback: ResponseCallback<JsonObject>) {
        val body = JsonObject().apply { addProperty("access_token", info.getToken().optString("access_token")) }
        val call = service(false)?.cancelToken(body.toString())
        info.clearToken()
        send(call, false, callback)
    }

    /** The sso service, on a client without the session's Authorization header when [login]. */
    private fun service(login: Boolean): Service? {
        val oauth = PrefsStore.getString("oauth-rest-url")
        val business = info.getBusinessRestUrl().orEmpty()
        val url = oauth.ifEmpty { if (business.contains("/rest")) business.substring(0, business.indexOf("/rest") + 5) + "/" else business }
        return if (login) AppConfig.getLoginService(url, Service::class.java) else AppConfig.createService(url, Service::class.java)
    }

    private fun send(call: Observable<BaseData<JsonObject>>?, keepToken: Boolean, callback: ResponseCallback<JsonObject>) {
        if (call == null) return callback.onFailure(-1, "sso: no sign-in address (oauth-rest-url / business-rest-url)", null)
        call.compose(SchedulerProvider.io()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                if (keepToken && data != null) info.setToken(JSONObject(data.toString()))
                callback.onResponse(data ?: JsonObject())
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }
}
