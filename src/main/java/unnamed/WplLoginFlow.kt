/*
 * Carries out what a link left in WplPendingRequest needs once a login is involved: an auto-login
 * with the stored auth code, the authorisation screen for an asking app, or the page the link
 * named. Each path reads the pending values and empties the ones it has used, so a later login or
 * resume does not repeat them. authResultCallback is a process-wide slot that callers fill before
 * an authorisation; the tests set it again before each link.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import com.quaralia.workplatform.features.auth.view.AuthActivity

/** The logins and authorisations that links from other apps start (see [WplPendingRequest]). */
object WplLoginFlow {
    /** Receives the answer to an authorisation this app asked another app for ("dealjumpresult"). */
    @JvmField var authResultCallback: ((WplAuthResultBean) -> Unit)? = null

    /**
     * Logs in with the pending auth code and opens the main screen; when that fails the pending
     * login-fail action (or a toast) reports it and the login screen opens.
     */
    @JvmStatic
    fun promptLogin(activity: Activity) {
        // The callbacks use the application context, and starting an activity from a context that
        // is not an activity needs FLAG_ACTIVITY_NEW_TASK, which is why the login intent below
        // adds it.
        val app = activity.applicationContext
        WplAuthManager.exchangeAuthCode(WplPendingRequest.authCode, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // The code is emptied before navigating in both outcomes, so a stored code is
                // exchanged only once.
                WplPendingRequest.setAuthCode("")
                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                WplPendingRequest.setAuthCode("")
                // A failure action set with the link is used first; without one the server message
                // is toasted. A null message reaches the action as an empty string.
                WplPendingRequest.loginFailAction?.invoke(message.orEmpty()) ?: ToastUtil.show(app, message)
                app.startActivity(DialogHelper.createLoginIntent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
    }

    /** Asks the user to authorise the app [appKey] (the authorisation screen). */
    @JvmStatic
    fun openAuthLogin(activity: Activity, appKey: String) {
        // Passes the asking app's key with the package name stored from the link, then finishes
        // the current activity so it leaves the back stack.
        activity.startActivity(Intent(activity, AuthActivity::class.java).putExtra("appkey", appKey)
            .putExtra("packagename", WplPendingRequest.packageName))
        activity.finish()
    }

    /** Opens the page a link asked for before the login, once logged in; true when there was one. */
    @JvmStatic
    fun resumePending(owner: LifecycleOwner): Boolean {
        val router = WplPendingRequest.router
        // Returns false with no side effect when no link page is waiting.
        if (router.isEmpty()) return false
        // The router is emptied before the page opens, so a second resume finds nothing;
        // entranceType is passed as the argument first and emptied only afterwards.
        WplPendingRequest.setRouter("")
        WplRouter.openByEntranceType(owner, router, WplPendingRequest.entranceType)
        WplPendingRequest.setEntranceType("")
        return true
    }
}
