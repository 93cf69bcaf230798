package com.quaralia.plugin.application

import com.quaralia.core.application.FrmApplication
import com.quaralia.plugin.router.PluginRouter

/** Application of an app built from plugins: [initPlugins] starts each plugin's ApplicationLogic. */
open class PluginApplication : FrmApplication() {

    /** Loads the plugins named in "plugin_provider" through the plugin router. */
    fun initPlugins() = PluginRouter.getInstance().init(this)
}
