/*
 * Exposes platform, session and user settings by forwarding almost every method and property
 * accessor to the shared CommonInfo instance from getInstance. The state therefore lives in that
 * shared object, and every instance of this class sees the same values. Three getters read
 * PrefsStore keys directly instead of going through CommonInfo. photoUrlCache and taskId also keep
 * fields on this object; for photoUrlCache, reads still come from the shared instance.
 */
package com.quaralia.platform.business

import android.text.TextUtils

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider

import java.util.HashMap

import org.json.JSONObject

import unnamed.CommonInfo.getInstance
import unnamed.PrefsStore

open class CommonInfoServiceImpl : ICommonInfoProvider {

    override fun addPhotoUrlCache(key: String?, value: String?) {
        getInstance().addPhotoUrlCache(key, value)
    }

    override fun clearPlatformConfig() {
        getInstance().clearPlatformConfig()
    }

    override fun clearToken() {
        getInstance().clearToken()
    }

    override fun convertHeadUrl(headUrl: String?): String? {
        return getInstance().convertHeadUrl(headUrl)
    }

    override var appKey: String?
            get() = getInstance().getAppKey()
            set(value) {
                getInstance().setAppKey(value)
            }

    override fun getAppStringValue(key: String?): String? {
        return getInstance().getAppStringValue(key)
    }

    override var businessRestUrl: String?
            get() = getInstance().getBusinessRestUrl()
            set(value) {
                getInstance().setBusinessRestUrl(value)
            }

    override fun getEMPImageUrl(empUrl: String?): String? {
        return getInstance().getEMPImageUrl(empUrl)
    }

    override fun getEjsAuthorizeDomains(): Array<String> {
        // An empty setting gives an empty array; otherwise the value is split on semicolons, e.g.
        // "a.com;b.com" yields ["a.com", "b.com"].
        val domains = PrefsStore.getString("ejs-authorize-domains")
        val domainArray: Array<String>
        if (TextUtils.isEmpty(domains)) {
            domainArray = arrayOf()
        } else {
            domainArray = domains.split(";".toRegex()).toTypedArray()
        }
        return domainArray
    }

    override fun getMyHeadUrl(): String? {
        return getInstance().getMyHeadUrl()
    }

    override fun getOauthMobileAuthorize(): String {
        // An empty setting falls back to "cookie", so callers never get an empty mode.
        var oauthMobileAuthorize = PrefsStore.getString("oauth-mobile-authorize")
        if (oauthMobileAuthorize.isEmpty()) {
            oauthMobileAuthorize = "cookie"
        }

        return oauthMobileAuthorize
    }

    override fun getOauthMobileAuthorizeUrl(): String {
        return PrefsStore.getString("oauth-mobile-authorize-url")
    }

    /**
     * The getter always returns the shared instance's map. A value assigned here is stored only in
     * this object's own field, which the getter never reads.
     */
    override var photoUrlCache: Map<String,String> = HashMap()
        get() = getInstance().photoUrlCache

    override var platformRestUrl: String?
            get() = getInstance().getPlatformRestUrl()
            set(value) {
                getInstance().setPlatformRestUrl(value)
            }

    override var platformType: String?
            get() = getInstance().getPlatformType()
            set(value) {
                getInstance().setPlatformType(value)
            }

    override var platformVersion: String?
            get() = getInstance().getPlatformVersion()
            set(value) {
                getInstance().setPlatformVersion(value)
            }


    override fun getPluginConfigValue(key: String?): String? {
        return getInstance().getPluginConfigValue(key)
    }

    override var securityParam: SecurityParam
            get() = getInstance().securityParam
            set(value) {
                getInstance().setSecurityParam(value)
            }

    override var securityType: String?
            get() = getInstance().getSecurityType()
            set(value) {
                getInstance().setSecurityType(value)
            }

    override var token: JSONObject
            get() = getInstance().token
            set(value) {
                getInstance().setToken(value)
            }

    /**
     * Kept on this object alone and not forwarded to CommonInfo; it starts at 0.
     */
    override var taskId: Int = 0

    override fun getUserInfo(): JSONObject {
        return getInstance().userInfo
    }

    override var userPwd: String?
            get() = getInstance().getUserPwd()
            set(value) {
                getInstance().setUserPwd(value)
            }

    override fun getV7EMPImageUrl(empUrl: String?): String? {
        return getInstance().getV7EMPImageUrl(empUrl)
    }

    override fun initEMPParams() {
        getInstance().initEMPParams()
    }

    override fun isLocalNotifyEnable(): Boolean {
        return getInstance().isLocalNotifyEnable()
    }

    override fun isLogin(): Boolean {
        return getInstance().isLogin()
    }

    override fun isMainActivityAlive(): Boolean {
        return getInstance().isMainActivityAlive()
    }

    override fun isMsgAccessControl(): Boolean {
        return getInstance().isMsgAccessControl
    }

    override fun pluginEnable(pluginName: String?): Boolean {
        return getInstance().pluginEnable(pluginName)
    }

    override fun setLocalNotifyEnable(localNotifyEnable: Boolean) {
        getInstance().setLocalNotifyEnable(localNotifyEnable)
    }

    override fun setLogin(login: Boolean) {
        getInstance().setLogin(login)
    }

    /**
     * Writes the same login flag as setLogin, using the given boolean.
     */
    override fun setLoginState(rootCallback: Boolean) {
        getInstance().setLogin(rootCallback)
    }

    override fun setMainActivityAlive(mainActivityAlive: Boolean) {
        getInstance().setMainActivityAlive(mainActivityAlive)
    }

    override fun setUserInfo(userInfo: String?) {
        getInstance().setUserInfo(userInfo)
    }
}
