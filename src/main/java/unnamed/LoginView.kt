/*
 * Supplies default methods that route the account view's callbacks onto the login screens' own
 * names, so implementers write only onLoginFailed and onNeedDeviceCheck. showSendCodeSuccess does
 * nothing by default, and showSendCodeError drops the code and passes on only the message.
 */
package unnamed

/**
 * The login screens' name for [LoginAccountView] (LoginAccountActivity, LoginPasswordActivity):
 * a failure and the device check under their own names, and the SMS-code answers of the CST
 * presenter (CstLoginActivityPresenter).
 */
interface LoginView : LoginAccountView {
    fun onLoginFailed(errorMsg: String?)

    fun onNeedDeviceCheck(loginId: String, isPhone: Boolean, isFace: Boolean, phone: String)

    override fun showLoginError(msg: String?) = onLoginFailed(msg)

    override fun onLoginIdChecked(loginId: String, phoneBinding: Boolean, faceBinding: Boolean, phone: String) =
        onNeedDeviceCheck(loginId, phoneBinding, faceBinding, phone)

    fun showSendCodeSuccess() {}

    fun showSendCodeError(code: Int, msg: String?) = onLoginFailed(msg)
}
