/*
 * Reads app switches: a value stored in PrefsStore takes priority, and the app config from the
 * common info provider is used as a fallback.
 */
package unnamed

import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * @description 读取应用配置项的工具类
 */
object WplConfigReader {

    /**
     * Looked up once, when the object is first accessed.
     */
    val commonInfoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    fun isFlagOn(key: String): Boolean {
        val value = PrefsStore.getString(key)
        // A blank stored value falls back to the provider. For example, "" falls back, while "0"
        // counts as off.
        return if (value.isBlank()) {
            commonInfoProvider.getAppStringValue(key) == "1"
        } else {
            value == "1"
        }
    }

    fun isDailyRecordsEnabled(): Boolean {
        val value = PrefsStore.getString("dailyrecords_level")
        // Uses isNotEmpty, not isBlank, so a stored " " counts as set and, not being "0", enables
        // the feature.
        return if (value.isNotEmpty()) {
            value != "0"
        } else {
            AppContext.getContext().getString(R.string.wpl_dailyrecords_level) != "0"
        }
    }

    fun getTabbarMode(key: String): String {
        // The stored key is always wpl_tabbar_mode; the key argument is used only for the provider
        // fallback, and a null from the provider becomes "".
        var mode = PrefsStore.getString("wpl_tabbar_mode")
        if (mode.isBlank()) {
            mode = commonInfoProvider.getAppStringValue(key) ?: ""
        }
        return mode
    }

}
