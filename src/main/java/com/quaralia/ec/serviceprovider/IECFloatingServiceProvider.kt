package com.quaralia.ec.serviceprovider

import unnamed.IBaseServiceProvider

/**
 * @description 应用于“Activity内容间悬浮窗”相关的业务服务管理
 */
interface IECFloatingServiceProvider : IBaseServiceProvider {


    /**
     * Activity悬浮窗 事件接收者的数据集放，K -> 类名  V -> String的事件id
     */
    fun floatDataBindKey(): String

    /**
     * 是否需要开启Activity级悬浮窗功能
     */
    fun enableFloatFeatrue(): Boolean

    /**
     * 开启Activity级别自定义初始化activity该为处理的activity
     */
    fun getInitActivityName(): String

}
