/*
 * Custom app start-up hook built on InitServiceImpl. preInit fixes the debug and logging flags and
 * registers the shared logout routine. shouldInit then initializes the JS SDK, hands the stored
 * account and password to Constant, derives a theme from the stored params and saves it, enables
 * ProjectSettings, and finally checks for a pending scheme launch. When that pending scheme is
 * consumed, shouldInit returns false, so the default initialization stops and the main page opens
 * instead.
 */
package com.quaralia.workarea.project.service

import android.app.Activity
import android.text.TextUtils

import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.workarea.project.bean.NQTTheme
import com.quaralia.workarea.pservice.InitServiceImpl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.eldero.android.jssdklib.ElderoJSSDK
import com.eldero.android.utils.Constant
import com.eldero.android.utils.ElderoJSSDKUtil

import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import unnamed.AppContext
import unnamed.LogoutManager
import unnamed.Constants
import unnamed.DebugLog
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.MessageCenter
import unnamed.PrefsStore
import unnamed.ProjectSettings

@Keep
class NQTInitServiceImpl : InitServiceImpl() {

    companion object {
        // 统一退出登录入口
        fun logOut() {
            // 1. 清除 JSSDK 登录信息
            ElderoJSSDKUtil.LoginOut()
            // 2. 清除已经保存的用户信息与推送逻辑
            LogoutManager.logoutWithPush()
        }
    }


    /**
     * 如果由 scheme 初始化启动且有 pending 的 schemeParams，则跳转到主页并清除 pending
     * @return true 表示已处理并跳转，false 表示无需处理继续正常流程
     */
    private fun handlePendingScheme(lifecycleOwner: LifecycleOwner): Boolean {
        // Only an Activity owner can read its intent and navigate; any other owner returns false
        // and leaves the pending value in place.
        val currentActivity: Activity? = lifecycleOwner as? Activity
        if (currentActivity == null) return false

        val pendingScheme =
            PrefsStore.getString("nqt_pending_scheme_params")

        // 仅处理由 scheme 初始化启动的情况
        val fromSchemeInit =
            currentActivity.intent.getBooleanExtra("extra_from_scheme_init", false)
        // A normal launch discards any leftover pending value so it cannot be replayed on a later
        // scheme launch.
        if (!fromSchemeInit) {
            if (!TextUtils.isEmpty(pendingScheme)) {
                // Scheme 初始化页面被忽略，清理掉 pending
                PrefsStore.putString("nqt_pending_scheme_params", "")
            }
            return false
        }

        if (TextUtils.isEmpty(pendingScheme)) {
            return false
        }

        // 清除 pending
        PrefsStore.putString("nqt_pending_scheme_params", "")
        // 跳转到主页
        PageRouter.getsInstance().build("/activity/mainActivity/new")
            .withString("extra_scheme_params", pendingScheme)
            .navigation(currentActivity)
        // Closing the start-up activity leaves the main page, which holds the scheme params, in
        // front.
        currentActivity.finish()
        return true
    }


    override fun preInit() {
        super.preInit()
        // Debug is forced off, so Constants and request logging follow it, while DebugLog is
        // switched on regardless.
        AppContext.setDebug(false)
        Constants.setDebugEnabled(AppContext.isDebug)
        SimpleRequest.NEED_LOG = AppContext.isDebug
        DebugLog.setDebugEnabled(true)

        // 注册统一退出登录回调到 EpointAppManager
        EpointAppManager.getInstance().setLogoutListener(Companion::logOut)
    }

    override fun shouldInit(lifecycleOwner: LifecycleOwner, initPosition: Int): Boolean {

        // Runs on every shouldInit call, before the stored credentials are passed to Constant.
        ElderoJSSDK.initJSSDK(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.jssdk_url))

        // 读取已保存的账号与密码
        val accountKey = MessageCenter.getAccountKey()
        val passwordKey = MessageCenter.getPasswordKey()
        val accountStored = PrefsStore.getString(accountKey)
        val passwordStored = PrefsStore.getString(passwordKey)
        Constant.init(
            accountStored,
            passwordStored
        )
        val jsonString = PrefsStore.getString("params_json")
        try {
            // A stored value that does not parse to a JSON object throws here and falls into the
            // catch, which saves the default theme.
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            // With no theme key, or a null one, nothing is written and any theme saved earlier
            // stays.
            if (jsonObject.has("theme") && !jsonObject.get("theme").isJsonNull) {
                val theme = jsonObject.get("theme").asString
                // For example, "laborday" maps to LaborDay, while an unknown name such as "winter"
                // falls back to DEFAULT.
                val nqtTheme = when (theme) {
                    "qingming" -> NQTTheme.QingMing
                    "laborday" -> NQTTheme.LaborDay
                    "springfestival" -> NQTTheme.SpringFestival
                    "nationalday" -> NQTTheme.NationalDay
                    else -> NQTTheme.DEFAULT
                }
                // 持久化保存主题
                PrefsStore.putString("ejs_nqt_theme", nqtTheme.displayName)
            }
        } catch (e: Exception) {
            // 出现 Json 解析异常，走默认主题
            PrefsStore.putString("ejs_nqt_theme", NQTTheme.DEFAULT.displayName)
            e.printStackTrace()
        }

        ProjectSettings.setEnabled(true)

        // 处理初始化页面的 schemeParams
        if (handlePendingScheme(lifecycleOwner)) {
            // 已经处理了 schemeParams，不需要继续默认初始化流程
            return false
        }
        // No pending scheme was consumed, so the base class decides.
        return super.shouldInit(lifecycleOwner, initPosition)
    }


}
