/*
 * Keeps the platform address, app key, security mode, token and user info in PrefsStore. The
 * password, the main-activity flag, a security-parameter override and resolved photo addresses are
 * held only in memory. Setters of the security type and the reset methods drop the derived values,
 * so the next read rebuilds them from current settings.
 */
package unnamed

import com.quaralia.core.util.reflect.ResManager
import com.quaralia.core.util.security.SecurityParam
import org.json.JSONException
import org.json.JSONObject

/**
 * The platform settings and login state behind ICommonInfoProvider. Settings live in [PrefsStore]
 * (platform address and app key under key_PlatformURL / key_AppKey, as ChangeEnvPresenter and
 * LaunchConfigManager store them, and the app params the platform sends); a setting never stored
 * falls back to the string resource of the same meaning (platform_url, app_key, platform,
 * security_type).
 */
object CommonInfo {
    private const val KEY_PLATFORM_URL = "key_PlatformURL"
    private const val KEY_APP_KEY = "key_AppKey"
    private const val KEY_PLATFORM_TYPE = "key_PlatformType"
    private const val KEY_PLATFORM_VERSION = "key_PlatformVersion"
    private const val KEY_SECURITY_TYPE = "key_SecurityType"
    private const val KEY_BUSINESS_URL = "business-rest-url"
    private const val KEY_USER_INFO = "key_UserInfo"
    private const val KEY_TOKEN = "key_Token"
    private const val KEY_LOGIN = "key_LoginState"
    private const val KEY_LOCAL_NOTIFY = "key_LocalNotify"

    @JvmStatic fun getInstance(): CommonInfo = this

    /**
     * Held only in memory and never written to PrefsStore, so it is null again after the process
     * restarts.
     */
    private var userPwd: String? = null
    private var mainActivityAlive = false
    private var customSecurityParam: SecurityParam? = null

    /** Head-photo addresses already resolved, by the address the server gave. */
    val photoUrlCache: MutableMap<String, String> = HashMap()

    /**
     * An empty stored value and a missing one are treated alike. With resName the string resource
     * answers; without it the result is "".
     */
    private fun setting(key: String, resName: String? = null): String {
        val value = PrefsStore.getString(key)
        return if (value.isEmpty() && resName != null) getAppStringValue(resName) else value
    }

    fun getPlatformRestUrl(): String = setting(KEY_PLATFORM_URL, "platform_url")
    fun setPlatformRestUrl(url: String?) = PrefsStore.putString(KEY_PLATFORM_URL, url)

    fun getAppKey(): String = setting(KEY_APP_KEY, "app_key")
    fun setAppKey(appKey: String?) = PrefsStore.putString(KEY_APP_KEY, appKey)

    fun getBusinessRestUrl(): String = setting(KEY_BUSINESS_URL)
    fun setBusinessRestUrl(url: String?) = PrefsStore.putString(KEY_BUSINESS_URL, url)

    fun getPlatformType(): String = setting(KEY_PLATFORM_TYPE, "platform")
    fun setPlatformType(type: String?) = PrefsStore.putString(KEY_PLATFORM_TYPE, type)

    fun getPlatformVersion(): String = setting(KEY_PLATFORM_VERSION)
    fun setPlatformVersion(version: String?) = PrefsStore.putString(KEY_PLATFORM_VERSION, version)

    /**
     * When neither the stored value nor the resource gives text, the type is "0".
     */
    fun getSecurityType(): String = setting(KEY_SECURITY_TYPE, "security_type").ifEmpty { "0" }
    fun setSecurityType(type: String?) {
        PrefsStore.putString(KEY_SECURITY_TYPE, type)
        // Drops the override so that securityParam follows the new type.
        customSecurityParam = null
    }

    /**
     * The parameter set by [setSecurityParam], else one built from the security type: SM2 uses
     * the platform's public key (app param sm2-public-key, else the sm2_public_key resource),
     * AES the key and iv of the app param security-params ("key,iv").
     */
    val securityParam: SecurityParam
        get() {
            customSecurityParam?.let { return it }
            // A type that is not a number counts as 0. Without an override, a new parameter is
            // built on every read. For type 1 a stored "k, v" splits into k and v, and an unset
            // value gives a single empty entry.
            return when (val type = getSecurityType().toIntOrNull() ?: 0) {
                2 -> SecurityParam(2, arrayOf(setting("sm2-public-key", "sm2_public_key")))
                1 -> SecurityParam(1, PrefsStore.getString("security-params").split(",").map { it.trim() }.toTypedArray())
                else -> SecurityParam(type, emptyArray())
            }
        }

    fun setSecurityParam(param: SecurityParam?) {
        customSecurityParam = param
    }

    val token: JSONObject get() = readJson(KEY_TOKEN)
    /**
     * A null token is stored as "", which token reads back as an empty object.
     */
    fun setToken(token: JSONObject?) = PrefsStore.putString(KEY_TOKEN, token?.toString() ?: "")
    fun clearToken() = PrefsStore.remove(KEY_TOKEN)

