/*
 * Declares the main screen's session operations: loading the tab list, contact and user details,
 * tokens, the IM login with retry, the gesture password, quick entries and the platform version,
 * each reporting through a nullable ResponseCallback. It also keeps the index of the shown tab and
 * the shown tab list. The two default members derive the main page list and the default tab from
 * getTabs, so they see only what setTabs last stored. For example, tabs whose ismaindefault values
 * are 0, 1, 1 give index 1, and with none marked or no tabs the index is 0.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.app.bean.QuickBean
import com.quaralia.app.bean.TabsBean

/**
 * The main screen's session (MainPresenter's model, AppSessionManager): the user's token and
 * info, the IM login, the tab list and the tab shown.
 */
interface MainModel {
    fun fetchTabList(callback: ResponseCallback<Void>?)
    fun fetchContactInfo(context: Context?, callback: ResponseCallback<JsonObject>?)
    fun loadSessionToken(callback: ResponseCallback<JsonObject>?)
    fun initGesturePassword(callback: ResponseCallback<Void>?)
    fun fetchQuickList(callback: ResponseCallback<List<QuickBean>>?)
    fun getCurrentTab(): Int
    fun setCurrentTab(currentTab: Int)
    fun refreshToken(context: Context?, callback: ResponseCallback<*>?)
    fun logout(context: Context?)
    fun loginWithRetry(context: Context?, retry: Boolean?, retryCount: Int, callback: ResponseCallback<JsonObject>?)
    fun loginWithPlugin(context: Context?, retry: Boolean?, callback: ResponseCallback<*>?)
    /** The tabs as the server last sent them. */
    fun getTabsBean(): List<TabsBean>?
    fun fetchPlatformVersion(context: Context?, callback: ResponseCallback<*>?)
    fun fetchUserDetail(callback: ResponseCallback<JsonObject>?)
    /** The tabs shown. */
    fun getTabs(): List<TabsBean>?
    fun setTabs(tabs: List<@JvmSuppressWildcards TabsBean>?)
    /** True only the first time it is asked. */
    fun consumeFirstLaunch(): Boolean
    fun isFromLogin(): Boolean

    /** The tabs shown, as the main page lists them. */
    val mainPage: List<TabsBean> get() = getTabs().orEmpty()

    /** The tab marked as the main one ("ismaindefault"), else the first. */
    fun getDefaultTabIndex(): Int = getTabs()?.indexOfFirst { it.ismaindefault == 1 }?.takeIf { it >= 0 } ?: 0
}
