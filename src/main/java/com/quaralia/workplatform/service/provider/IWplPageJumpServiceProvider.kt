/*
 * Declares an IServiceProvider contract of seven navigation methods: three jumps bound to a
 * LifecycleOwner, three Boolean checks and a Fragment getter.
 */
package com.quaralia.workplatform.service.provider

import androidx.fragment.app.Fragment
import unnamed.IServiceProvider
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

/**
 * wpl模块的跳转者
 */
@Keep
interface IWplPageJumpServiceProvider : IServiceProvider {

    /**
     * The result is nullable, so callers must handle the case where no Fragment is supplied.
     */
    fun getFragment(): Fragment?

    fun jumpToHome(lifecycle: LifecycleOwner)

    fun jumpToPage(lifecycle: LifecycleOwner,page: String)

    fun jumpToLogin(lifecycle: LifecycleOwner)

    /**
     * 是否是首次打开
     */
    fun isFirstLaunch():Boolean

    /**
     * 是否登录
     */
    fun isLoggedIn():Boolean

    /**
     * 是否可以跳转
     */
    fun canJump(lifecycle: LifecycleOwner):Boolean
}
