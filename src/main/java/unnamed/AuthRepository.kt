package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * Source of the JS-API tickets ({signature, noncestr, timestamp}) the platform signs for a page's
 * domain (event.config). This app has no ticket service, so there is none ([getAuthObservable]
 * gives null) and event.config checks the page's own signed params instead.
 */
class AuthRepository private constructor() {
    fun getAuthObservable(appKey: String?, domain: String?): Observable<BaseData<JsonObject?>>? = null

    companion object {
        @JvmStatic val instance = AuthRepository()
    }
}
