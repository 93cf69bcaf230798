/*
 * Exposes login-page operations to H5 pages. Each public method takes a lifecycle owner, the H5
 * message and an optional callback, then answers through the callback's JSON helpers. Password,
 * face and device-code logins hand off to WplAuthManager with ResponseCallback objects that route
 * on success and report on failure. showLoading and hideLoading share one lazily built dialog
 * field, so a shown dialog must be hidden on every exit path.
 */
package com.quaralia.workplatform.api

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import unnamed.AppContextProvider
import unnamed.ActivityResolver
import unnamed.LoginUtils
import unnamed.ConfigManager
import unnamed.DailyRecordLogger
import unnamed.ApiAccess as JsApi
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.LoadingTipDialog
import unnamed.ServiceLocator
import unnamed.ToastUtil
import unnamed.WplAuthManager
import unnamed.PrivacyDialogFragment
import unnamed.ResponseCallback
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * 用于登录相关的一系列工作
 */
@Keep
class ECInternalLoginApi : JsApi {

    /**
     * Looked up once when the API object is constructed and reused by the feature checks and
     * user-info reads.
     */
    val commonInfoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    /**
     * Shared by showLoading and hideLoading; it is cleared only after a showing dialog is
     * dismissed.
     */
    var qmuiTipDialog: LoadingTipDialog? = null

