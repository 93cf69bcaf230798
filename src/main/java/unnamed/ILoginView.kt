/*
 * Renames LoginView's callbacks for the login screen. onLoginFailed becomes onLoginMessage,
 * onNeedDeviceCheck becomes onDeviceCheckRequired, and showSendCodeError becomes onLoginError with
 * its Int boxed.
 */
package unnamed

/**
 * The CST login screen's name for [LoginView] (CSTLoginActivity): errors keep the server's code,
 * plain failures are messages.
 */
interface ILoginView : LoginView {
    fun onLoginError(code: Int?, msg: String?)

    fun onLoginMessage(msg: String?)

    fun onDeviceCheckRequired(userId: String, sms: Boolean, face: Boolean, phone: String)

    override fun onLoginFailed(errorMsg: String?) = onLoginMessage(errorMsg)

    /**
     * Keeps the argument order, so isPhone arrives as sms and isFace as face.
     */
    override fun onNeedDeviceCheck(loginId: String, isPhone: Boolean, isFace: Boolean, phone: String) =
        onDeviceCheckRequired(loginId, isPhone, isFace, phone)

    override fun showSendCodeError(code: Int, msg: String?) = onLoginError(code, msg)
}
