/*
 * Decides where login and user-center navigation go, based on whether the app runs in the internal
 * environment and on config flags. The three flags are computed lazily, once per instance, so a
 * flag changed later does not affect an existing instance. In the internal environment,
 * isFirstLaunch and isLoggedIn return true whatever the flags say, and canJump sends a logged-out
 * user to login.
 */
package com.quaralia.workplatform.service.impl

import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import unnamed.AppContextProvider
import unnamed.AppEnvironment
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.ServiceLocator
import unnamed.WplConfigReader
import unnamed.WplRouter

@Keep
open class WplPageJumpServiceImpl : IWplPageJumpServiceProvider {
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    fun isLocalH5LoginEnabled() = isLocalH5LoginEnabledLazy

    private val isLocalH5LoginEnabledLazy by lazy {
        AppEnvironment.isInternal() && WplConfigReader.isFlagOn("use_local_h5_login")
    }

    fun isWeexLoginEnabled() = isWeexLoginEnabledLazy

    private val isWeexLoginEnabledLazy by lazy {
       !AppEnvironment.isInternal() && WplConfigReader.isFlagOn("use_internal_weex_login")
    }

    fun isWeexUserCenterEnabled() = isWeexUserCenterEnabledLazy

    private val isWeexUserCenterEnabledLazy by lazy {
        !AppEnvironment.isInternal() && WplConfigReader.isFlagOn("use_internal_weex_usercenter")
    }

    override fun getFragment(): Fragment {
        val uri = "h5://${
            AppContextProvider.getApplication().getString(R.string.mini_usercenter)
        }?sidebar=1"
        // Throws NullPointerException if the router returns no fragment for the h5 URI built from
        // the mini_usercenter string with sidebar=1.
        return WplRouter.getPageFragment(uri)!!
    }

    override fun jumpToHome(lifecycleOwner: LifecycleOwner) {
        // Home navigation goes to the login flow.
        jumpToLogin(lifecycleOwner)
    }

    override fun isFirstLaunch(): Boolean {
        return AppEnvironment.isInternal() || isWeexLoginEnabled()
    }

    override fun isLoggedIn(): Boolean {
        return AppEnvironment.isInternal() || isWeexUserCenterEnabled()
    }

    override fun canJump(lifecycleOwner: LifecycleOwner): Boolean {
        // Returns true only when it has started a login jump, which happens in the internal
        // environment with no logged-in user. Every other case returns false without navigating.
        return if (AppEnvironment.isInternal() && !commonInfoProvider.isLogin) {
            jumpToLogin(lifecycleOwner)
            true
        } else {
            false
        }
    }

    override fun jumpToLogin(lifecycleOwner: LifecycleOwner) {
        // When the flag is on, this opens the public login activity, which requires the internal
        // environment.
        if (isLocalH5LoginEnabled())
            PageRouter.getsInstance()
                .build("/activity/publiclogin").navigation()
        else {
            // This branch is reached only when local H5 login is off. The Weex flag needs the
            // non-internal environment, so mini_login_internal is used only outside the internal
            // environment, and mini_login covers the rest.
            val title = if (isWeexLoginEnabled())
                AppContextProvider.getApplication().getString(R.string.mini_login_internal)
            else AppContextProvider.getApplication().getString(R.string.mini_login)
            WplRouter.openAppInternal(lifecycleOwner, title)
        }
    }

    override fun jumpToPage(lifecycleOwner: LifecycleOwner, url: String) {
        WplRouter.openWebPage(lifecycleOwner, url)
    }
}
