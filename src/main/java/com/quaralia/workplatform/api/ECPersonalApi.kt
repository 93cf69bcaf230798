/*
 * Exposes personal-settings actions to callers that pass a JsonObject of parameters and an
 * optional callback, delegating each one to a manager (logout, message notifications, user info
 * refresh, app update, cache, privacy dialogs) and wrapping replies with ResponseBuilder. Only
 * checkAppUpdate uses the two fields. It keeps the AppUpdater behind a weak reference and reuses
 * it while it is still reachable. It also registers a lifecycle observer that destroys the updater
 * when the owner reaches ON_DESTROY.
 */
package com.quaralia.workplatform.api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.quaralia.app.R
import com.quaralia.app.bean.UpdateBean
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import unnamed.ApiAccess
import unnamed.AppContext
import unnamed.LogoutManager
import unnamed.AppUpdater
import unnamed.ActivityResolver
import unnamed.CacheManager
import unnamed.MessageNotificationManager
import unnamed.PrivacyDialogFragment
import unnamed.ResponseBuilder
import unnamed.ResponseCallback
import unnamed.WplAuthManager
import unnamed.invokeWithJsonElement

/**
 * @函数功能:个人模块 Api
 */
open class ECPersonalApi : ApiAccess {
    /**
     * 更新app WeakReference
     */
    private var updateApp: WeakReference<AppUpdater?> = WeakReference<AppUpdater?>(null)

    /**
     * 生命周期观察者 用于退出activity销毁app更新库实例
     */
    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * @函数功能: 注销
     */
    open fun cancel(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // Calls logoutWithPush with no argument, while logout passes true.
        LogoutManager.logoutWithPush()
    }

    /**
     * @函数功能: 修改消息通知
     */
    open fun changeMessageNotificationOn(
        params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // Flips the current notification setting; params are not read, so the new state is
        // whatever toggle derives from the current one.
        MessageNotificationManager.toggle()
    }

    /**
     * @函数功能: 切换角色
     */
    open fun changeRole(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // 刷新用户信息
        WplAuthManager.refreshUserInfo(
            object : ResponseCallback<JsonObject> {
                // On a successful refresh the callback is invoked through invokeWithJsonElement
                // with no payload; the refreshed user info in result is not forwarded.
                override fun onResponse(result: JsonObject?) {
                    if (callback != null) {
                        callback.invokeWithJsonElement()
                    }
                }

                // A null failure message becomes an empty string in the error response.
                override fun onFailure(code: Int, message: String?, result: JsonObject?) {
                    if (callback != null) {
                        callback.invoke(
                            ResponseBuilder.errorResponse(message ?: "")
                        )
                    }
                }
            })
    }

