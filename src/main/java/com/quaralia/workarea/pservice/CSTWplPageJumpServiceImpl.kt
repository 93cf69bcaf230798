/*
 * Gates page jumps on login. When the environment requires login and the common-info provider
 * reports no login, canJump opens the login-account route and returns true. jumpToLogin opens the
 * same route every time. Both routes are built with needCheckUpdate set to false.
 */
package com.quaralia.workarea.pservice

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.service.impl.WplPageJumpServiceImpl
import unnamed.AppContext
import unnamed.AppEnvironment
import androidx.lifecycle.LifecycleOwner
import unnamed.ServiceLocator

open class CSTWplPageJumpServiceImpl : WplPageJumpServiceImpl() {
    /**
     * Looked up once, when the service is built, and reused for every canJump call.
     */
    private val commonInfoProvider3 = ServiceLocator.get(ICommonInfoProvider::class.java)

    override fun canJump(lifecycleOwner: LifecycleOwner): Boolean {
        if (AppEnvironment.isLoginRequired()) {
            if (!commonInfoProvider3.isLogin()) {
                val context = when (lifecycleOwner) {
                    is Fragment -> lifecycleOwner.context ?: AppContext.getApplication()
                    is Activity -> lifecycleOwner
                    else -> AppContext.getApplication()
                }
                PageRouter.getsInstance()
                    .build("/activity/loginaccount")
                    .withBoolean("needCheckUpdate", false)
                    .navigation()
                return true
            }
        }
        // False when login is not required or a user is already logged in. In that case nothing is
        // opened.
        return false
    }

    override fun jumpToLogin(lifecycleOwner: LifecycleOwner) {
        val context = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.context ?: AppContext.getApplication()
            is Activity -> lifecycleOwner
            else -> AppContext.getApplication()
        }
        PageRouter.getsInstance()
            .build("/activity/loginaccount")
            .withBoolean("needCheckUpdate", false)
            .navigation()
    }
}
