/*
 * On plugin creation, after the base setup, registers a SignPadProvider with PluginRouter under
 * plugin name "epointhandwrite" and key "provider".
 */
package com.quaralia.epointhandwrite.plugin;

import com.quaralia.plugin.router.PluginRouter;

import unnamed.PluginApplicationLogic;

public class ApplicationLogic extends PluginApplicationLogic {

    public String pluginName = "epointhandwrite";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance()
                .registerProvider(pluginName, "provider", new SignPadProvider());
    }
}
