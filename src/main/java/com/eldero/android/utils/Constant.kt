/*
 * Holds the JS-SDK's global settings as mutable static fields read by the other classes. The host
 * sets JSSDK_HTTP_URL and then calls initUrl, which fills every service address from it and
 * prepares the upload folder. init stores the user-service credentials. Until initUrl runs, most
 * addresses are empty, while JPAAS_URL and JSZW_URL already hold the default root.
 */
package com.eldero.android.utils

import com.eldero.android.utilslibrary.UtilsInit
import java.io.File

/**
 * Settings of the JS-SDK: the service addresses (derived from [JSSDK_HTTP_URL] by [initUrl]),
 * the app credentials for the user service ([init]) and the plugin groups the current app may
 * use (set per page from the server's answer; off until then).
 */
object Constant {
    private const val DEFAULT_HTTP_URL = "https://www.jszwfw.gov.cn/jmopen/"

    /** Root of the JS-SDK services, ending with "/"; empty until the SDK is initialised. */
    @JvmField var JSSDK_HTTP_URL = ""
    /** Whether the host app is checked with the JS-SDK server at start-up. */
    @JvmField var APP_CHECK = true
    /** Added to the web view's user agent. */
    @JvmField var AppendUserAgent = "eldero_jssdk_1.4.2"

    /**
     * Per-page permission flags, one for each plugin group; all of them start false.
     */
    @JvmField var GOT_MEDIA_PLUGIN = false
    @JvmField var GOT_NOTIFICATION_PLUGIN = false
    @JvmField var GOT_USER_PLUGIN = false
    @JvmField var GOT_SHARE_PLUGIN = false
    @JvmField var GOT_REQUEST_PLUGIN = false
    @JvmField var GOT_WINDOW_PLUGIN = false
    @JvmField var GOT_DEVICE_PLUGIN = false

    /** App mark and password of the user service (sign = MD5(mark + password + time); its data is encrypted with the password). */
    @JvmField var NEW_APPMARK = ""
    /**
     * Like NEW_APPMARK, it is kept as "" rather than null when init receives null.
     */
    @JvmField var NEW_APPWORD = ""
    @JvmField var JIS_USER_APP_ID = "jis"
    @JvmField var JIS_GATEWAY_INTERFACE_ID = "findUserByToken"
    @JvmField var FACE_APPID = "YOUR_FACE_APP_ID"
    /** Pages that open a WeChat login, which the web view cannot complete. */
    @JvmField var WECHAT_LOGIN_FLAG = "open.weixin.qq.com/connect"

    /**
     * Filled by initUrl; these stay empty strings until it has run.
     */
    @JvmField var JSSDK_CHECK_APP = ""
    @JvmField var JSSDK_get_keysecret_NEW = ""
    @JvmField var JSSDK_Count_Url = ""
    @JvmField var JSSDK_SNCount_Url = ""
    @JvmField var JSSDK_FILEUP = ""
    @JvmField var JSSDK_GET_TICKET = ""
    @JvmField var SIGN_URL = ""
    @JvmField var GATEWAY_URL = ""
    /** Gateway root: "createsign.do" and "gateway" are appended to it. */
    @JvmField var JPAAS_URL = DEFAULT_HTTP_URL
    @JvmField var JSZW_URL = DEFAULT_HTTP_URL
    @JvmField var JSZW_FR_LOGIN_URL = ""
    @JvmField var JSZW_FR_USERCENTER_URL = ""
    @JvmField var CLOUD_CHECKFACE_URL = ""
    /** Folder (ending with "/") where picked images are kept before upload. */
    @JvmField var JSSDK_UPLOADFOLDER = ""

    /** Stores the user-service credentials. */
    @JvmStatic
    fun init(appMark: String?, appWord: String?) {
        NEW_APPMARK = appMark.orEmpty()
        NEW_APPWORD = appWord.orEmpty()
    }

    /** Derives the service addresses from [JSSDK_HTTP_URL] (the default root when it is empty). */
    @JvmStatic
    fun initUrl() {
        // An empty root falls back to the default, so initUrl always produces complete addresses.
        if (JSSDK_HTTP_URL.isEmpty()) JSSDK_HTTP_URL = DEFAULT_HTTP_URL
        // The suffixes are joined without a separator, so the root must end with "/". A root
        // "x/api" becomes "x/api/", which makes JSSDK_CHECK_APP "x/api/interfaces/checkApp.do"
        // rather than "x/apiinterfaces/checkApp.do".
        if (!JSSDK_HTTP_URL.endsWith("/")) JSSDK_HTTP_URL += "/"
        val base = JSSDK_HTTP_URL
        JSSDK_CHECK_APP = base + "interfaces/checkApp.do"
        JSSDK_get_keysecret_NEW = base + "interfaces/getKeySecret.do"
        JSSDK_Count_Url = base + "interfaces/statistics.do"
        JSSDK_SNCount_Url = base + "interfaces/snStatistics.do"
        JSSDK_FILEUP = base + "interfaces/fileUpload.do"
        JSSDK_GET_TICKET = base + "interfaces/getTicket.do"
        SIGN_URL = base + "createsign.do"
        GATEWAY_URL = base + "gateway.do"
        // Both are re-pointed at the configured root, replacing the default they started with.
        JPAAS_URL = base
        JSZW_URL = base
        JSZW_FR_LOGIN_URL = base + "jis/frLogin.html"
        JSZW_FR_USERCENTER_URL = base + "jis/frUserCenter.html"
        CLOUD_CHECKFACE_URL = base + "face/checkFace.html"
        // Needs UtilsInit's application, so initUrl only works once that is set up.
        val app = UtilsInit.getApp()
        // Falls back to internal files when external storage is unavailable, because
        // getExternalFilesDir then returns null.
        val folder = File(app.getExternalFilesDir(null) ?: app.filesDir, "jssdk_upload")
        // mkdirs does nothing when the folder already exists; its result is not checked.
        folder.mkdirs()
        JSSDK_UPLOADFOLDER = folder.absolutePath + "/"
    }
}
