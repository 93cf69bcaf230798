/*
 * The outcomes a login flow reports back to its page: success, failure with a message, or a result
 * text with its flags.
 */
package unnamed

/** Outcome of a login the page started (public login page and its third-party logins). */
interface ViewCallbacks {
    fun loginSuccess()
    fun loginFail(message: String)
    /** A result text to show; [append] adds to the shown text, [finish] closes the page, [ecode] is the server's code. */
    fun showLoginResult(message: String, append: Boolean, finish: Boolean, ecode: String)
}
