/*
 * Exposes a single action, localOperation, backed by a LocalOperationAction.
 */
package com.quaralia.dailyrecords.plugin;

import unnamed.PluginProvider;

public class DailyRecordProvider extends PluginProvider {
    @Override
    public void registerActions() {
        registerAction("localOperation", new LocalOperationAction());
    }
}
