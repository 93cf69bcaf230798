/*
 * The launch screen's calls to the platform. These are network loads that report through
 * ResponseCallback, and reads of stored launch settings such as the app key, the platform URL, the
 * picture folders and the launch picture lists.
 */
package unnamed

import com.quaralia.app.bean.DefaultLanuchBean
import com.quaralia.app.bean.FestivalLanuchBean
import com.google.gson.JsonObject

/** What the launch flow asks of the platform and of the stored launch settings. */
interface LaunchService {
    fun loadTabList(resp: ResponseCallback<Void>?)

    fun loadStartupData(callback: ResponseCallback<JsonObject>?)

    fun checkGesturePassword(resp: ResponseCallback<Void>?)

    fun getAppKey(): String?

    fun getPlatformUrl(): String?

    fun getFestivalPicDir(): String

    fun registerMultiChannel()

    /** The app-params request: stores the launch pictures and the app params it answers with. */
    fun loadLaunchConfig(callback: ResponseCallback<*>?)

    fun getDefaultLaunch(): DefaultLanuchBean?

    fun getDefaultPicDir(): String

    fun encryptPendingFiles()

    fun checkMobileVersion(resp: ResponseCallback<*>?)

    fun getFestivalLaunchList(): List<FestivalLanuchBean>?

    fun isLoggedIn(): Boolean
}
