/*
 * Stateless dialog handler that only dismisses the SocketCloseDialog it receives.
 */
package com.quaralia.ec.view

import unnamed.SocketCloseDialog

object DismissDialogAction : (SocketCloseDialog) -> Unit {
    override fun invoke(it: SocketCloseDialog) {
        it.dismiss()
    }
}
