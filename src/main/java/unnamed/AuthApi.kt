package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import io.reactivex.Observable

/**
 * 授权码与签名相关的接口定义
 */
interface AuthApi {
    /** 获取授权码 */
    @FormUrlEncoded
    @POST("common/getUserAuthCode")
    public fun getUserAuthCode(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /** 获取框架授权码 */
    @FormUrlEncoded
    @POST("frame/getuserauthcode")
    public fun getFrameUserAuthCode(@Field("params") params: String): Observable<BaseData<JsonObject>>

    /** 获取签名 */
    @FormUrlEncoded
    @POST("system/signature")
    public fun getSignature(@Field("params") params: String): Observable<BaseData<JsonObject>>
}
