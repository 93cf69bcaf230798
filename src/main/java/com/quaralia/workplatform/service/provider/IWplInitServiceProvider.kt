/*
 * Declares an IServiceProvider contract of four methods: two no-argument calls, a Boolean check
 * taking a LifecycleOwner and an int type, and an initializer taking a LifecycleOwner.
 */
package com.quaralia.workplatform.service.provider

import unnamed.IServiceProvider
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

/**
 * wpl模块的初始化服务
 */
@Keep
interface IWplInitServiceProvider : IServiceProvider {

    fun preInit()

    /**
     * 是否需要在当前时机初始化
     */
    fun shouldInit(lifecycle: LifecycleOwner, type: Int):Boolean

    /**
     * 初始化
     */
    fun initWithContext(context: LifecycleOwner)

    fun startInit()
}
