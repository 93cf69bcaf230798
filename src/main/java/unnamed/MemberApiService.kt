/*
 * Retrofit interface whose methods each POST a form-encoded body with a single "params" field to a
 * path relative to the client's base URL. Each returns an RxJava Observable of
 * BaseData<JsonObject>.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 成员服务接口
 */
interface MemberApiService {

    @FormUrlEncoded
    @POST("oauth2mem/getloginparams")
    fun getLoginParams(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded
    @POST("oauth2mem/checkmemmessagecode")
    fun checkMemberMessageCode(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded
    @POST("mem/getisskipcheckidentity")
    fun isSkipCheckIdentity(@Field("params") params: String): Observable<BaseData<JsonObject>>

    @FormUrlEncoded
    @POST("frame/mobileappclient/mobilelogin")
    fun mobileLogin(@Field("params") params: String): Observable<BaseData<JsonObject>>


    @FormUrlEncoded
    @POST("oauth2mem/updateuserpassword")
    fun updateUserPassword(@Field("params") params: String): Observable<BaseData<JsonObject>>


    @FormUrlEncoded
    @POST("mem/getoulist")
    fun getOuList(@Field("params") params: String): Observable<BaseData<JsonObject>>


    @FormUrlEncoded
    @POST("mem/getidentitylist")
    fun getIdentityList(@Field("params") params: JsonObject?): Observable<BaseData<JsonObject>>


    /**
     * 发送验证码(发短信)
     */
    @FormUrlEncoded
    @POST("oauth2mem/sendmemmessagecode")
    fun sendMemberMessageCode(@Field("params") params: String): Observable<BaseData<JsonObject>>


    /**
     * 获取手机号码
     */
    @FormUrlEncoded
    @POST("oauth2mem/getmobile")
    fun getMobile(@Field("params") params: String?): Observable<BaseData<JsonObject>>
}
