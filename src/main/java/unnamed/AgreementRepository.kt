/*
 * get builds an AgreementApi service on the platform address and returns its getAgreementVersion
 * call unsubscribed, so nothing is sent until the caller subscribes.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/** Version of the privacy agreement the platform currently asks users to accept. */
object AgreementRepository {

    /** {agreementVersion}; null when the platform address is not configured. */
    @JvmStatic
    fun get(): Observable<BaseData<JsonObject>>? {
        val api = AppConfig.createService(AppApi.getPlatformUrl(), AgreementApi::class.java) ?: return null
        // The request body is an empty Gson JsonObject serialised to text.
        return api.getAgreementVersion(JsonObject().toString())
    }
}