    /**
     * @函数功能: 检查 app 更新
     * @param lifecycleOwner 生命周期
     * @param params 参数对象
     * @param callback 回调
     */
    open fun checkAppUpdate(
        lifecycleOwner: LifecycleOwner, params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val activity = ActivityResolver.resolveActivity(lifecycleOwner)
        // A missing showUpdate means true; only the integer 1 means true when present, so 0 or 2
        // both turn prompting and the no-update toast off.
        val showUpdateElement = params?.get("showUpdate")
        val showUpdate = (showUpdateElement?.asInt ?: 1) == 1
        // 创建 app 更新实例
        if (updateApp.get() == null) {
            // Built only when the weak reference is empty, so options such as setShowNoUpdateToast
            // keep the values from the call that created the instance; a later call with a
            // different showUpdate reuses the old setting while that instance is reachable.
            val appUpdater = AppUpdater(activity).apply {
                // 忽略用户取消升级
                setIgnoreDismissed(true)
                // 更新时显示进度
                setShowProgress(true)
                // 没有新版本时显示提示
                setShowNoUpdateToast(showUpdate)
            }
            // The weak reference lets the updater, which is built from the activity, be collected
            // instead of being held by this API.
            this.updateApp = WeakReference(appUpdater)
        }

        // app 已经创建且正在检查更新时,再次检查更新无效,否则进行更新操作
        updateApp.get().takeIf { update -> update == null || !update.isChecking() }
            ?.let { it ->
                updateApp.get()?.checkUpdateWithCallback(object : ResponseCallback<UpdateBean?> {
                    // Replies hasNew 1 or 0 from isNewVersion before any prompt, then shows the
                    // update prompt only when showUpdate was true for this call.
                    override fun onResponse(updateBean: UpdateBean?) {
                        if (callback != null) {
                            val jsonObject = JsonObject().apply {
                                addProperty(
                                    "hasNew", if (updateApp.get()?.isNewVersion() == true) 1 else 0
                                )
                            }
                            callback.invoke(
                                ResponseBuilder.successResponse(jsonObject)
                            )
                        }
                        if (showUpdate) {
                            updateApp.get()?.promptUpdate()
                        }
                    }

                    // A failed check reports only the message; nothing is prompted.
                    override fun onFailure(code: Int, message: String?, result: JsonObject?) {
                        if (callback != null) {
                            callback.invoke(
                                ResponseBuilder.errorResponse(message ?: "")
                            )
                        }
                    }
                })
            }
        // The elvis applies to the whole object expression, so a new observer is built, stored and
        // added only while the field is null; an existing observer is not re-added.
        lifecycleObserver ?: object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // 销毁检测更新实例
                updateApp.get()?.destroy()
                // After destroying the updater, the observer unregisters itself so the destroyed
                // owner's lifecycle stops referencing it.
                lifecycleObserver?.let { lifecycleObserver ->
                    lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
                }
            }
        }.apply {
            // Stored before addObserver so the onDestroy lookup of the field finds this same
            // observer.
            this@ECPersonalApi.lifecycleObserver = this
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    /**
     * @函数功能: 清除缓存
     */
    open fun clearCache(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // The cache is cleared before the success reply, so the callback runs after clearCache
        // returns.
        CacheManager.clearCache()
        callback?.invoke(
            ResponseBuilder.successResponse()
        )
    }

    /**
     * @函数功能: 隐私政策/协议
     */
    open fun jumpPrivacy(
        lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // A missing type becomes an empty string and falls to the params_error reply, as does any
        // value other than privacy or service.
        val jsType = params?.get("type")?.asString ?: ""
        if ("privacy" == jsType) {
            PrivacyDialogFragment.showPrivacyAgreement(lifecycleOwner)
            callback?.invoke(ResponseBuilder.successResponse())
        } else if ("service" == jsType) {
            PrivacyDialogFragment.showServiceAgreement(lifecycleOwner)
            callback?.invoke(ResponseBuilder.successResponse())
        } else callback?.invoke(
            ResponseBuilder
                .errorResponse(AppContext.application().getString(R.string.params_error))
        )
    }

    /**
     * @函数功能: 退出登录
     *
     * @param params 参数
     * @param callback 回调
     */
    open fun logout(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        LogoutManager.logoutWithPush(true)
    }

    /**
     * @函数功能: 设置切换语言
     */
    open fun changeLanguage(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {}

    /**
     *
     * @函数功能: 提供用户个人信息
     */
    open fun providePersonalInfo(
        params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // login_mode is 1 when the auth manager reports needsPostLoginPage and 0 otherwise.
        val loginMode = if (WplAuthManager.needsPostLoginPage) 1 else 0
        callback?.let {
            callback.invoke(
                ResponseBuilder.successResponse(
                    JsonObject().apply {
                        addProperty("login_mode", loginMode)
                        addProperty(
                            "app_name",
                            AppContext.application().getString(R.string.app_name),
                        )
                        // Booleans are sent as 1 or 0, and cache_size is whatever getCacheSize
                        // returns, unformatted.
                        addProperty("msg_noti_on", if (MessageNotificationManager.isOn()) 1 else 0)
                        addProperty("cache_size", CacheManager.getCacheSize())
                    },
                )
            )
        }
    }
}
