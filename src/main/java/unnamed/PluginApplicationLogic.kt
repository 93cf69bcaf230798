/*
 * Hooks a plugin's start-up code into the host application's launch.
 */
package unnamed

import android.app.Application

/**
 * Start-up class of a plugin (its ApplicationLogic), named in the string array "plugin_provider":
 * PluginRouter creates it, sets [application] and calls [onCreate], where it registers its
 * providers.
 */
abstract class PluginApplicationLogic {
    /**
     * Set before onCreate runs; reading it earlier throws.
     */
    lateinit var application: Application

    open fun onCreate() {}
}
