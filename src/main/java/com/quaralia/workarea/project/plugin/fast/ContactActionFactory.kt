/*
 * Supplies a fresh ContactAction on each call, used as a lazy initializer.
 */
package com.quaralia.workarea.project.plugin.fast

import unnamed.ContactAction

internal object ContactActionFactory : () -> ContactAction{
    override fun invoke(): ContactAction = ContactAction()
}
