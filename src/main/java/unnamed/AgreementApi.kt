/*
 * Retrofit interface with one form-encoded POST that sends a single params string field and
 * returns an RxJava Observable of BaseData wrapping a Gson JsonObject.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import io.reactivex.Observable as ApiObservable

interface AgreementApi {

    /**
     * 获取协议版本
     * system/getagreementversion
     */
    @POST("system/getagreementversion")
    @FormUrlEncoded
    fun getAgreementVersion(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>

}
