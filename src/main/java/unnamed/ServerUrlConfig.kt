/*
 * Loads server base URLs from PrefsStore on demand and caches them, adding a trailing "/" to each.
 * A getter reads its key only while its cached value is "", so an unset key is read again on each
 * call, and a non-empty value is kept for the life of the object. The platform URL is read from
 * ICommonInfoProvider on every call and is not cached.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.platform.service.providers.ICommonInfoProvider

object ServerUrlConfig {
    private val platformProvider = ServiceLocator.get(
        ICommonInfoProvider::class.java
    )
    private var messageRestUrl = ""
    private var oauthRestUrl = ""
    private var businessRestUrl = ""
    private var tipsUrl = ""
    private var helpCenterUrl = ""
    fun getBusinessRestUrl(): String {
        if (businessRestUrl == "") {
            businessRestUrl = PrefsStore.getString("business-rest-url")
        }
        // The slash is written back into the cached value, so "host/api" becomes "host/api/" once,
        // and later calls skip the append.
        if (!TextUtils.isEmpty(businessRestUrl) && !businessRestUrl.endsWith("/")) {
            businessRestUrl = "$businessRestUrl/"
        }
        return businessRestUrl
    }

    fun getHelpCenterUrl(): String {
        if (helpCenterUrl == "") {
            helpCenterUrl = PrefsStore.getString("helpcenter_baseurl")
        }
        if (!TextUtils.isEmpty(helpCenterUrl) && !helpCenterUrl.endsWith("/")) {
            helpCenterUrl = "$helpCenterUrl/"
        }
        return helpCenterUrl
    }

    val messageUrl: String
        get() {
            if (messageRestUrl == "") {
                messageRestUrl = PrefsStore.getString("message-rest-url")
            }
            if (!TextUtils.isEmpty(messageRestUrl) && !messageRestUrl.endsWith("/")) {
                messageRestUrl = "$messageRestUrl/"
            }
            return messageRestUrl
        }
    // 获取oauth地址
    fun getOauthRestUrl(): String {
        if (oauthRestUrl == "") {
            oauthRestUrl = PrefsStore.getString("oauth-rest-url")
        }
        if (!TextUtils.isEmpty(oauthRestUrl) && !oauthRestUrl.endsWith("/")) {
            oauthRestUrl = "$oauthRestUrl/"
        }
        return oauthRestUrl
    }

    /**
     * Not cached: null or empty gives "", and "x" gives "x/".
     */
    fun getPlatformRestUrl(): String {
        val platformRestUrl = platformProvider.platformRestUrl
        return if (!TextUtils.isEmpty(platformRestUrl)) {
            if (!platformRestUrl!!.endsWith("/")) "$platformRestUrl/" else platformRestUrl
        } else platformRestUrl ?: ""
    }

    fun getTipsUrl(): String {
        if (tipsUrl == "") {
            tipsUrl = PrefsStore.getString("tipsUrl")
        }
        if (!TextUtils.isEmpty(tipsUrl) && !tipsUrl.endsWith("/")) {
            tipsUrl = "$tipsUrl/"
        }
        return tipsUrl
    }
}
