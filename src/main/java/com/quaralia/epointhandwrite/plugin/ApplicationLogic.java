package com.quaralia.epointhandwrite.plugin;

import com.quaralia.plugin.router.PluginRouter;

import unnamed.PluginApplication2;

public class ApplicationLogic extends PluginApplication2 {

    public String pluginName = "epointhandwrite";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance()
                .registerProvider(pluginName, "provider", new SignPadProvider());
    }
}
