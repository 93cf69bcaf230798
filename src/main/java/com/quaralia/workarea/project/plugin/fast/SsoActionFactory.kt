/*
 * Builds a new SsoAction per call; NQTSsoRx2ServerOperation uses it lazily.
 */
package com.quaralia.workarea.project.plugin.fast

import unnamed.SsoAction

internal object SsoActionFactory : () -> SsoAction{
    override fun invoke(): SsoAction = SsoAction()
}
