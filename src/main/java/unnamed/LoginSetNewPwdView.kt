/*
 * Declares the two results a password change reports to its screen.
 */
package unnamed

/** The new-password screen of a password reset. */
interface LoginSetNewPwdView {
    fun onModifyPwdSuccess()
    fun onModifyPwdFailed()
}