    /**
     * 功能 : ECInternalLoginApi 登录方式判断
     */
    fun arcfaceEnable(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // Both conditions must hold: the "hasface" config value must be exactly "1"
        // (TextUtils.equals accepts a null config value) and the "arcface" plugin must be enabled.
        val isArcfaceEnabled = TextUtils.equals(ConfigManager.getString("hasface"), "1") && commonInfoProvider.pluginEnable("arcface")
        // 使用封装方法回调数据给H5
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("arcface_enable", if (isArcfaceEnabled) 1 else 0)
        })
    }

    /**
     * 功能 : 设备码登录
     */
    fun deviceCodeLogin(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // "token" must be a JSON object, which is re-serialized to text. A missing key yields a
        // null token, and a non-object value makes Gson's asJsonObject throw.
        val token: String? = message?.get("token")?.asJsonObject?.toString()
        WplAuthManager.loginWithToken(token, DeviceCodeLoginCallback(lifecycleOwner, callback))
    }

    /**
     * 功能 : 人脸登录
     */
    fun faceLogin(lifecycleOwner: LifecycleHost, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A missing or null "loginid" becomes an empty string. The activity may be null if the
        // owner cannot be resolved.
        val loginId: String = data?.get("loginid")?.asString.orEmpty()
        val activity = ActivityResolver.resolveActivity(lifecycleOwner)
        WplAuthManager.loginByFace(activity, loginId, FaceLoginCallback(lifecycleOwner, callback))
    }

    /**
     * 功能 : 获取设备信息
     */
    fun getDeviceInfo(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("deviceInfo", LoginUtils.getDeviceInfo())
        })
    }

    /**
     * 功能: 获取用户信息
     */
    fun getUserInfo(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val userInfo = commonInfoProvider.getUserInfo()
        val jsonUserInfo = JsonObject()
        val keys = userInfo.keys()
        // A null or empty key iterator means no user info, which is answered with a null string
        // instead of an object.
        if (keys?.hasNext() == true) {
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    // Only whitelisted keys are copied. For example, {photoexist: true, showname:
                    // "A", age: 3} becomes {"photoexist":1,"showname":"A"}. photoexist is 1 only
                    // for the Boolean value true, so a string "true" gives 0.
                    when (key) {
                        "photoexist" -> jsonUserInfo.addProperty(key, if (userInfo[key] == true) 1 else 0)
                        "photourl", "showname", "loginid", "backgroundcolor", "displayname" -> jsonUserInfo.addProperty(key, userInfo[key]?.toString())
                        else -> {}
                    }
                } catch (e: Exception) {
                    // A failing key is logged and skipped, and the remaining keys are still
                    // copied.
                    e.printStackTrace()
                }
            }
            // The user info is sent as serialized JSON text under "userInfo", not as a nested
            // object, so the H5 side must parse it.
            callback?.invokeWithJsonElement(JsonObject().apply {
                addProperty("userInfo", jsonUserInfo.toString())
            })
        } else {
            callback?.invokeWithJsonString(null)
        }
    }

    /**
     * 功能 : 隐藏加载
     */
    fun hideLoading() {
        // If the dialog exists but is not showing, the field is kept for reuse.
        qmuiTipDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                qmuiTipDialog = null
            }
        }
    }

    /**
     * 功能 : 跳转到隐私政策
     */
    fun jumpPrivacy(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A missing "type" becomes empty and falls into the parameter-error branch.
        when (message?.get("type")?.asString.orEmpty()) {
            "privacy" -> {
                PrivacyDialogFragment.showPrivacyAgreement(lifecycleOwner)
                callback?.invokeWithJsonElement(null)
            }
            "service" -> {
                PrivacyDialogFragment.showServiceAgreement(lifecycleOwner)
                callback?.invokeWithJsonElement(null)
            }
            else -> {
                // Unknown types are answered with the localized parameter-error text.
                callback?.invokeWithJsonString(AppContextProvider.getApplication().getString(R.string.params_error))
            }
        }
    }

    /**
     * 功能 : 隐私政策是否同意
     */
    fun agreePrivacy(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A missing "agree" key stores null under "PrivacyisAgree".
        val isAgree = message?.get("agree")?.asString
        ConfigManager.putString("PrivacyisAgree", isAgree)
        callback?.invokeWithJsonElement(null)
    }

    /**
     * 功能 : 登录短信验证
     */
    fun smsEnable(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // sms_enable is 1 only when the "hassms" config value is exactly "1".
        val smsEnabled = TextUtils.equals(ConfigManager.getString("hassms"), "1")
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("sms_enable", if (smsEnabled) 1 else 0)
        })
    }

    /**
     * 功能 : 登录
     */
    fun moblieLogin(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val loginId: String = message?.get("loginid")?.asString.orEmpty()
        val password: String = message?.get("password")?.asString.orEmpty()
        // loadtype is null both when the key is absent and when it holds JSON null. It is read as
        // a string only when present and not null.
        val loadType: String? = if (message?.has("loadtype") == true && !message.get("loadtype").isJsonNull)
            message.get("loadtype").asString else null
        // false makes the dialog stay open on outside touches while the login runs.
        showLoading(lifecycleOwner, false)
        WplAuthManager.loginWithPassword(loginId, password, loadType,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(result: JsonObject?) {
                    // The dialog is hidden first on both outcomes so it never outlives the
                    // request.
                    hideLoading()
                    DailyRecordLogger.recordOperation("0")
                    // On success H5 gets no callback. The activity is routed and then finished,
                    // which leaves the login screen.
                    ActivityResolver.resolveActivity(lifecycleOwner)?.let { activity ->
                        WplAuthManager.routeToMainIfNeeded(activity)
                        activity.finish()
                    }
                }

                override fun onFailure(code: Int, message: String?, result: JsonObject?) {
                    hideLoading()
                    if (code == 1001) {
                        callback?.invokeWithJsonElement(null)
                    } else {
                        // 默认错误处理
                        ToastUtil.showError(message)
                        callback?.invokeWithJsonString(message)
                    }
                }
            })
    }

    /**
     * 功能 : 显示加载
     */
    fun showLoading(lifecycleOwner: LifecycleHost, isTouch: Boolean) {
        // The dialog is built once per API instance. If build() returns null, the field stays null
        // and the show below is skipped.
        if (qmuiTipDialog == null) {
            qmuiTipDialog = LoadingTipDialog.Builder(ActivityResolver.resolveContext(lifecycleOwner))
                .apply {
                    setLoadingType(1)
                    setTipText("")
                }
                .build()
                ?.apply { setCanceledOnTouchOutside(isTouch) }
        }
        // Skips show() when the dialog is already visible, so repeated calls do not stack dialogs.
        if (qmuiTipDialog?.isShowing != true) {
            qmuiTipDialog?.show()
        }
    }
}
