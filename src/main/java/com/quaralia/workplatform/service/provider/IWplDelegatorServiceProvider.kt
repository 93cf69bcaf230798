package com.quaralia.workplatform.service.provider

import unnamed.AppNavigator
import unnamed.IServiceProvider
import unnamed.Keep2

/**
 * wpl模块的导航者
 */
@Keep2
interface IWplDelegatorServiceProvider : IServiceProvider {

    /**
     * 获取导航者
     */
    fun getDelegator(): AppNavigator
}
