/*
 * The JS bridge calls these methods by name with the page's owner, its JSON params and a callback.
 * Each method answers through the callback, with JSON on success or a message string on failure.
 * User state comes from an ICommonInfoProvider that is looked up on every use, so a missing
 * provider reads as logged out or as an error. Pages are started from the Activity behind the
 * owner, which activityOf finds.
 */
package com.quaralia.workarea.project.ecapi

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.eldero.android.jssdklib.ElderoJSSDK
import com.eldero.android.jssdklib.intent.WebviewCountActivity
import com.eldero.android.utils.CommonUtils
import com.eldero.android.utils.Constant
import com.eldero.android.utils.ElderoJSSDKUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.app.view.MainActivity
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject
import unnamed.ApiAccess
import unnamed.MessageCenter
import unnamed.PrefsStore
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.WplAuthManager
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * The "nqt_custom" JS API of the city-pass app: login state and user info, the real-name and face
 * checks, opening JS-SDK apps, WeChat and the main page's tabs.
 */
open class NQTCustomApi : ApiAccess {

    /**
     * This is a getter, not a stored value: the lookup runs on each access and may give null.
     */
    private val commonInfo: ICommonInfoProvider? get() = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)

    /**
     * Only fragments, activities and weex cards are understood. A detached fragment, a card whose
     * context is not an Activity, or any other owner yields null, which the callers answer as an
     * error.
     */
    private fun activityOf(owner: LifecycleOwner): Activity? = when (owner) {
        is Fragment -> owner.activity
        is Activity -> owner
        is ECWeexCardView -> owner.context as? Activity
        else -> null
    }

    /** Answers {"isLogin": "1"} or "0". */
    open fun isLogin(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A null provider counts as logged out.
        callback?.invokeWithJsonElement(JsonObject().apply { addProperty("isLogin", if (commonInfo?.isLogin() == true) "1" else "0") })
    }

    /** The page changed the user's info: the fields of [params] replace those of the stored user info, which is answered. */
    open fun changeUserInfo(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // Answers "no user" and stops when there is no provider; the trailing ?: Unit lets the
        // early return compile when callback is null.
        val provider = commonInfo ?: return callback?.invokeWithJsonString("no user") ?: Unit
        // Stored info that fails to parse, or is not an object, starts as an empty object.
        // Example: stored {"name":"a","age":"1"} and params {"age":"2"} store and answer
        // {"name":"a","age":"2"}.
        val info = runCatching { JsonParser.parseString(provider.getUserInfo().toString()).asJsonObject }.getOrNull() ?: JsonObject()
        params?.entrySet()?.forEach { (key, value) -> info.add(key, value) }
        provider.setUserInfo(info.toString())
        callback?.invokeWithJsonElement(info)
    }

    /** Fetches the user info again and answers it. */
    open fun refreshUserInfo(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        WplAuthManager.refreshUserInfo(object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                // When the refresh gives a null result, the stored info, parsed afresh, is
                // answered instead.
                val info = runCatching { JsonParser.parseString(commonInfo?.getUserInfo().toString()) }.getOrNull()
                callback?.invokeWithJsonElement(result ?: info)
            }

            override fun onFailure(code: Int, message: String?, result: JsonObject?) {
                // A failure answers only the message; the code and the result are dropped.
                callback?.invokeWithJsonString(message)
            }
        })
    }

    // The real-name and face checks belong to a vendor's identity service, which this build has
    // not got: every check answers "not verified".
    private fun notVerified(callback: ((JsonObject?) -> Unit)?) = callback?.invokeWithJsonString(NOT_VERIFIED)

    open fun realNameAuthentication(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) = notVerified(callback)

    open fun realNameAuthenticationWithDate(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) = notVerified(callback)

    open fun realPersonAuthentication(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) = notVerified(callback)

    open fun realPersonAuthenticationHkGat(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) = notVerified(callback)

    /**
     * Opens a JS-SDK app page ("url", with "title", "ename", "isGoBack", "topType", "appId",
     * "userAgent") after setting up the JS-SDK and handing it the signed-in user.
     */
    open fun openJsApp(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val activity = activityOf(owner) ?: return callback?.invokeWithJsonString("page closed") ?: Unit
        // Missing, null or non-primitive values such as objects and arrays fall back to the
        // default, while numbers and booleans come back as their text.
        fun text(key: String, default: String = "") = params?.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: default
        val url = text("url")
        if (url.isEmpty()) return callback?.invokeWithJsonString("empty url") ?: Unit
        // An empty JSSDK_HTTP_URL is taken here as the sign that the JS-SDK is not set up yet.
        // Constant then gets the account stored under the message center's keys.
        if (Constant.JSSDK_HTTP_URL.isEmpty()) {
            ElderoJSSDK.initJSSDK(activity.application, activity.getString(R.string.jssdk_url))
            Constant.init(PrefsStore.getString(MessageCenter.getAccountKey()), PrefsStore.getString(MessageCenter.getPasswordKey()))
        }
        // The user type goes into the JSON as text and, as a number, into the second argument; a
        // missing or non-numeric type sends 1.
        val userType = commonInfo?.getUserInfo()?.optString("usertype").orEmpty()
        ElderoJSSDKUtil.TransmittingUserInfo(JSONObject().apply {
            // If the provider or token is missing, the value put is null, and JSONObject.put with
            // null removes the key, so the JSON then has no "token".
            put("token", commonInfo?.getToken()?.optString("access_token"))
            put("userType", userType)
        }.toString(), userType.toIntOrNull() ?: 1)
        // Defaults are "0" for isGoBack and topType, "lxsjssdk" for userAgent, and empty for the
        // rest.
        WebviewCountActivity.intentActivity(activity, url, text("title"), text("ename"), text("isGoBack", "0"), text("topType", "0"),
            text("appId"), text("userAgent", "lxsjssdk"))
        callback?.invokeWithJsonElement()
    }

    /** Signs the user out of the JS-SDK. */
    open fun sdkLogout(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        ElderoJSSDKUtil.LoginOut()
        callback?.invokeWithJsonElement()
    }

    /**
     * Mini programs open through WeChat's own SDK, which this build has not got: WeChat itself is
     * opened when installed, otherwise the page is told it is missing.
     */
    open fun openWechatMiniProgram(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val context: Context = activityOf(owner) ?: return callback?.invokeWithJsonString("page closed") ?: Unit
        // The launch intent and the installed check must both succeed; otherwise the page gets the
        // not-installed message and nothing is started.
        val launch = context.packageManager.getLaunchIntentForPackage(WECHAT)
        if (!CommonUtils.isInstalled(context, WECHAT) || launch == null) return callback?.invokeWithJsonString("未安装微信") ?: Unit
        context.startActivity(launch)
        callback?.invokeWithJsonElement()
    }

    /** Shows tab "index" (0-based) of the main page the caller sits on. */
    open fun swichTab(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val main = activityOf(owner) as? MainActivity ?: return callback?.invokeWithJsonString("not on the main page") ?: Unit
        // The index may come as a number or as a numeric string; anything else gives null. Only
        // null and negative values are refused here, so an index past the last tab is passed on
        // unchecked.
        val index = params?.get("index")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
        if (index == null || index < 0) return callback?.invokeWithJsonString("no tab at $index") ?: Unit
        // false switches tabs without the scrolling animation.
        main.binding.viewPager.setCurrentItem(index, false)
        callback?.invokeWithJsonElement()
    }

    companion object {
        private const val NOT_VERIFIED = "未通过认证"
        private const val WECHAT = "com.tencent.mm"
    }
}
