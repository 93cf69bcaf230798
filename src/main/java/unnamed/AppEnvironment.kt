/*
 * Every answer is computed on each call from the two flags, so a change stored in PrefsStore takes
 * effect on the next call. The internal flag drives isInternal, isWplMode and useAccountService,
 * and its opposite drives isPublicPlatform and isEnabled.
 */
package unnamed

/**
 * Which kind of platform the app runs against, from the settings wpl_internal_platform and
 * wpl_login_required ("1" = on; a value stored in [PrefsStore] wins over the string resource of
 * that name; unset = off). This app defaults to the public work platform (WPL).
 */
object AppEnvironment {
    /**
     * A stored "0" turns the flag off even when the resource says "1"; a blank or whitespace-only
     * stored value falls back to the resource.
     */
    private fun flag(key: String): Boolean = PrefsStore.getString(key).ifBlank { CommonInfo.getAppStringValue(key) } == "1"

    /** An enterprise-internal platform rather than the public one. */
    @JvmStatic fun isInternal(): Boolean = flag("wpl_internal_platform")

    @JvmStatic fun isPublicPlatform(): Boolean = !isInternal()

    /**
     * The member login's pages (WplPublicLoginActivity, which WplPageJumpServiceImpl.jumpToLogin
     * opens only on an internal platform): the SMS, reset and new-password pages then take the
     * member extras (mobile, usertype, smscode). Otherwise they serve the app's own login page,
     * whose callers send phone, isphonelogin and code.
     */
    @JvmStatic fun isWplMode(): Boolean = isInternal()

    /** The member login identifies persons and companies through the account service. */
    @JvmStatic fun useAccountService(): Boolean = isWplMode()

    /** WPL features (post-login page, login sync) are on. */
    val isEnabled: Boolean get() = isPublicPlatform()

    /** Pages may only be opened after login. */
    @JvmStatic fun isLoginRequired(): Boolean = flag("wpl_login_required")

    /**
     * True for non-debuggable packages, independent of AppContext.isDebug.
     */
    @JvmStatic fun isProduction(): Boolean = !AppContext.isDebugBuild()

    /** No network connection. */
    @JvmStatic fun isOffline(): Boolean = LoginUtils.getNetworkType(AppContext.get()) == -1
}
