/*
 * Hands both status loads to a single LaunchConfigManager, typed as LaunchService, and passes the
 * callbacks on unchanged.
 */
package unnamed

/** Loads the params and the tab list the same way the start-up does. */
class MainStatusModelImpl : MainStatusModel {
    private val service: LaunchService = LaunchConfigManager()

    override fun loadStatus(callback: ResponseCallback<*>) = service.loadLaunchConfig(callback)

    override fun confirmStatus(callback: ResponseCallback<Void>) = service.loadTabList(callback)
}
