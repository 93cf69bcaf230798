/*
 * Runs the app's login and account-switch sequences by chaining plugin calls and REST requests
 * through small callback adapters. A password or face login first gets a token from the sso plugin
 * and then fetches the user profile from the contact plugin. On success the session is marked
 * logged in, the profile is stored and a background login report starts. Unless the post-login
 * setting is "2", the portal tab list is then loaded before the caller is answered. Auth-code and
 * SMS-token logins join the same chain through loginWithToken. The accountChanging flag is shared
 * across these callbacks: it decides which event handleLoginSuccess posts and is cleared only once
 * the tab-list request completes.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.R
import com.quaralia.workplatform.features.main.WplMainActivity as MainActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import com.google.gson.JsonObject
import java.util.HashMap
import io.reactivex.schedulers.Schedulers

object WplAuthManager {

    /**
     * Resolved once, when the object is first used; every step reads login state, plugin
     * availability and user info through this provider.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Set in handleLoginSuccess and sent with the login event after the tab-list request ends, so
     * it stays empty until a profile lookup has succeeded.
     */
    private var currentUserId: String = ""
    /**
     * Set by changeAccount, refreshUserInfo or setAccountChanging, and reset to false only by
     * TabListCallback, after the login event has carried it.
     */
    private var accountChanging: Boolean = false

    /**
     * Last link of every login chain; it turns the contact plugin's profile into a logged-in
     * session.
     */
    private class ContactLoginCallback(
        private val callback: ResponseCallback<JsonObject>
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            if (response != null) {
                handleLoginSuccess(response)
                startBackgroundSync()
                // With wpl_post_login set to "2", the caller is answered at once and no tabs are
                // loaded; with any other value, checkTokenAndFetchUser may make the caller wait
                // for the tab list.
                when (AppContextProvider.getContext().getString(R.string.wpl_post_login)) {
                    "2" -> callback.onResponse(null)
                    else -> checkTokenAndFetchUser(callback)
                }
            } else {
                // A null profile is reported as code -1 with the generic login-failure text.
                // getContactUserInfo also produces a null profile when the contact plugin is
                // disabled.
                callback.onFailure(
                    -1, AppContextProvider.getContext().getString(R.string.login_fail), null
                )
            }
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            // The server message passes through only when a network business URL is configured;
            // otherwise the configuration error text replaces it.
            callback.onFailure(code, validateBusinessUrl(message), response)
        }
    }

    private class AuthCodeCallback(
        private val callback: ResponseCallback<JsonObject>?
    ) : ApiObserver<JsonObject>() {
        override fun onSuccess(response: JsonObject?) {
            // The whole token response is passed on as JSON text, so a present response is saved
            // as the SMS login token before the profile lookup.
            loginWithToken(response.toString(), callback)
        }

        override fun onError(code: Int, errorMsg: String, info: JsonObject) {
            callback?.onFailure(code, errorMsg, info)
        }
    }

    private class LoginForwardCallback(
        private val callback: ResponseCallback<JsonObject>?
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            // Other screens are closed before the caller hears of success, leaving the main screen
            // to show the refreshed pages.
            finishNonMainActivities()
            callback?.onResponse(response)
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callback?.onFailure(code, message, response)
        }
    }

    private class FaceLoginCallback(
        private val loginId: String,
        private val callBack: ResponseCallback<JsonObject>
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            if (response != null) {
                // A response without faceFeature yields an empty string, and that empty string is
                // still sent on.
                val faceFeature = if (response.has("faceFeature")) {
                    response.get("faceFeature").asString
                } else {
                    ""
                }
                // The face feature goes in the password slot with load type "34", reusing the
                // token-then-profile chain of a password login.
                loginWithPassword(loginId, faceFeature, "34", callBack)
            } else {
                callBack.onFailure(-1, AppContextProvider.getContext().getString(R.string.login_fail), null)
            }
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callBack.onFailure(code, message, response)
        }
    }

    /**
     * This callback never fails: a tab-list error becomes a null success, so the login completes
     * without tabs.
     */
    private class UserInfoCheckCallback(
        private val callback: ResponseCallback<JsonObject>
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            callback.onResponse(null)
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callback.onResponse(null)
        }
    }

    /**
     * Both outcomes post the login event with currentUserId and the switch flag, then clear the
     * flag.
     */
    private class TabListCallback(
        private val callback: ResponseCallback<JsonObject>?
    ) : ApiObserver<JsonObject>() {
        override fun onSuccess(response: JsonObject?) {
            response?.let { res ->
                if (res.has("tablist")) {
                    // The tablist value is stored as its JSON text, not parsed.
                    StartupParamsStore.saveTabList(res.get("tablist").toString())
                }
            }
            callback?.onResponse(null)
            StartupParamsStore.postLoginEvent(currentUserId, accountChanging)
            accountChanging = false
        }

        override fun onError(code: Int, errorMsg: String, info: JsonObject) {
            callback?.let {
                // On error, a tab list cached earlier still lets the login succeed; without one,
                // the caller gets the error code with no message.
                if (StartupParamsStore.hasTabList()) {
                    it.onResponse(null)
                } else {
                    it.onFailure(code, null, null)
                }
            }
            StartupParamsStore.postLoginEvent(currentUserId, accountChanging)
            accountChanging = false
        }
    }

    private class TokenCallback(
        private val callback: ResponseCallback<JsonObject>
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            // The token response itself is dropped; success only moves the chain on to the profile
            // lookup.
            fetchUserInfo(callback)
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callback.onFailure(code, message, response)
        }
    }

    /**
     * Used when there is no token to save; the profile result is reduced to a null success.
     */
    private class UserInfoForwardCallback(
        private val callback: ResponseCallback<JsonObject>?
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            callback?.onResponse(null)
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callback?.onFailure(code, message, response)
        }
    }

    /**
     * Runs after the SMS token is saved and then fetches the profile, so the caller hears back
     * only when the whole chain has finished.
     */
    private class UserInfoFetchCallback(
        private val callback: ResponseCallback<JsonObject>?
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            fetchUserInfo(object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    callback?.onResponse(null)
                }

                override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                    callback?.onFailure(code, message, response)
                }
            })
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callback?.onFailure(code, message, response)
        }
    }

    private class TokenForwardCallback(
        private val callback: ResponseCallback<JsonObject>?
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            callback?.onResponse(response)
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            callback?.onFailure(code, message, response)
        }
    }

    /**
     * Ends a changeAccount chain; its only effect is a success or error toast.
     */
    private class ChangeAccountCallback : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            ToastUtil.show(
                AppContextProvider.getContext().getString(R.string.wpl_auth_change_account_success)
            )
        }

        override fun onFailure(code: Int, message: String?, response: JsonObject?) {
            ToastUtil.show(
                AppContextProvider.getContext().getString(R.string.wpl_warn_change_account_error)
            )
        }
    }

    /**
     * The result of the login report is ignored on both success and error.
     */
    private class SyncCallback : ApiObserver<JsonObject>() {
        override fun onSuccess(response: JsonObject?) {
        }

        override fun onError(code: Int, errorMsg: String, info: JsonObject) {
        }
    }

    /**
     * True only when a post-login page is configured and no user is logged in yet.
     */
    val shouldChangeAccount: Boolean
        get() = needsPostLoginPage && !commonInfoProvider.isLogin

    fun isAccountChanging(): Boolean = accountChanging

    fun hasLoginStatus(): Boolean {
        // Any stored value other than "0" counts as logged in, e.g. "1" written by saveLoginStatus
        // gives true and "0" gives false.
        return ConfigManager.getString("wpl_login_status") != "0"
    }

    val needsPostLoginPage: Boolean
        get() {
            // The post-login page applies only when AppEnvironment is enabled and wpl_post_login
            // is "1" or "2".
            if (!AppEnvironment.isEnabled) return false
            return AppContextProvider.getContext().getString(R.string.wpl_post_login) == "1" ||
                    AppContextProvider.getContext().getString(R.string.wpl_post_login) == "2"
        }

    fun routeToMainIfNeeded(activity: FragmentActivity) {
        // Skipped when the main page has already started, or when the post-login page will decide
        // the next screen.
        if (LoginStateStore.isMainPageStarted(activity) || needsPostLoginPage) return
        PageRouter.getsInstance()
            .build("/activity/mainActivity")
            .withInt("fromlogin", 1)
            .navigation()
    }

    /**
     * s is forwarded as loadtype; when s is null, requestToken sends neither loadtype nor version.
     */
    fun loginWithPassword(
        loginId: String,
        pwd: String,
        s: String?,
        callback: ResponseCallback<JsonObject>
    ) {
        requestToken(loginId, pwd, s, TokenCallback(callback))
    }

    fun loginByFace(context: Context?, loginId: String, callBack: ResponseCallback<JsonObject>) {
        fetchFaceFeature(context, FaceLoginCallback(loginId, callBack))
    }

    fun fetchUserInfo(callback: ResponseCallback<JsonObject>) {
        getContactUserInfo(AppContextProvider.getContext(), ContactLoginCallback(callback))
    }

    fun fetchTabList(callback: ResponseCallback<JsonObject>?) {
        // The request runs on the IO scheduler, and its results arrive in TabListCallback.
        AppApi.getUserPortals()
            .subscribeOn(Schedulers.io())
            .subscribe(TabListCallback(callback))
    }

    fun exchangeAuthCode(authCode: String, callback: ResponseCallback<JsonObject>?) {
        // The app key must be non-null here, because the !! throws otherwise.
        val clientSecret = ConfigManager.getString("oauth-client-secret")
        val obs = OAuthApi.requestOAuthToken(
            commonInfoProvider.getAppKey()!!, clientSecret, authCode
        )
        // If requestOAuthToken returns null, nothing is subscribed and the callback is never
        // called.
        obs?.subscribeOn(Schedulers.io())
            ?.subscribe(AuthCodeCallback(callback))
    }

    fun changeAccount(authCode: String) {
        // Set before the request, so that handleLoginSuccess posts the switch-finished event
        // instead of the post-login one.
        accountChanging = true
        exchangeAuthCode(authCode, ChangeAccountCallback())
    }

    fun updatePushAccount(account: String) {
        val provider =
            ServiceLocator.get(IWplPushServiceProvider::class.java)
        // Only result codes -1 and 1 continue with the switch; any other code shows the
        // switch-error toast.
        provider.getPushToken { code ->
            if (code == -1 || code == 1) {
                changeAccount(account)
            } else {
                ToastUtil.show(
                    AppContextProvider.getContext()
                        .getString(R.string.wpl_warn_change_account_error)
                )
            }
        }
    }

    /**
     * The warning text is formatted with the current user's display name.
     */
    fun showChangeAccountDialog(activity: Activity) {
        DialogUtil.showConfirmDialog(
            activity,
            AppContextProvider.getContext().getString(R.string.prompt),
            String.format(
                AppContextProvider.getContext()
                    .getString(R.string.wpl_auth_warn_change_account),
                commonInfoProvider.getUserInfo()["displayname"]
            ),
            false,
            { dialog, _ ->
                updatePushAccount(LoginStateStore.getPushAlias())
                // Both buttons clear the stored access and refresh tokens. Only the confirm button
                // also starts the push-account update, and that update runs before the clearing.
                LoginStateStore.setAccessToken("")
                LoginStateStore.setRefreshToken("")
                dialog?.dismiss()
            },
            { dialog, _ ->
                LoginStateStore.setAccessToken("")
                LoginStateStore.setRefreshToken("")
                dialog?.dismiss()
            })
    }

    fun startBackgroundSync() {
        // Skipped entirely when AppEnvironment is disabled.
        if (AppEnvironment.isEnabled) {
            AppApi.submitLoginInfo(true)
                .subscribeOn(Schedulers.io())
                .subscribe(SyncCallback())
        }
    }

    fun loginWithToken(token: String?, callback: ResponseCallback<JsonObject>?) {
        // A null or empty token goes straight to the profile lookup. Any other token is first
        // saved through the sso plugin, and the profile lookup follows.
        if (token == null || token.isEmpty()) {
            fetchUserInfo(UserInfoForwardCallback(callback))
        } else {
            saveSmsLoginToken(token, UserInfoFetchCallback(callback))
        }
    }

    /**
     * Walks the app's activity list: each live activity that is not the main one is finished, and
     * the main activity refreshes its pages.
     */
    private fun finishNonMainActivities() {
        EpointAppManager.getInstance().getActivityList().forEach { activity ->
            if (activity != null && !activity.isFinishing && activity !is MainActivity) {
                activity.finish()
                // Works like continue and moves on to the next activity.
                return@forEach
            }
            // Null and already-finishing activities also reach this point; they are not
            // MainActivity, so nothing happens to them.
            val mainActivity = if (activity is MainActivity) activity else null
            mainActivity?.refreshPages()
        }
    }

    fun setAccountChanging(changing: Boolean) {
        accountChanging = changing
    }

    fun getCurrentUserId(): String = currentUserId

    fun saveLoginStatus(status: String) {
        ConfigManager.putString("wpl_login_status", status)
    }

    fun savePassword(password: String?) {
        // The password is stored only under CCIM auth and only when it is not blank, keyed by the
        // current login id.
        val isCCIMAuth = IMConfig.getInstance().isCCIMAuth
        if (isCCIMAuth && !password.isNullOrBlank()) {
            PrefsStore.putString(
                "password_" + commonInfoProvider.getUserInfo().optString("loginid"), password
            )
        }
    }

    fun refreshUserInfo(callback: ResponseCallback<JsonObject>?) {
        // Marked as a switch so that handleLoginSuccess posts the switch-finished event and
        // TabListCallback reports the change.
        accountChanging = true
        fetchUserInfo(LoginForwardCallback(callback))
    }

    private fun checkTokenAndFetchUser(callback: ResponseCallback<JsonObject>) {
        // With no cached tab list, the caller waits for the fetch, whose errors are ignored. With
        // a cached list, the list is refreshed in the background with no callback and the caller
        // is answered at once.
        if (TextUtils.isEmpty(StartupParamsStore.getTabList())) {
            fetchTabList(UserInfoCheckCallback(callback))
        } else {
            fetchTabList(null)
            callback.onResponse(null)
        }
    }

    /**
     * The session is marked logged in and the profile stored before any event is posted, so
     * listeners see the new user.
     */
    private fun handleLoginSuccess(response: JsonObject) {
        currentUserId = StartupParamsStore.getTabList()
        commonInfoProvider.setLogin(true)
        saveLoginStatus("1")
        commonInfoProvider.setUserInfo(response.toString())
        if (accountChanging) {
            // account switch finished
            EventBus.getDefault()
                .post(MessageEvent(36880))
        }
        // Because of the flag check, a switch never triggers the post-login event.
        if (needsPostLoginPage && !accountChanging) {
            // post-login page is required
            EventBus.getDefault()
                .post(MessageEvent(36881))
        }
        // IM settings are refreshed after the new profile is stored.
        IMConfig.getInstance().refreshConfig()
    }

    fun saveSmsLoginToken(token: String?, callback: ResponseCallback<JsonObject>?) {
        val params = HashMap<String, String>()
        params["method"] = "saveToken"
        // A null token is saved as the empty string.
        params["smslogintoken"] = token ?: ""
        PluginRouter.getInstance()
            .invokeByPath(
                AppContextProvider.getContext(), "sso.provider.localOperation",
                params, TokenForwardCallback(callback)
            )
    }

    fun requestToken(
        loginId: String, pwd: String, s: String?,
        callback: ResponseCallback<JsonObject>
    ) {
        // Runs only when the sso plugin is enabled; the params go to the plugin's server
        // operation.
        if (commonInfoProvider.pluginEnable("sso")) {
            val params = HashMap<String, String>()
            params["loginid"] = loginId
            params["password"] = pwd
            params["encrypttype"] = "2"
            if (s != null) {
                params["loadtype"] = s
                // version is sent only together with loadtype.
                params["version"] = "8.2.0"
            }
            params["method"] = "getToken"
            PluginRouter.getInstance()
                .invokeByPath(
                    AppContextProvider.getContext(), "sso.provider.serverOperation",
                    params, callback
                )
        }
    }

    private fun getContactUserInfo(context: Context, callback: ResponseCallback<JsonObject>?) {
        // When the contact plugin is off, the callback gets null, which ContactLoginCallback
        // reports as a login failure.
        if (commonInfoProvider.pluginEnable("contact")) {
            val params = HashMap<String, String>()
            params["method"] = "getuserinfo"
            params["photourl_optimize"] = "1"
            PluginRouter.getInstance()
                .invokeByPath(context, "contact.provider.serverOperation", params, callback)
        } else {
            callback?.onResponse(null)
        }
    }

    private fun fetchFaceFeature(context: Context?, callback: ResponseCallback<JsonObject>?) {
        // Without the arcface plugin, the callback gets null, and FaceLoginCallback reports a
        // login failure.
        if (commonInfoProvider.pluginEnable("arcface")) {
            val params = HashMap<String, String>()
            params["method"] = "getFaceFeature"
            PluginRouter.getInstance()
                .invokeByPath(context, "arcface.provider.operation", params, callback)
        } else {
            callback?.onResponse(null)
        }
    }

    /** The user's authorisation code for [appKey]: code 1 with authCode, else the platform's code and message. */
    fun getAuthCode(appKey: String, callback: (WplAuthResultBean) -> Unit) = AuthManager.login(null, appKey, callback)

    /** Opens the authorisation page for [appKey] and [scope]; [callback] gets "1" when the user grants it. */
    fun authorize(owner: LifecycleOwner, appKey: String, scope: String, callback: (String) -> Unit) {
        // The callback is kept in a shared store so the auth page can answer it later; a later
        // authorize call replaces it.
        AuthResultStore.callback = callback
        // owner is used as the navigation context only when it is a Context; otherwise null is
        // passed.
        PageRouter.getsInstance().build("/activity/auth").withString("appkey", appKey).withString("scope", scope)
            .navigation(owner as? Context)
    }

    private fun validateBusinessUrl(url: String?): String? {
        val businessRestUrl = commonInfoProvider.getBusinessRestUrl()
        // Returns the configuration error text in place of the given message when the business
        // REST URL is empty or is not an http or https URL.
        return if (TextUtils.isEmpty(businessRestUrl) || !URLUtil.isNetworkUrl(businessRestUrl)) {
            AppContextProvider.getContext().getString(R.string.business_url_error)
        } else {
            url
        }
    }
}
