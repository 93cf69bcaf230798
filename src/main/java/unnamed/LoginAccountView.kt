/*
 * Declares the three outcomes an account login screen handles; a device check carries the account
 * id, which bindings exist and the bound phone.
 */
package unnamed

/**
 * What the account login presenter (LoginAccountPresenter) tells its screen: the login succeeded,
 * failed with the server's message, or needs a device check, after the account's bindings were
 * looked up (error 1001).
 */
interface LoginAccountView {
    fun onLoginSuccess()

    fun showLoginError(msg: String?)

    fun onLoginIdChecked(loginId: String, phoneBinding: Boolean, faceBinding: Boolean, phone: String)
}
