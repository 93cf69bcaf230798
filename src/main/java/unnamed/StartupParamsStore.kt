/*
 * Keeps startup parameters and a tab list as strings in PrefsStore and posts EventBus login
 * events. The startup-parameter key is built from the app_key resource. The tab-list key ends with
 * the logged-in user's loginid, or nothing when logged out, so each user has a separate cache.
 * postLoginEvent compares an earlier tab list with the stored one to choose the event code.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.greenrobot.eventbus.EventBus

object StartupParamsStore {
    /**
     * Resolved once, on first use of the object; login state and user info are read from it on
     * every call.
     */
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * 是否有启动参数
     */
    fun hasStartupParams(): Boolean {
        return !TextUtils.isEmpty(
            PrefsStore.getString(
                AppContext.get().getString(R.string.app_key) + "_params_startappparams"
            )
        )
    }

    /**
     * 是否有获取tabList
     */
    fun hasTabList(): Boolean {
        return !TextUtils.isEmpty(getTabList())
    }

    /**
     * 获取tabList
     */
    fun getTabList(): String {
        return PrefsStore.getString("tab_list_" + if (commonInfoProvider.isLogin) commonInfoProvider.userInfo.optString("loginid") else "")
    }

    /**
     * 缓存结束后
     */
    fun onTabListCached(lastCache: String) {
        postLoginEvent(lastCache, false)
    }

    /**
     * @return true：参数有调整
     */
    fun saveStartupParams(params: String, oldParams: String): Boolean {
        // Writes only when the text changed; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(oldParams, params)) {
            PrefsStore.putString(
                AppContext.get().getString(R.string.app_key) + "_params_startappparams", params
            )
            return true
        }
        return false
    }

    /**
     * 缓存tabList
     */
    fun saveTabList(tabList: String) {
        PrefsStore.putString(
            "tab_list_" + if (commonInfoProvider.isLogin) commonInfoProvider.userInfo.optString(
                "loginid"
            ) else "", tabList
        )
    }

    /**
     * post登录事件。
     */
    fun postLoginEvent(lastCache: String, always: Boolean = false) {
        // && binds before ||, so always = true posts even when the environment is disabled or the
        // resource is "0".
        if (AppEnvironment.isEnabled && AppContext.get()
                .getString(R.string.wpl_post_login) == "1" || always
        ) {
            // 传递登录事件
            if (lastCache == getTabList()) {
                // An unchanged tab list posts 36866 and a changed one posts 36865.
                EventBus.getDefault().post(EventMessage(36866))
            } else {
                EventBus.getDefault().post(EventMessage(36865))
            }
        } else {
            if (AppContext.get().getString(R.string.wpl_post_login) == "2") {
                EventBus.getDefault().post(EventMessage(36866))
            }
        }
    }
}
