package com.quaralia.ec.serviceprovider

import android.content.Context
import unnamed.IBaseServiceProvider
import unnamed.MultiStateErrorLayout
import unnamed.WebLoadingView

/**
 * @description 应用于“公共多状态页” 相关的业务服务管理，目前“公共loading页”和“公共Error页”
 */
interface IECMultiStateServiceProvider : IBaseServiceProvider {

    /**
     * 为H5提供自定义Loading页面, 请结合 “公共多状态页” ，典型应用包括以下场景：
     *     1）构建轻应用时，若部分页面存在差异化 loading页 的业务场景；
     *     2）部分 loading页不满足业务设计要求；
     */
    fun enableCustomLoadingLayout(appCode: String?): Boolean

    /**
     * 为H5 Loading提供自定义布局，如果轻应用存在自定义布局，请优先判断使用，否则继续判断使用该 ServiceProvider 的设置
     */
    fun provideCustomLoadingLayout(context: Context): WebLoadingView?


    /**
     * 为H5提供自定义错误页面, 请结合 “公共多状态页” ，典型应用包括以下场景：
     *     1）构建轻应用时，若部分页面存在差异化 Error页的业务场景；
     *     2）部分 Error页不满足业务设计要求；
     */
    fun enableCustomErrorLayout(appCode: String?): Boolean

    /**
     * 为H5 Error页提供自定义布局，如果轻应用存在自定义布局，请优先判断使用，否则继续判断使用该 ServiceProvider 的设置
     */
    fun provideCustomErrorLayout(context: Context): MultiStateErrorLayout?

}
