/*
 * Wraps two preference keys and a main-page liveness check behind static calls, so Java callers
 * reach them without the object instance.
 */
package unnamed

import android.app.Activity

/**
 * Login state around the main page: whether it runs, and an account switch asked for from outside
 * (the auth code and refresh token it came with, kept until the user answers the switch dialog).
 */
object LoginStateStore {
    private const val KEY_ACCESS = "wpl_switch_access_token"
    private const val KEY_REFRESH = "wpl_switch_refresh_token"

    @JvmStatic fun isMainPageStarted(activity: Activity?): Boolean = CommonInfo.isMainActivityAlive()

    /** The auth code of the pending account switch. */
    @JvmStatic fun getPushAlias(): String = PrefsStore.getString(KEY_ACCESS)

    /**
     * Writes the key that getPushAlias reads, so a value set here is what getPushAlias returns.
     */
    @JvmStatic fun setAccessToken(token: String?) = PrefsStore.putString(KEY_ACCESS, token)

    @JvmStatic fun setRefreshToken(token: String?) = PrefsStore.putString(KEY_REFRESH, token)
}
