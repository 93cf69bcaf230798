package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Calls of the CST home page (see HomeServiceClient, which gives each its base URL). */
interface HomeService {
    /** Whether a user of "usertype" has the phone number "mobile" (business URL). */
    @FormUrlEncoded
    @POST("mobileappclient/checkmobileisexist")
    fun checkMobileIsExist(@Field("params") params: String): Observable<JsonObject>

    /** Weather of the chosen area {params: {areaCode}} (on <custom app URL>homepage/). */
    @POST("getweather")
    fun getHomepage(@Body body: RequestBody): Observable<JsonObject>

    /** Weather of the default area, with that area. */
    @POST("getdefaultweather")
    fun getHomepageLite(@Body body: RequestBody): Observable<JsonObject>

    /** Provinces, cities and counties {custom: {arealist}} (on the platform URL's homepage path). */
    @POST("getarealist")
    fun getAreaList(@Body body: RequestBody): Observable<JsonObject>

    /** The user's unread reminder count {custom: {result}} (on <custom app URL>citymessage/). */
    @POST("getremindcount")
    fun getCityMessage(@Body body: RequestBody): Observable<BaseData<JsonObject>>
}
