/*
 * Wraps the business server's gesture-password and phone-binding calls for Java and Kotlin
 * callers. Every call builds a fresh ApiService through AppConfig and packs its arguments into one
 * JSON object string. It then returns the service's Observable without subscribing, so the caller
 * decides the threads and when the request runs.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * Gesture password and phone binding of the logged-in user, on the business frame URL
 * (AppApi.getBusinessUrl). Each call returns null when the service cannot be created.
 */
object NetworkApi {

    /**
     * A new service is created on every call; a null here makes each public method return null
     * instead of an Observable.
     */
    private fun service(): ApiService? = AppConfig.createService(AppApi.getBusinessUrl(), ApiService::class.java)

    /**
     * Each pair becomes one property of a JSON object; with no pairs the result is the empty
     * object "{}".
     */
    private fun params(vararg pairs: Pair<String, String?>): String =
        JsonObject().apply { pairs.forEach { addProperty(it.first, it.second) } }.toString()

    /** Whether the user has gesture login switched on: "enablegesturepassword" in the reply. */
    @JvmStatic
    fun get(): Observable<BaseData<JsonObject>>? = service()?.getGestureEnabled(params())

    @JvmStatic
    fun saveGesture(gesturePwd: String?): Observable<BaseData<JsonObject>>? =
        service()?.saveGesture(params("gesturepassword" to gesturePwd))

    /** Reply: calibratesuccess (1 = match), failcode (failed tries) and message. */
    @JvmStatic
    fun verifyGesture(gesturePwd: String?): Observable<BaseData<JsonObject>>? =
        service()?.verifyGesture(params("gesturepassword" to gesturePwd))

    @JvmStatic
    fun clearGesture(): Observable<BaseData<JsonObject>>? = service()?.clearGesture(params())

    /** Sends an SMS code for binding [mobile]; errorcode "004" in the reply means a code is still valid. */
    @JvmStatic
    fun sendVerificationCode(mobile: String?): Observable<BaseData<JsonObject>>? =
        service()?.sendVerificationCode(params("mobile" to mobile))

    /** Binds [mobile] to the user; [pwd] is the SM2-encrypted login password. */
    @JvmStatic
    fun bindPhone(pwd: String?, mobile: String?, verifyCode: String?): Observable<BaseData<JsonObject>>? =
        service()?.bindPhone(params("password" to pwd, "mobile" to mobile, "verifycode" to verifyCode))
}
