package com.quaralia.ec.serviceprovider

import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean
import unnamed.IBaseServiceProvider
import androidx.lifecycle.LifecycleOwner

/**
 * @description 应用于“权限检测”相关的业务服务管理
 */
interface IECAuthorityServiceProvider : IBaseServiceProvider {

    /**
     * 返回 true 表示拦截自定义当前页面的权限验证
     */
    fun interceptCustomAuthorityActive(
        lifecycleOwner: LifecycleOwner,
        activeBean: ECAuthorityActiveBean
    ): Boolean

    /**
     * 返回需要进行权限校验的策略
     */
    fun provideAuthorityBeans(): Set<ECAuthorityStrategyBean>

}
