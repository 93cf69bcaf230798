package unnamed

import com.quaralia.core.util.EpointAppManager
import com.tencent.mmkv.MMKV

/**
 * Starts the app-wide services the screens rely on: the key-value store (MMKV) and the app
 * manager, which follows the activities for the current page, logout and exit.
 */
object ServiceInitializer {
    @JvmStatic
    fun init() {
        MMKV.initialize(AppContext.get())
        EpointAppManager.getInstance().init()
        EpointAppManager.getInstance().registerLifecycle(AppContext.get())
    }
}
