package unnamed

import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.network.domain.ECBaseResponse
import com.google.gson.JsonObject

/**
 * 小程序相关网络接口
 */
interface AppletApi {
    /**
     * 获取页面内容
     * @param url 页面URL
     */
    @y65
    fun getAppletPage(@q75 url: String): e14<ft4>

    /**
     * 获取小程序页面或资源（流式）
     * @param url 完整URL
     */
    @d75("Accept-Encoding: identity")
    @p75
    @y65
    suspend fun fetchRawPage(@q75 url: String): Response2<ft4>

    /**
     * 获取关于小程序信息
     */
    @h75("appcenter/getapplicationdetail")
    @x65
    suspend fun getAboutApplet(@v65("params") json: JsonObject): ECBaseResponse<ECAboutAppletEntity>

    /**
     * 获取小程序卡片详情
     * @param params 请求参数
     */
    @h75("mp/getcardmpdetail")
    @x65
    suspend fun getCardDetail(@v65("params") params: JsonObject): ECBaseResponse<ECAppletCardDetailEntity>

    /**
     * 获取小程序详情
     * @param params 请求参数
     */
    @h75("mp/getmpdetail")
    @x65
    @Timeout(timeout = 3000) // 指定超时时间
    suspend fun getAppletDetail(@v65("params") params: JsonObject): ECBaseResponse<ECAppletDetailEntity>
}
