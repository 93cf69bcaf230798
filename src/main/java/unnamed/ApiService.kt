/*
 * Declares the Retrofit endpoints the app posts to; AppConfig turns this interface into an
 * implementation for a given base address, and each method names a path relative to that address.
 * Every method only builds a request: with the RxJava 2 adapter the POST is sent when the returned
 * Observable is subscribed, and again on each new subscription. Gson parses the server's JSON into
 * BaseData, whose data part takes the declared type argument, so a JsonObject leaves the fields
 * for the caller to read. Paths have no leading slash, so Retrofit appends them to the base path,
 * which must therefore end in "/".
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.app.bean.UpdateBean
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Services of the mobile platform, built by [AppApi] and [NetworkApi] on the platform REST URL
 * (".../rest/mobileappclient/"), the business frame URL (AppApi.getBusinessUrl) or the OAuth REST
 * URL. Every call is a form POST whose one field "params" carries the JSON request; the
 * interceptors of INetworkProvider add the headers and encrypt "params" (always for the app-params
 * call, whose path contains "getappparams"; no Authorization header on "applogin").
 */
interface ApiService {

    /**
     * The whole request is one form field named "params"; the caller passes the JSON already
     * serialized to a string, and Retrofit URL-encodes it.
     */
    @FormUrlEncoded @POST("getappparams")
    fun getAppStatus(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("applogin")
    fun login(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * This lookup and the two below share field and return type and differ only in the path they
     * post to.
     */
    @FormUrlEncoded @POST("getloginuserbyidorphone")
    fun loginByIdOrPhone(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getloginuserbyloginid")
    fun loginByLoginId(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getloginuserbyphone")
    fun loginByPhone(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * Posts to checksmscode, a different path from verifySms below, though both take the same
     * field and return type.
     */
    @FormUrlEncoded @POST("checksmscode")
    fun verifySmsCode(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("checkverifycode")
    fun verifySms(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * resetpassword here and resetpwd below are separate paths of the same shape.
     */
    @FormUrlEncoded @POST("resetpassword")
    fun resetPassword(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("resetpwd")
    fun resetPasswordByPlatform(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("changepassword")
    fun changePassword(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /** Login check of an account on this device: bindings (cellphonebinding, facebinding). */
    @FormUrlEncoded @POST("checkloginid")
    fun checkAppVersion(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /** Start report of the device; lock / wipe orders come back as error codes 1000, 1003, 1010. */
    @FormUrlEncoded @POST("appstart")
    fun submitLoginInfo(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getplatformversion")
    fun getPlatformVersion(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("checkmobileversion")
    fun checkVersion(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * Unlike the JsonObject calls, Gson maps the data part straight into UpdateBean, so only the
     * fields that bean declares are kept.
     */
    @FormUrlEncoded @POST("checkupdate")
    fun checkUpdate(@Field("params") params: String): Observable<BaseData<UpdateBean>>

    /**
     * Same bean as checkUpdate, on the getplatformupdate path.
     */
    @FormUrlEncoded @POST("getplatformupdate")
    fun checkUpdateByPlatform(@Field("params") params: String): Observable<BaseData<UpdateBean>>

    @FormUrlEncoded @POST("getchannelinfo")
    fun getChannelInfo(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * Multipart rather than form: params is its own part, whose RequestBody the caller builds
     * (AppConfig.toRequestBody makes one from a string), and the file part carries its own name
     * and filename, so the annotation gives none. The data part comes back as a plain string.
     */
    @Multipart @POST("uploadfile")
    fun uploadFile(@Part("params") params: RequestBody, @Part file: MultipartBody.Part): Observable<BaseData<String>>

    @FormUrlEncoded @POST("getapplicationdetail")
    fun getAppDetail(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getapplicationinfo")
    fun getAppInfo(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("searchapplication")
    fun searchPaged(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getportallist")
    fun getPortalList(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getportaltab")
    fun getPortalTab(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * Posts to the same getportaltab path as getPortalTab, with the same field and result; the
     * declaration adds nothing beyond a second name.
     */
    @FormUrlEncoded @POST("getportaltab")
    fun getPortalTabWithRetry(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getportalcarddetail")
    fun getPortalCardDetail(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("getportalsetting")
    fun getPortalSetting(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("settabdefault")
    fun setTabDefault(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /** The user's tabs ("tablist"). */
    @FormUrlEncoded @POST("getusertablist")
    fun getUserPortals(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("submitorderresult")
    fun submitOrderResult(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("submitfeedback")
    fun submitFeedback(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("checkdevicecode")
    fun checkDeviceCode(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /** On the business frame URL. */
    @FormUrlEncoded @POST("getoauthtoken")
    fun getOAuthToken(@Field("params") params: String): Observable<BaseData<Map<String, Any>>>

    /** On the OAuth REST URL. */
    @FormUrlEncoded @POST("oauth2mem/getoauthtoken")
    fun getOAuthTokenByRest(@Field("params") params: String): Observable<BaseData<Map<String, Any>>>

    // Gesture password and phone binding of the logged-in user (business frame URL, see NetworkApi).

    @FormUrlEncoded @POST("getgesturepasswordenable")
    fun getGestureEnabled(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * saveGesture, verifyGesture and clearGesture share one shape; the gesture data travels inside
     * the params JSON like every other call.
     */
    @FormUrlEncoded @POST("savegesturepassword")
    fun saveGesture(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("checkgesturepassword")
    fun verifyGesture(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("cleargesturepassword")
    fun clearGesture(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /**
     * sendbindphonecode and bindphone are separate posts; the interface keeps no state between
     * them, so the caller carries whatever the first returns into the second's params.
     */
    @FormUrlEncoded @POST("sendbindphonecode")
    fun sendVerificationCode(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded @POST("bindphone")
    fun bindPhone(@Field("params") params: String): Observable<BaseData<JsonObject>>
}
