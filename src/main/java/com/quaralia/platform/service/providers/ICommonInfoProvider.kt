package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import org.json.JSONObject
import unnamed.IProvider
import unnamed.Keep2

@Keep2
interface ICommonInfoProvider : IProvider {

    /**
     * RestURL
     */
    var platformRestUrl: String?

    /**
     * 业务RestURL
     */
    var businessRestUrl: String?

    /**
     * 平台版本
     */
    var platformVersion: String

    /**
     * 平台类型
     */
    var platformType: String

    /**
     * appKey
     */
    var appKey: String

    /**
     * 登陆后的返回的唯一标志
     */
    var token: JSONObject?

    /**
     * 登陆后用户的信息
     */
    fun getUserInfo(): JSONObject?

    fun setUserInfo(userInfo: String)

    /**
     * 加解密类型
     */
    var securityType: String?

    /**
     * 加解密参数
     */
    var securityParam: SecurityParam?

    /**
     * 登陆状态
     */
    var isLogin: Boolean

    /**
     * 是否允许本地推送
     */
    var isLocalNotifyEnable: Boolean

    /**
     * 后台处理的taskId
     */
    var taskId: Int

    /**
     * 用户密码
     */
    var userPwd: String?

    fun clearToken()
    fun clearPlatformConfig()

    // 头像地址缓存
    var photoUrlCache: MutableMap<String, String>
    fun convertHeadUrl(photoUrl: String): String?
    fun addPhotoUrlCache(name: String?, url: String)

    fun pluginEnable(name: String?): Boolean
    fun getEMPImageUrl(empName: String): String
    fun getV7EMPImageUrl(empName: String): String
    fun getAppStringValue(name: String?): String
    fun getPluginConfigValue(name: String?): String

    val oauthMobileAuthorize: String?
    val oauthMobileAuthorizeUrl: String?
    fun initEMPParams()

    val myHeadUrl: String?

    // ejs授权域名
    val ejsAuthorizeDomains: Array<String>?

    var isMainActivityAlive: Boolean

    val isMsgAccessControl: Boolean

    fun setLoginState(loginState: Boolean)
}
