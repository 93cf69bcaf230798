package com.quaralia.ec.serviceprovider

import com.quaralia.ec.view.ECWebFragment
import unnamed.Callback0
import unnamed.IBaseServiceProvider
import unnamed.ToolDialogBean

/**
 * @description 应用于“H5应用-更多工具”相关的业务服务管理
 */
interface IECMoreToolsServiceProvider : IBaseServiceProvider {

    /**
     * 用于刷新更多fragment，若有相同的控制器将会覆盖
     */
    fun onH5InitMoreTools(webFragment: ECWebFragment)

    /**
     * H5应用的更多菜单事件
     */
    fun onH5ItemEventCall(list: MutableList<ToolDialogBean>, webFragment: ECWebFragment)

    /**
     * 返回 true 表示拦截自定义H5应用的更多菜单按钮
     */
    fun interceptH5ShowMoreTools(webFragment: ECWebFragment, callback: Callback0<Unit>): Boolean

    /**
     * 用于刷新更多fragment，若有相同的控制器将会覆盖
     */
    fun onAppletInitMoreTools(webFragment: ECWebFragment)

    /**
     * 小程序的更多菜单事件
     */
    fun onAppletItemEventCall(list: MutableList<ToolDialogBean>, webFragment: ECWebFragment)

    /**
     * 返回 true 表示拦截自定义小程序应用的更多菜单按钮
     */
    fun interceptAppletShowMoreTools(webFragment: ECWebFragment, callback: Callback0<Unit>): Boolean


}
