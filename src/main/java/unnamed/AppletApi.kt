package unnamed

import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.network.domain.ECBaseResponse
import com.google.gson.JsonObject
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Url
import retrofit2.http.Headers
import retrofit2.http.Field
import retrofit2.http.Streaming
import okhttp3.ResponseBody
import io.reactivex.Flowable
import retrofit2.Response

/**
 * 小程序相关网络接口
 */
interface AppletApi {
    /**
     * 获取页面内容
     * @param url 页面URL
     */
    @GET
    fun getAppletPage(@Url url: String): Flowable<ResponseBody>

    /**
     * 获取小程序页面或资源（流式）
     * @param url 完整URL
     */
    @Headers("Accept-Encoding: identity")
    @Streaming
    @GET
    suspend fun fetchRawPage(@Url url: String): Response<ResponseBody>

    /**
     * 获取关于小程序信息
     */
    @POST("appcenter/getapplicationdetail")
    @FormUrlEncoded
    suspend fun getAboutApplet(@Field("params") json: JsonObject): ECBaseResponse<ECAboutAppletEntity>

    /**
     * 获取小程序卡片详情
     * @param params 请求参数
     */
    @POST("mp/getcardmpdetail")
    @FormUrlEncoded
    suspend fun getCardDetail(@Field("params") params: JsonObject): ECBaseResponse<ECAppletCardDetailEntity>

    /**
     * 获取小程序详情
     * @param params 请求参数
     */
    @POST("mp/getmpdetail")
    @FormUrlEncoded
    @Timeout(timeout = 3000) // 指定超时时间
    suspend fun getAppletDetail(@Field("params") params: JsonObject): ECBaseResponse<ECAppletDetailEntity>
}
