/*
 * Groups utility actions for callers that pass a JsonObject and an optional callback. These
 * actions show a top banner over the current activity, clear WebView cookies, toggle FLAG_SECURE,
 * and return app info, language and stored platform parameters. Most values come from PrefsStore
 * strings and app resources. Activity-dependent methods resolve the activity from the
 * LifecycleOwner through ActivityResolver and do nothing to the window when none is found.
 */
package com.quaralia.workplatform.api

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.R
import com.google.gson.JsonObject
import unnamed.ApiAccess
import unnamed.ActivityResolver
import unnamed.AppContext
import unnamed.ContextHelper
import unnamed.FeatureSwitch
import unnamed.PrefsStore
import unnamed.ResponseBuilder
import unnamed.ToastBuilder
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * @函数功能:工具类 Api
 */
open class ECToolApi : ApiAccess {
    /**
     * Output key for the value stored under "mbframe-version-soa" in getAppParams; it is the only
     * entry there whose output key differs from its stored key.
     */
    val PARAMS_SOA_VERSION = "soa_version"

    /**
     * @函数功能: 显示消息横幅
     * @param lifecycleOwner 生命周期
     * @param params 参数对象
     * @param callback 回调
     */
    open fun bannerToast(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        // 参数(0表示失败横幅,1表示成功横幅)
        val msg = params?.get("msg")?.asString ?: ""
        // Type "1" selects the success banner, "0" the failure banner, and anything else,
        // including a missing type, gets a params_error reply.
        val type = params?.get("type")?.asString ?: ""
        val activity = ActivityResolver.resolveActivity(lifecycleOwner)
        val decorView = activity?.window?.decorView
        // Returns early without calling the callback when there is no activity or its decor view
        // is not a FrameLayout.
        val container = if (decorView is android.widget.FrameLayout) decorView else return
            ((container.context)).let { context ->
            val toastContainer = RelativeLayout(context)
            // Each call adds a new full-size RelativeLayout on top of the decor view and attaches
            // the banner to it, so banners draw above the page content.
            container.addView(
                toastContainer,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ),
            )
            // Success banner: green text and background with the success icon, pinned to the top
            // for 2000 ms and not closable by the user.
            if ("1" == type) {
                ToastBuilder().apply {
                    setText(msg)
                    setMessageColor(
                        AppContext.application().resources.getColor(R.color.green_36b389)
                    )
                    setShadow(true)
                    setGravity(Gravity.TOP)
                    setDuration(2000)
                    setShadow(true)
                    setIcon(R.mipmap.login_icon_success)
                    setClosable(false)
                    setBackgroundColor(
                        AppContext.application().resources.getColor(R.color.green_d7f0e7)
                    )
                }.attach(toastContainer).show()
                callback?.invokeWithJsonElement(null)
            } else if ("0" == type) {
                // Failure banner: same layout and duration, red text on a light red background
                // with the error icon.
                ToastBuilder().apply {
                    setText(msg)
                    setMessageColor(
                        AppContext.application().resources.getColor(R.color.red_e03f3f)
                    )
                    setShadow(true)
                    setGravity(Gravity.TOP)
                    setDuration(2000)
                    setShadow(true)
                    setIcon(R.mipmap.login_icon_error)
                    setClosable(false)
                    setBackgroundColor(Color.parseColor("#F9D9D9"))
                }.attach(toastContainer).show()
                callback?.invokeWithJsonElement(null)
            } else {
                // The error text is sent through invokeWithJsonString rather than
                // ResponseBuilder.errorResponse.
                callback?.invokeWithJsonString(AppContext.application().getString(R.string.params_error))
            }
        }
    }

    /**
     * @函数功能: 清除所有cookie
     */
    open fun cleanCookie(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val cookieManager: CookieManager = CookieManager.getInstance()
        // Passing null means no completion callback is wanted; flush then writes the cookie
        // store's current state to storage.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    /**
     * @函数功能: 开启截屏功能
     */
    open fun enableShotScreen(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        val type = params?.get("type")?.asString ?: ""
        // Only "0" sets FLAG_SECURE, which blocks screenshots and screen recording of the window;
        // any other value, including a missing type, clears it.
        if ("0" == type) {
            val activity = ActivityResolver.resolveActivity(lifecycleOwner)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            val activity = ActivityResolver.resolveActivity(lifecycleOwner)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * @函数功能: 获取APP基础信息 versionName,appName
     */
    open fun getAppInfo(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        callback?.invokeWithJsonElement(
            JsonObject().apply {
                // The version name comes from the application context, and iconurl is whatever
                // string was last stored under that key.
                addProperty("version", ContextHelper.getVersionName(AppContext.application()))
                addProperty("name", AppContext.application().getString(R.string.app_name))
                addProperty("iconurl", PrefsStore.getString("iconurl"))
            },
        )
    }

    /**
     * @函数功能: 获取app部分平台参数
     */
    open fun getAppParams(
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        // Returns stored strings under the same keys they are saved with, so a key never written
        // yields whatever PrefsStore.getString returns for it.
        callback?.invoke(
            ResponseBuilder.successResponse(
                JsonObject().apply {
                    addProperty("sms-expire-time", PrefsStore.getString("sms-expire-time"))
                    addProperty("sso_url", PrefsStore.getString("sso_url"))
                    addProperty("tipsUrl", PrefsStore.getString("tipsUrl"))
                    addProperty("tipsParams", PrefsStore.getString("tipsParams"))
                    addProperty(
                        "helpcenter_baseurl", PrefsStore.getString("helpcenter_baseurl")
                    )
                    addProperty(
                        "helpcenter_disable", PrefsStore.getString("helpcenter_disable")
                    )
                    addProperty(
                        PARAMS_SOA_VERSION, PrefsStore.getString("mbframe-version-soa")
                    )
                    addProperty("params_json", PrefsStore.getString("params_json"))
                },
            ),
        )
    }

    /**
     * @函数功能: 获取语言类型信息 languagetype
     */
    open fun getLanguageType(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // languagetype is passed through from ContextHelper without mapping.
        callback?.invokeWithJsonElement(
            JsonObject().apply { addProperty("languagetype", ContextHelper.getLanguageType()) },
        )
    }

    /**
     * 显示通知
     *
     * @param lifecycleOwner 生命周期拥有者
     * @param params 参数
     * @param callback 回调
     */
    open fun showNotice(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // Delegates to FeatureSwitch with the owner; params are not read.
        FeatureSwitch.showNotice(lifecycleOwner)
    }
}
