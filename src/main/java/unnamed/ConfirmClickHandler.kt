/*
 * Positive-button handler that calls SocketManager.disconnect and ignores the dialog, which
 * dismisses itself afterwards.
 */
package unnamed

internal val ConfirmClickHandler : (SocketCloseDialog) -> Unit = {dialog ->
    SocketManager.disconnect()
}
