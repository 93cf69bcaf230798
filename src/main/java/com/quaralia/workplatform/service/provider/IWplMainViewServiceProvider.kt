package com.quaralia.workplatform.service.provider

import android.view.ViewGroup
import unnamed.IServiceProvider
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.ParentContainer
import unnamed.PortalItemContract
import unnamed.PortalView
import unnamed.QuickListCallback
import unnamed.TabListener

/**
 * wpl模块的主页面视图服务
 */
@Keep
interface IWplMainViewServiceProvider : IServiceProvider {

    /**
     * 衔接 wpl 和 main 页面
     */
    fun createTabView(container: ViewGroup, owner: LifecycleOwner): PortalView

    /**
     * 创建主页
     */
    fun createHomeView(container: ViewGroup, owner: LifecycleOwner): PortalItemContract

    /**
     * 创建消息页
     */
    fun createMessageView(container: ViewGroup, owner: LifecycleOwner): QuickListCallback

    /**
     * 创建工作页
     */
    fun createWorkView(container: ParentContainer, owner: LifecycleOwner): TabListener
}
