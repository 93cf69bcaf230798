/*
 * Signs the user out and rebuilds the tab list around it. logoutAll snapshots the cached tab list
 * and clears saved credentials, then, after an optional SSO token cancel, runs logoutLocal, which
 * either restores the snapshot and keeps only main pages or opens login and finishes everything.
 * The rest of logoutAll dismisses dialogs, clears local data and tells the IM, message and SSO
 * plugins to log out. logoutWithPush puts a push-token step before logoutAll, and refreshTabList
 * and syncTabList fetch portals and store or apply the tab list, sharing the currentTabList
 * snapshot with logoutLocal.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.app.view.MainActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.features.main.WplMainActivity
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import com.google.gson.JsonObject
import java.util.HashMap

/**
 * Logout and tab-list handling; the providers are resolved once, when this object is first used.
 */
object LogoutManager {

    /**
     * Resolved when the object initializes, so the locator must already hold these providers by
     * the first call to any member.
     */
    private val sInfoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)
    private val sPageJumpProvider: IWplPageJumpServiceProvider =
        ServiceLocator.get(IWplPageJumpServiceProvider::class.java)
    private val sDelegator = ServiceLocator.get(IWplDelegatorServiceProvider::class.java).getDelegator()

    /**
     * Tab-list snapshot taken by logoutAll before local data is cleared; read by logoutLocal and
     * syncTabList.
     */
    private var currentTabList: String = ""

    /**
     * Leaves MainActivity and WplMainActivity on the stack with their drawers closed, so after a
     * cached-tab restore the user lands on the main page rather than inner pages.
     */
    fun finishMainActivities() {
        val activityStack = EpointAppManager.getInstance().stackActivityList
        // Null or finishing entries are skipped; main activities only close their drawer and stay
        // alive, all others are finished.
        for (a in activityStack) {
            if (a == null || a.isFinishing) {
                continue
            }
            when (a) {
                is MainActivity -> a.closeDrawer()
                is WplMainActivity -> a.closeDrawer()
                else -> a.finish()
            }
        }
    }

    fun refreshTabList(onTabListLoaded: (Boolean) -> Unit) {
        // The portal request runs on the io scheduler; onTabListLoaded is called on success and
        // failure alike.
        AppApi.getUserPortals()
            .compose(SchedulerProvider.io())
            .subscribe(object : ApiObserver<JsonObject>() {
                // Failure still reports true, so callers continue exactly as on success.
                override fun onFailure(code: Int, errorMsg: String, errorData: JsonObject) {
                    onTabListLoaded.invoke(true)
                }

                override fun onSuccess(data: JsonObject?) {
                    // A null body also leaves the stored list alone and still calls back. toString
                    // keeps JSON quoting: an array is saved as written, but a string value abc is
                    // saved with its quote marks.
                    if (data != null && data.has("tablist")) {
                        // Stored as the JSON text of "tablist"; a missing key leaves the stored
                        // list as it was.
                        val tabListStr = data["tablist"].toString()
                        StartupParamsStore.saveTabList(tabListStr)
                    }
                    onTabListLoaded.invoke(true)
                }
            })
    }


    /**
     * Runs after the token cancel, or at once without one, and chooses by the post-login-page flag
     * between restoring cached tabs and a full return to login.
     */
    private fun logoutLocal(startLogin: Boolean) {

        // The token is cleared before either branch runs.
        sInfoProvider.clearToken()

        if (WplAuthManager.needsPostLoginPage){
            // Tabs are restored and other activities finished only when a snapshot exists; login
            // opens only if startLogin is set.
            if (!TextUtils.isEmpty(currentTabList)){
                // "1" re-syncs from the server; any other value applies the cached snapshot
                // directly.
                if (AppContext.get().getString(R.string.wpl_post_login) == "1") {
                    syncTabList()
                } else {
                    // Applies the snapshot read by logoutAll, not whatever is stored now.
                    StartupParamsStore.onTabListCached(currentTabList)
                }
                // Called after the tab list is handed over, so the main pages stay while the pages
                // above them close.
                finishMainActivities()
            }
            // 跳转登录页
            if (startLogin) {
                // With no top activity the application context is used to navigate.
                navigateToLogin(EpointAppManager.getInstance().topActivity ?: AppContext.get())
            }
        }else{
            // This branch always opens login, ignoring startLogin, then finishes every unfinished
            // activity in the stack.
            navigateToLogin(EpointAppManager.getInstance().topActivity ?: AppContext.get())
            for (a in EpointAppManager.getInstance().stackActivityList) {
                if (!a.isFinishing) {
                    a.finish()
                }
            }
            // Navigation is refreshed last, once the old activities have been told to finish.
            sDelegator.refreshNavigation()
        }
    }

    private fun navigateToLogin(context: Context)
    {
        // On first launch the home page opens instead of the login page.
        if (sPageJumpProvider.isFirstLaunch())
        {
            // The home jump needs a lifecycle owner: the top activity if it is one, otherwise the
            // process-wide owner.
            sPageJumpProvider.jumpToHome(EpointAppManager.getInstance().topActivity as? androidx.lifecycle.LifecycleOwner ?: androidx.lifecycle.ProcessLifecycleOwner.get())
        }
        else
        {
            PageRouter.getsInstance().build("/activity/loginpassword").navigation(context)
        }
    }

    /**
     * Steps run in this order: snapshot the tab list, drop the saved password, clear the page
     * tracker, cancel the SSO token and run logoutLocal, then dismiss dialogs, clear local data
     * and log out of the IM, message and SSO plugins. When cancelToken answers later, logoutLocal
     * can run after the cleanup below. startLogin is only passed through to logoutLocal.
     */
    fun logoutAll(startLogin: Boolean) {

        // Read before LocalDataCleaner.clear() below; the key depends on the current loginid.
        currentTabList = PrefsStore.getString("tab_list_" + sInfoProvider.userInfo.optString("loginid"))
        // 移除密码
        PrefsStore.remove("password_" + sInfoProvider.userInfo.optString("loginid"))
        // 页面栈清空
        ActivityTracker.getInstance().clear()
        // 是否存在认证插件
        if (sInfoProvider.pluginEnable("sso")) {
            // With SSO and a token, logoutLocal waits for cancelToken to answer, success or
            // failure; otherwise it runs at once.
            val ssoToken = sInfoProvider.token.optString("access_token")
            // An empty access_token value counts as no token.
            if (!ssoToken.isNullOrEmpty()) {
                // 调用登出
                val resultMap = HashMap<String, String>()
                resultMap["method"] = "cancelToken"
                PluginRouter.getInstance().invokeByPath(
                    AppContext.get(), "sso.provider.serverOperation", resultMap,
                    object : ResponseCallback<JsonObject?> {
                        override fun onResponse(data: JsonObject?) {
                            logoutLocal(startLogin)
                        }

                        override fun onFailure(errCode: Int, msg: String?, data: JsonObject?) {
                            logoutLocal(startLogin)
                        }
                    })
            } else {
                logoutLocal(startLogin)
            }
        } else {
            logoutLocal(startLogin)
        }

        // 执行登出后的清理操作
        DialogHelper.dismissAll(AppContext.get())
        LocalDataCleaner.clear()

        // 如果即时通讯插件的名字不为空, 则执行退出IM登录
        val imName = UserSession.get().imPluginName
        // An empty or null IM plugin name skips the IM logout.
        if (!TextUtils.isEmpty(imName)) {
            // A per-account key built from the login id, e.g. loginid "u1" gives "IM_u1".
            val imusername = "IM_" + ServiceLocator.get(
                ICommonInfoProvider::class.java
            ).userInfo.optString("loginid")
            PrefsStore.remove(imusername)
            val imResultMap = HashMap<String, String>(1)
            imResultMap["method"] = "logout"
            // Addressed by plugin name, provider and operation with a null callback, so the IM
            // logout is not waited for.
            PluginRouter.getInstance().invokeWithMap(
                AppContext.get(),
                imName,
                "provider",
                "serverOperation",
                imResultMap,
                null
            )
        }

        // mqtt 消息推送取消注册
        if (sInfoProvider.pluginEnable("message")) {
            val msgResultMap = HashMap<String, String>(1)
            msgResultMap["method"] = "unRegisterMqttPush"
            // Fire-and-forget like the IM call, and sent only when the message plugin is enabled.
            PluginRouter.getInstance().invokeByPath(
                AppContext.get(), "message.provider.serverOperation", msgResultMap, null
            )
        }

        // ssoModel 清空
        if (sInfoProvider.pluginEnable("sso")) {
            val resultMap = HashMap<String, String>(1)
            resultMap["method"] = "destroySsoModel"
            // Uses localOperation, unlike the earlier serverOperation cancel, and is sent even
            // when no token was cancelled.
            PluginRouter.getInstance().invokeByPath(
                AppContext.get(), "sso.provider.localOperation", resultMap, null
            )
        }
    }

    /**
     * With registerToken, logout runs at once and the register callback is ignored; otherwise
     * logout waits for getPushToken.
     */
    fun logoutWithPush(startLogin: Boolean = false , registerToken : Boolean = false) {
        if (registerToken){
            // In this branch the flag passed on is always true.
            ServiceLocator.get(IWplPushServiceProvider::class.java).registerPushToken(registerToken){
            }
            logoutAll(startLogin)
        } else{
            // Logout happens only inside the getPushToken callback; if it never fires, the user
            // stays signed in.
            ServiceLocator.get(IWplPushServiceProvider::class.java).getPushToken{
                logoutAll(startLogin)
            }
        }

    }


    /**
     * Used by logoutLocal; the snapshot it applies is currentTabList, never the freshly stored
     * list.
     */
    fun syncTabList() {
        // With no stored list, the snapshot is applied only after the refresh ends; otherwise it
        // is applied at once and the refresh result ignored.
        if (TextUtils.isEmpty(StartupParamsStore.getTabList())) {
            // The Boolean from refreshTabList is ignored here.
            refreshTabList { e -> StartupParamsStore.onTabListCached(currentTabList) }
        } else {
            StartupParamsStore.onTabListCached(currentTabList)
            refreshTabList { e -> }
        }
    }
}
