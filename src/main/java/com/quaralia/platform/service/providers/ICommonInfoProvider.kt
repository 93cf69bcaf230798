/*
 * Declares the shared configuration and session state that a provider exposes. This covers server
 * URLs, platform identity, the app key, the login token and user info, security settings and login
 * flags, plus lookups for avatars, plugins and authorization. Most stored values are abstract
 * properties, and their default getX/setX functions only read or write that property, so an
 * implementation supplies storage once and both access styles agree. A few values work the other
 * way: the abstract functions hold the value, and a property forwards to them.
 */
package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import org.json.JSONObject
import unnamed.IProvider
import androidx.annotation.Keep

/**
 * Kotlin callers reach most settings both ways, as properties and through getX()/setX(); each
 * pair below is one value (the property accessors or the functions carry a JVM name of their own
 * so both can exist).
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
interface ICommonInfoProvider : IProvider {

    /**
     * RestURL
     */
    var platformRestUrl: String?
    @JvmName("getPlatformRestUrlFn") fun getPlatformRestUrl(): String? = platformRestUrl
    /**
     * Each default setter only assigns the property. Any side effect an implementation adds must
     * therefore go in the property setter so that both paths get it.
     */
    @JvmName("setPlatformRestUrlFn") fun setPlatformRestUrl(value: String?) {
        platformRestUrl = value
    }

    /**
     * 业务RestURL
     */
    var businessRestUrl: String?
    @JvmName("getBusinessRestUrlFn") fun getBusinessRestUrl(): String? = businessRestUrl
    @JvmName("setBusinessRestUrlFn") fun setBusinessRestUrl(value: String?) {
        businessRestUrl = value
    }

    /**
     * 平台版本
     */
    var platformVersion: String?
    @JvmName("getPlatformVersionFn") fun getPlatformVersion(): String? = platformVersion
    @JvmName("setPlatformVersionFn") fun setPlatformVersion(value: String?) {
        platformVersion = value
    }

    /**
     * 平台类型
     */
    var platformType: String?
    @JvmName("getPlatformTypeFn") fun getPlatformType(): String? = platformType
    @JvmName("setPlatformTypeFn") fun setPlatformType(value: String?) {
        platformType = value
    }

    /**
     * appKey
     */
    var appKey: String?
    @JvmName("getAppKeyFn") fun getAppKey(): String? = appKey
    @JvmName("setAppKeyFn") fun setAppKey(value: String?) {
        appKey = value
    }

    /**
     * 登陆后的返回的唯一标志
     */
    var token: JSONObject
    /**
     * Unlike most values here, token is a non-null JSONObject, so an implementation must always
     * return an object.
     */
    @JvmName("getTokenFn") fun getToken(): JSONObject = token
    @JvmName("setTokenFn") fun setToken(value: JSONObject) {
        token = value
    }

    /**
     * 登陆后用户的信息
     */
    fun getUserInfo(): JSONObject
    /**
     * This is a read-only view over getUserInfo(). Writing goes through setUserInfo, which takes a
     * String, so getting and setting use different types.
     */
    val userInfo: JSONObject @JvmName("userInfoValue") get() = getUserInfo()

    fun setUserInfo(userInfo: String?)

    /**
     * 加解密类型
     */
    var securityType: String?
    @JvmName("getSecurityTypeFn") fun getSecurityType(): String? = securityType
    @JvmName("setSecurityTypeFn") fun setSecurityType(value: String?) {
        securityType = value
    }

    /**
     * 加解密参数
     */
    var securityParam: SecurityParam
    /**
     * No setSecurityParam function exists, so replacing the value requires the property setter.
     */
    @JvmName("getSecurityParamFn") fun getSecurityParam(): SecurityParam = securityParam

    /**
     * 登陆状态
     */
    fun isLogin(): Boolean
    fun setLogin(login: Boolean)
    /**
     * Here the functions are abstract and the property forwards to them, the reverse of the pairs
     * above. Implementations must provide isLogin()/setLogin themselves; if they routed those back
     * through this property, the calls would recurse.
     */
    var isLogin: Boolean
        @JvmName("isLoginValue") get() = isLogin()
        @JvmName("setLoginValue") set(value) = setLogin(value)

    /**
     * 是否允许本地推送
     */
    fun isLocalNotifyEnable(): Boolean
    /**
     * The local notification switch exists only as these two functions, with no property form.
     */
    fun setLocalNotifyEnable(enable: Boolean)

    /**
     * 后台处理的taskId
     */
    var taskId: Int
    @JvmName("getTaskIdFn") fun getTaskId(): Int = taskId
    @JvmName("setTaskIdFn") fun setTaskId(value: Int) {
        taskId = value
    }

    /**
     * 用户密码
     */
    var userPwd: String?
    @JvmName("getUserPwdFn") fun getUserPwd(): String? = userPwd
    @JvmName("setUserPwdFn") fun setUserPwd(value: String?) {
        userPwd = value
    }

    fun clearToken()
    fun clearPlatformConfig()

    // 头像地址缓存
    val photoUrlCache: Map<String, String>
    fun convertHeadUrl(photoUrl: String?): String?
    fun addPhotoUrlCache(name: String?, url: String?)

    fun pluginEnable(name: String?): Boolean
    fun getEMPImageUrl(empName: String?): String?
    fun getV7EMPImageUrl(empName: String?): String?
    fun getAppStringValue(name: String?): String?
    fun getPluginConfigValue(name: String?): String?

    fun getOauthMobileAuthorize(): String?
    val oauthMobileAuthorize: String? @JvmName("oauthMobileAuthorizeValue") get() = getOauthMobileAuthorize()
    fun getOauthMobileAuthorizeUrl(): String?
    fun initEMPParams()

    fun getMyHeadUrl(): String?
    val myHeadUrl: String? @JvmName("myHeadUrlValue") get() = getMyHeadUrl()

    // ejs授权域名
    fun getEjsAuthorizeDomains(): Array<String>?
    val ejsAuthorizeDomains: Array<String>? @JvmName("ejsAuthorizeDomainsValue") get() = getEjsAuthorizeDomains()

    fun isMainActivityAlive(): Boolean
    fun setMainActivityAlive(alive: Boolean)

    fun isMsgAccessControl(): Boolean

    fun setLoginState(loginState: Boolean)
}
