/*
 * Retrofit service that posts one form field "params" to a URL given per call and emits the
 * decoded response as an Observable.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Url
import retrofit2.http.Field

interface HelperApi {

    @POST
    @FormUrlEncoded
    fun fetchData(
       @Url url: String,
       @Field("params") params: String
    ): Observable<BaseData<JsonObject>>
}
