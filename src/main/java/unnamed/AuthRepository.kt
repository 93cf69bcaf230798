/*
 * Holds one eagerly created instance whose single method builds the signature request; it keeps no
 * state between calls.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * Source of the JS-API tickets ({signature, noncestr, timestamp}) the platform signs for a page's
 * domain (event.config): asked of the platform's system/signature with the applet's key and the
 * page's domain; null without a platform address (event.config then checks the page's own signed
 * params).
 */
class AuthRepository private constructor() {
    fun getAuthObservable(appKey: String?, domain: String?): Observable<BaseData<JsonObject>>? {
        val api = AppConfig.createService(Epth5Api.platformUrl(), AuthApi::class.java) ?: return null
        val params = JsonObject().apply {
            // A null key or domain is sent as an empty string rather than left out.
            addProperty("appkey", appKey.orEmpty())
            addProperty("domain", domain.orEmpty())
        }
        // No scheduler is applied here; the caller subscribes and chooses the threads.
        return api.getSignature(params.toString())
    }

    companion object {
        @JvmStatic val instance = AuthRepository()
    }
}
