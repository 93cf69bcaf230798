/*
 * On plugin start, after the base setup, registers a DailyRecordProvider with the plugin router
 * under the name dailyrecords and the key provider.
 */
package com.quaralia.dailyrecords.plugin;

import com.quaralia.plugin.router.PluginRouter;

import unnamed.PluginApplicationLogic;

public class ApplicationLogic extends PluginApplicationLogic {

    public String pluginName = "dailyrecords";

    @Override
    public void onCreate() {
        super.onCreate();

        PluginRouter.getInstance().registerProvider(pluginName, "provider", new DailyRecordProvider());
    }
}
