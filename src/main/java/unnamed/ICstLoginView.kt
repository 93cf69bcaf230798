/*
 * Maps LoginView's showSendCodeSuccess to the screen's own onSMSSent.
 */
package unnamed

/** The CST login screen's view of the SMS-code presenter: the code was sent. */
interface ICstLoginView : LoginView {
    fun onSMSSent()

    override fun showSendCodeSuccess() = onSMSSent()
}
