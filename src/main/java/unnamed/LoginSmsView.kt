/*
 * Declares the results an SMS code screen handles; apart from showError and onVerifySuccess, each
 * callback carries no data.
 */
package unnamed

/** A screen of the SMS code login and reset flow, as LoginSmsValidatePresenter answers it. */
interface LoginSmsView {
    fun onSendCodeSuccess()
    fun onSendCodeFailed()
    fun onLoginSuccess()
    fun onLoginFailed()
    fun showError(error: String?)
    /** The code checked for a reset; [code] is what the new-password step sends with it. */
    fun onVerifySuccess(code: String?)
    fun onVerifyFailed()
}
