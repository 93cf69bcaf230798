/*
 * Exchanges an authorization code for tokens. The four OAuth fields are packed into one JSON
 * string and posted as the single form field "params", relative to the stored OAuth base address.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * OAuth calls on the OAuth REST URL (app param oauth-rest-url): the token of an authorization
 * code, e.g. when another app asks to switch the signed-in account.
 */
object OAuthApi {
    interface Service {
        @FormUrlEncoded @POST("oauth2/authcodetoken")
        fun getTokenByCode(@Field("params") params: String): Observable<BaseData<JsonObject>>
    }

    /** The token (access_token, refresh_token...) for [code]; null without an OAuth address. */
    @JvmStatic
    fun requestOAuthToken(clientId: String, clientSecret: String?, code: String?): Observable<BaseData<JsonObject>>? =
        AppConfig.getLoginService(PrefsStore.getString("oauth-rest-url"), Service::class.java)?.getTokenByCode(
            JsonObject().apply {
                addProperty("client_id", clientId)
                addProperty("client_secret", clientSecret)
                addProperty("code", code)
                addProperty("grant_type", "authorization_code")
            }.toString()
        )
}
