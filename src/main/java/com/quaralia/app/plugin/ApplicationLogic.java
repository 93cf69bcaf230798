/*
 * When the plugin application is created, runs the base setup and then registers a
 * WorkplatformProvider with the plugin router under "workplatform" and "provider".
 */
package com.quaralia.app.plugin;

import com.quaralia.plugin.router.PluginRouter;

import unnamed.PluginApplicationLogic;
import unnamed.WorkplatformProvider;

public class ApplicationLogic extends PluginApplicationLogic {
    public final String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(this.pluginName, "provider", new WorkplatformProvider());
    }
}
