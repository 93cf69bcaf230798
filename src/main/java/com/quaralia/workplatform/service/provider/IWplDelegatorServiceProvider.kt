package com.quaralia.workplatform.service.provider

import unnamed.AppNavigator
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块的导航者
 */
@Keep
interface IWplDelegatorServiceProvider : IServiceProvider {

    /**
     * 获取导航者
     */
    fun getDelegator(): AppNavigator
}
