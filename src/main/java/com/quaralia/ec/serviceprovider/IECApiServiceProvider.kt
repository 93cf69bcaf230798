package com.quaralia.ec.serviceprovider

import java.util.HashSet
import unnamed.IBaseServiceProvider
import androidx.lifecycle.LifecycleOwner

/**
 * @description 应用于其他部分的api处理等逻辑
 */
interface IECApiServiceProvider : IBaseServiceProvider {

    /**
     * 提供额外的路径配置
     *
     * @return HashSet
     */
    fun provideExtraApiConfigs(appCode: String?, lifecycleOwner: LifecycleOwner): HashSet<String>

}
