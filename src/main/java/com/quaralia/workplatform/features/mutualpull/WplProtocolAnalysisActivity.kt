/*
 * A transparent activity that reads the path of its launch URI and sends it to one of four flows:
 * open a route, auto-login with an auth code, start an app-authorization login, or return an
 * authorization result. Each flow first stores what it needs in WplPendingRequest, so the login
 * screen can resume the request later. Every path ends in finish(), and the activity never stays
 * visible.
 */
package com.quaralia.workplatform.features.mutualpull

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import com.quaralia.workplatform.service.provider.IWplSchemeActionServiceProvider
import unnamed.AppContextProvider
import unnamed.DialogHelper
import unnamed.ServiceLocator
import unnamed.NumberParser as StringWidthUtil
import unnamed.ToastUtil
import unnamed.TopActivityHolder
import unnamed.WplAuthManager
import unnamed.WplLoginFlow
import unnamed.WplPendingRequest
import unnamed.WplRouter

/**
 * 协议解析Activity
 */
open class WplProtocolAnalysisActivity : BaseMvvmActivity() {

    /**
     * Resolved when the activity is created. The scheme provider is optional, and without it every
     * URI goes to the path dispatch.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)
    private val schemeProvider: IWplSchemeActionServiceProvider? = ServiceLocator.getOrNull(IWplSchemeActionServiceProvider::class.java)

    override fun initData() {
        val provider = schemeProvider
        // The scheme provider gets the first chance, and a true result means it consumed the
        // intent.
        if (provider != null && provider.handleScheme(this)) {
            return
        }
        when (intent?.data?.path) {
            "/client/open" -> handleClientOpen()
            "/action/autologin" -> handleAutoLogin()
            "/action/authlogin" -> {
                val path = intent?.data?.path
                val pathss =  path?.split("/")?.toList() ?:  listOf()
                // For "/action/authlogin" the split gives ["", "action", "authlogin"], so the
                // stored action is "authlogin".
                WplPendingRequest.setAction(pathss.last())
                handleAuthLogin()
            }

            "/action/dealjumpresult" -> {
                val uri = intent.data
                val original = uri?.getQueryParameter("original")
                // A result is delivered only when original is a prefix of "/action/authlogin";
                // "/action/auth" matches, "/action/autologin" does not.
                if (original != null && "/action/authlogin".startsWith(original)) {
                    WplLoginFlow.authResultCallback?.invoke(
                        WplAuthResultBean(
                            StringWidthUtil.parseIntOrDefault(uri?.getQueryParameter("code"), -1),
                            uri?.getQueryParameter("msg"),
                            uri?.getQueryParameter("authcode")
                        )
                    )
                    // Cleared after one use, so a second result URI reaches no stale listener.
                    WplLoginFlow.authResultCallback = null
                }
                finish()
            }

            else -> finish()
        }
    }

    override fun initView() {
        // Both the view and the window are fully transparent, so the user never sees this routing
        // step.
        rootBinding.root.alpha = 0f
        val attributes = window.attributes
        attributes.alpha = 0f
        window.attributes = attributes
    }

    override fun onDestroy() {
        super.onDestroy()
        // When this is the last activity left, the app is marked as exited.
        if (EpointAppManager.getInstance().getActivityList().size <= 1) {
            EpointAppManager.getInstance().setAppExited(true)
        }
    }

    /**
     * When the failure message is non-empty, this shows the generic login-failure toast and
     * ignores the message text.
     */
    private object LoginFailAction : (String) -> Unit {
        private fun showLoginFailure(msg: String?) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(AppContextProvider.get().getString(R.string.login_fail))
            }
        }

        override fun invoke(message: String) {
            showLoginFailure(message)
        }
    }
    private fun handleClientOpen(){
        val router = intent?.data?.getQueryParameter("router")
        val entranceType = intent?.data?.getQueryParameter("entrancetype")
        // If the user is logged in or the post-login page is pending, it routes at once, but only
        // when router and entrancetype are both present.
        if (ServiceLocator.get(ICommonInfoProvider::class.java).isLogin() || WplAuthManager.needsPostLoginPage) {
            if (router != null && entranceType != null) {
                WplRouter.openByEntranceType(this, router, entranceType)
            }
            finish()
            return
        }
        // Otherwise it saves the route for after login, clears every activity and opens the login
        // screen, so the login screen starts from an empty task.
        WplPendingRequest.setRouter(router ?: "")
        WplPendingRequest.setEntranceType(entranceType ?: "")
        for (appActivity in EpointAppManager.getInstance().getActivityList()) {
            appActivity.finish()
        }
        try {
            startActivity(DialogHelper.createLoginIntent(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }
    private fun handleAutoLogin() {
        val auth = intent?.data?.getQueryParameter("authcode") ?: ""
        val userGuid = intent?.data?.getQueryParameter("userguid") ?: ""
        // The values are saved before the checks, so the login flow that follows can use them.
        WplPendingRequest.setAuthCode(auth)
        WplPendingRequest.setUserGuid(userGuid)
        if (EpointAppManager.getInstance().isBlocked()) {
            DialogHelper.showAccountChangedDialog(this)
            finish()
            return
        }
        when {
            // The order of these branches matters. Without a login, it either prompts or, if the
            // post-login page is pending, saves a failure action. A logged-in user with a
            // different non-empty userguid sees the change-account dialog instead.
            auth.isNotEmpty() && !commonInfoProvider.isLogin() && !WplAuthManager.needsPostLoginPage -> {
                WplLoginFlow.promptLogin(this)
                this.finish()
            }
            auth.isNotEmpty() && !commonInfoProvider.isLogin() && WplAuthManager.needsPostLoginPage -> {
                WplPendingRequest.setLoginFailAction(LoginFailAction)
                finish()
            }
            auth.isNotEmpty() && userGuid != commonInfoProvider.getUserInfo()["userguid"] && userGuid.isNotEmpty() -> {
                // It finishes first, then shows the dialog on whichever activity is on top, which
                // is not this one.
                finish()
                TopActivityHolder.getTopActivity()?.let { WplAuthManager.showChangeAccountDialog(it) }
            }
            else -> {
                // Every other case clears the saved credentials and falls back to the login
                // screen.
                WplPendingRequest.setAuthCode("")
                WplPendingRequest.setUserGuid("")
                startActivity(DialogHelper.createLoginIntent(this))
                finish()
            }
        }
    }

    private fun handleAuthLogin() {
        val appKey = intent?.data?.getQueryParameter("appkey") ?: ""
        val packageName = intent?.data?.getQueryParameter("packagename") ?: ""
        WplPendingRequest.setPackageName(packageName)
        WplPendingRequest.setAppKey(appKey)
        if (EpointAppManager.getInstance().isBlocked()) {
            DialogHelper.showAccountChangedDialog(this)
            finish()
            return
        }
        // The app key and package name are saved before a blocked account can stop the flow.
        WplLoginFlow.openAuthLogin(this, appKey)
    }

    override fun initListener() {}
}
