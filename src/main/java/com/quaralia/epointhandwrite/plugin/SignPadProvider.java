/*
 * Makes SignPadOperationAction callable through this provider as the "openNewPage" action.
 */
package com.quaralia.epointhandwrite.plugin;

import unnamed.PluginProvider;

public class SignPadProvider extends PluginProvider {

    @Override
    public void registerActions() {
        registerAction("openNewPage", new SignPadOperationAction());
    }
}
