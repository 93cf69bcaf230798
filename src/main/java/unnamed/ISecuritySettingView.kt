/*
 * Lets the security-settings presenter show the device code and its resend countdown, and set the
 * pattern-lock and fingerprint switches.
 */
package unnamed

/** The account security page as SecuritySettingPresenter drives it. */
interface ISecuritySettingView {
    /** The one-time device code to show ("" hides it). */
    fun showDeviceCode(code: String?)

    /** While [counting], [text] is the seconds left before a new code; otherwise the button label. */
    fun updateCountDown(counting: Boolean, text: String?)

    fun setLockpatternChecked(checked: Boolean)

    /** Shows the fingerprint row (the device has a reader) with its switch state. */
    fun setLockfingerChecked(checked: Boolean)
}
