/*
 * Negative-button handler for SocketCloseDialog that only dismisses the dialog it receives.
 */
package unnamed

internal val CancelClickHandler : (SocketCloseDialog) -> Unit = {dialog ->
    dialog.dismiss()
}