    val userInfo: JSONObject get() = readJson(KEY_USER_INFO)
    fun setUserInfo(userInfo: String?) = PrefsStore.putString(KEY_USER_INFO, userInfo ?: "")

    private fun readJson(key: String): JSONObject {
        val text = PrefsStore.getString(key)
        // Missing and malformed text both read as an empty JSONObject, so callers never get null.
        if (text.isEmpty()) return JSONObject()
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    fun getUserPwd(): String? = userPwd
    fun setUserPwd(pwd: String?) {
        userPwd = pwd
    }

    /**
     * Only a stored "1" counts, so an unset key reads as logged out.
     */
    fun isLogin(): Boolean = PrefsStore.getString(KEY_LOGIN) == "1"
    fun setLogin(login: Boolean) = PrefsStore.putString(KEY_LOGIN, if (login) "1" else "0")

    /**
     * Any value other than "0", including an unset key, means enabled.
     */
    fun isLocalNotifyEnable(): Boolean = PrefsStore.getString(KEY_LOCAL_NOTIFY) != "0"
    fun setLocalNotifyEnable(enable: Boolean) = PrefsStore.putString(KEY_LOCAL_NOTIFY, if (enable) "1" else "0")

    fun isMainActivityAlive(): Boolean = mainActivityAlive
    fun setMainActivityAlive(alive: Boolean) {
        mainActivityAlive = alive
    }

    /** Message access control is on when the platform sends the app param msg-access-control=1. */
    val isMsgAccessControl: Boolean get() = PrefsStore.getString("msg-access-control") == "1"

    /**
     * Forgets the platform's settings (type, version, security, business address). The address and
     * key stay: a platform change has just set them.
     */
    fun clearPlatformConfig() {
        listOf(KEY_PLATFORM_TYPE, KEY_PLATFORM_VERSION, KEY_SECURITY_TYPE, KEY_BUSINESS_URL)
            .forEach { PrefsStore.remove(it) }
        customSecurityParam = null
        // Cached addresses were resolved against the old host, so they are dropped along with it.
        photoUrlCache.clear()
    }

    /** The app's string resource of that name, "" when there is none. */
    fun getAppStringValue(name: String?): String {
        val id = ResManager.getStringInt(name)
        // An id of 0 is taken to mean that no such resource exists.
        return if (id == 0) "" else AppContext.get().getString(id)
    }

    /** A plugin setting: the app param of that name, else the string resource. */
    fun getPluginConfigValue(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        // The name serves both as the PrefsStore key and as the resource name.
        return setting(name, name)
    }

    /** A plugin counts as enabled when its setting "<name>_enable" is "1". */
    fun pluginEnable(name: String?): Boolean = !name.isNullOrEmpty() && getPluginConfigValue(name + "_enable") == "1"

    /** Re-reads what is derived from the app params after they change. */
    fun initEMPParams() {
        // Clears what depends on the app params, so the next securityParam and head-URL reads use
        // the new values.
        customSecurityParam = null
        photoUrlCache.clear()
    }

    /** A server address made absolute against the platform's host. */
    fun getEMPImageUrl(url: String?): String = absolute(url, hostOf(getPlatformRestUrl()))

    /** A server address made absolute against the business server (the part before "/rest"). */
    fun getV7EMPImageUrl(url: String?): String {
        val business = getBusinessRestUrl().ifEmpty { getPlatformRestUrl() }
        val root = if (business.contains("/rest")) business.substring(0, business.indexOf("/rest")) else hostOf(business)
        return absolute(url, root)
    }

    fun convertHeadUrl(url: String?): String? {
        // Null or empty input passes through unchanged. Other addresses are resolved once and then
        // served from the cache until it is cleared.
        if (url.isNullOrEmpty()) return url
        photoUrlCache[url]?.let { return it }
        val resolved = getEMPImageUrl(url)
        photoUrlCache[url] = resolved
        return resolved
    }

    fun addPhotoUrlCache(name: String?, url: String?) {
        // Lets a caller preset the address a name resolves to; a null name or address is ignored.
        if (name != null && url != null) photoUrlCache[name] = url
    }

    /**
     * optString yields "" for a missing photourl, and convertHeadUrl returns that as is.
     */
    fun getMyHeadUrl(): String? = convertHeadUrl(userInfo.optString("photourl"))

    private fun hostOf(url: String): String {
        val scheme = url.indexOf("://")
        if (scheme < 0) return url.trimEnd('/')
        val path = url.indexOf('/', scheme + 3)
        return if (path < 0) url else url.substring(0, path)
    }

    private fun absolute(url: String?, root: String): String {
        if (url.isNullOrEmpty()) return ""
        // Absolute http, https and data: addresses are kept. Others are joined with exactly one
        // slash, so root "r/" and "/img" give "r/img".
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("data:")) return url
        return root.trimEnd('/') + "/" + url.trimStart('/')
    }
}
