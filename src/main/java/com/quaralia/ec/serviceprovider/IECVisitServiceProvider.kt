package com.quaralia.ec.serviceprovider

import com.quaralia.ec.core.bridge.domain.ECVisitCheckActiveBean
import unnamed.IBaseServiceProvider
import androidx.lifecycle.LifecycleOwner

/**
 * @description 应用于“前置标识检测”相关的业务服务管理
 */
interface IECVisitServiceProvider : IBaseServiceProvider {

    /**
     * 返回 true 表示拦截自定义当前页面的前置标识检测
     */
    fun interceptCustomVisitTypeActive(
        lifecycleOwner: LifecycleOwner,
        activeBean: ECVisitCheckActiveBean
    ): Boolean

    /**
     * 返回需要进行前置检测的类型 参数名及取值，eg【w 表示动态页面， f 表示结构化页面】
     */
    fun provideCurrentVisitType(lifecycleOwner: LifecycleOwner): String

}
