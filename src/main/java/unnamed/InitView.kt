/*
 * Callbacks through which the start-up presenter moves the start screen on, reports failed loads
 * and shows messages.
 */
package unnamed

/** The start screen as the start-up presenter (InitPresenterV8) drives it. */
interface InitView {
    fun goLogin()
    fun goMain()
    fun onAppParamsFailed()
    fun onTabListFailed()
    fun showAlert(title: String?, message: String?)
    fun showError(message: String?)
    /** Seconds left on the launch picture. */
    fun updateCountdown(seconds: Int)
}
