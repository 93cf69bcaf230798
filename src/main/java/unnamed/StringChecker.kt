/*
 * check tests a string; the other calls reach UserSession. refreshLoginState, and startSync which
 * is the same call, refreshes the session only when the located ICommonInfoProvider reports a
 * login. clear refreshes it regardless of login.
 */
package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Checks of push and notice values, and the login-dependent state that goes with them: the IM
 * plugin of the logged-in user ([UserSession]) is re-read when the login state is refreshed and
 * read again on [clear].
 */
object StringChecker {
    /** True for a non-blank value (a user id to bind, a URL to open). */
    @JvmStatic fun check(value: String?): Boolean = !value.isNullOrBlank()

    /** Re-reads the logged-in user's IM settings while a user is logged in. */
    @JvmStatic
    fun refreshLoginState() {
        // A missing provider or a null login value counts as logged out, so nothing is refreshed.
        if (ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.isLogin == true) UserSession.getInstance().refresh()
    }

    @JvmStatic fun startSync() = refreshLoginState()

    @JvmStatic fun clear() = UserSession.getInstance().refresh()

    @JvmField val instance: StringChecker = this
}
