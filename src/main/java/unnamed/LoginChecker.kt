/*
 * Forwards the auth manager's post-login-page flag; Java callers can also reach it through the
 * instance field.
 */
package unnamed

/** Whether the app's native login is bypassed: the login is done on a page after the start (wpl_post_login). */
object LoginChecker {
    @JvmField val instance = this

    fun isLoginRequired(): Boolean = WplAuthManager.needsPostLoginPage
}
