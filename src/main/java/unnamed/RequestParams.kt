/*
 * Builds the two shared JSON strings sent with each request. The header carries the app version,
 * OS and OS version. The parameters carry an optional encrypted user signature, the current time
 * in milliseconds and the device id. Each call reads fresh values and keeps no state.
 */
package unnamed

import android.text.TextUtils

import com.quaralia.core.R
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonObject

/**
 *
 * 接口公共参数json
 */
object RequestParams {

    /**
     * 构造请求的请求头json
     */
    fun buildHeaderJson(): String {
        val json = JsonObject()
        json.addProperty("Version", AppContext.getApplication().resources.getString(R.string.base_version))
        json.addProperty("os", DeviceInfoHelper.getOs())
        json.addProperty("osVersion", DeviceInfoHelper.getOsVersion())
        return json.toString()
    }

    /**
     * 构造请求的请求参数json
     */
    fun buildRequestParams(): String {
        //用户签名
        val loginId = ServiceLocator.get(ICommonInfoProvider::class.java).userInfo.optString("loginid")
        // A missing or empty login id gives null, so no userSign field is added.
        val sign = if (TextUtils.isEmpty(loginId)) null else loginId
        var signJson: JsonObject? = null
        if (sign != null) {
            signJson = JsonObject()
            // The login id is encrypted with the security provider, using mode 1 with the app's
            // sign key and secret.
            signJson.addProperty("userSign", ServiceLocator.get(ISecurityProvider::class.java).encrypt(sign, SecurityParam(1, arrayOf(AppInfo.getSignKey(), AppInfo.getSignSecret()))))
        }
        // Logged-out calls start from an empty object and yield only reqTime and deviceId.
        val json = signJson ?: JsonObject()
        json.addProperty("reqTime", System.currentTimeMillis().toString())
        json.addProperty("deviceId", LoginUtils.getDeviceId(AppContext.getApplication()))
        return json.toString()
    }
}
