/*
 * Confirm handler that restarts the applet at the fragment's current page URL.
 */
package com.quaralia.ec.view

import unnamed.SocketCloseDialog

class ConfirmDialogAction(private val fragment: ECWebFragment) : (SocketCloseDialog) -> Unit {
    override fun invoke(it: SocketCloseDialog) {
        // A null appId throws here, before the dialog is dismissed.
        fragment.viewModel.startApplet(fragment.appId!!, fragment.getPageUrl())
        it.dismiss()
    }
}
