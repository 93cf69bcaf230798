/*
 * Maps MainStatusView's showSuccess and showError to the screen's onRefreshSuccess and
 * onRefreshFailed.
 */
package unnamed

/** The main status page (MainStatusActivity): the reload succeeded and the main screen can open, or it failed. */
interface IMainStatusView : MainStatusView {
    fun onRefreshSuccess()

    fun onRefreshFailed()

    override fun showSuccess() = onRefreshSuccess()

    override fun showError() = onRefreshFailed()
}
