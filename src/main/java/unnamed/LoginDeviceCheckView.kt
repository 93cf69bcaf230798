/*
 * Declares the callbacks a device check page receives: the check result, the SMS code sending
 * result, and the lock after too many requests.
 */
package unnamed

/** The trusted-device check page, as LoginDeviceCheckPresenter answers it. */
interface LoginDeviceCheckView {
    fun onCheckSuccess()
    fun onCheckFailed()
    /** The SMS code was sent; [code] is what the server echoed (test servers), usually "". */
    fun showSmsCode(code: String?)
    fun showSmsError(msg: String?)
    /** Too many codes were asked for (errorcode 004). */
    fun onAccountLocked()
}
