package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * 应用导航接口，负责页面跳转和 Fragment 创建
 */
interface AppNavigator {

    // ==================== 初始化和重置 ====================

    fun initNavigation(activity: AppCompatActivity)

    fun resetNavigation()

    // ==================== 页面跳转核心方法 ====================

    fun openPage(from: LifecycleOwner, itemId: String, title: String, isAnim: Boolean)

    /** The page [itemId] with no title (an empty id opens the application centre). */
    fun openPage(from: LifecycleOwner, itemId: String, isAnim: Boolean) = openPage(from, itemId, "", isAnim)

    /** Detail page of an application; [query] is "tabGuid=<application guid>". */
    fun openApplicationPage(from: LifecycleOwner, query: String, isAnim: Boolean) =
        openAppCenterDetail(from, query.substringAfter("tabGuid="), isAnim)

    /** Application search; [query] is "appsearch_keyword=<keyword>". */
    fun openApplicationSearch(from: LifecycleOwner, query: String, isAnim: Boolean) =
        openPageWithParams(from, "appsearch", mapOf("keyword" to query.substringAfter("appsearch_keyword=")))

    /**
     * Values may be of any type here, unlike openPageWithParams, which takes strings only.
     */
    fun openPageWithObjectParams(from: LifecycleOwner, itemId: String, params: Map<String, Any>)

    fun openLinkPage(from: LifecycleOwner, itemId: String, isAnim: Boolean)

    // ==================== 特定页面导航 ====================

    fun openAppCenterDetail(from: LifecycleOwner, itemId: String, isAnim: Boolean = true)

    /**
     * Takes any LifecycleOwner, whatever the parameter name suggests.
     */
    fun openAppPage(activity: LifecycleOwner, id: String)

    fun openHomePage(activity: LifecycleOwner)

    fun openWebPage(owner: LifecycleOwner, url: String, title: String, bgColor: String, fullscreen: Boolean)

    /**
     * Strings only. Use openPageWithObjectParams for other value types.
     */
    fun openPageWithParams(owner: LifecycleOwner, itemId: String, params: Map<String, String>)

    /** The page [url] of the applet [appId] with the query [params]; without a url, the applet's home. */
    fun openWebUrl(owner: LifecycleOwner, appId: String, url: String?, params: String?)

    fun refreshNavigation()

    fun exitApp()

    // ==================== 页面列表导航 ====================

    fun navigateWithPairs(title: String, pageList: List<Pair<String, String>>)

    /**
     * isList is passed as a String, not a Boolean.
     */
    fun openSettingsPage(from: LifecycleOwner, isList: String, isAnim: Boolean)

    fun openScheme(from: LifecycleOwner, url: String)

    /**
     * showLoading is passed as a String, not a Boolean.
     */
    fun openMiniProgram(from: LifecycleOwner, itemId: String, params: Map<String, Any>, showLoading: String)

    // ==================== Fragment 创建方法 ====================

    fun createFragment(itemId: String, title: String): Fragment

    fun createDetailFragment(itemId: String, title: String): Fragment

    fun clearFragments()

    /** The screen that used this navigator is gone: the pages it created are dropped. */
    fun release() = clearFragments()
}
