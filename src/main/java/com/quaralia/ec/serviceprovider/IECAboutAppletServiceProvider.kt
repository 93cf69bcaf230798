package com.quaralia.ec.serviceprovider

import com.google.gson.JsonObject
import java.util.LinkedHashMap
import unnamed.Callback0
import unnamed.IBaseServiceProvider

/**
 * @description 应用于“小程序-关于页面”相关的业务服务管理，包括“替换更多菜单事件”等功能。
 */
interface IECAboutAppletServiceProvider : IBaseServiceProvider {


    /**
     * 每次进入（包括重新进入）关于页面事件
     */
    fun onAboutEventCall(controller: String, action: String, params: JsonObject? = null)

    /**
     * 获取初始化应用“关于页面”更多菜单的事件集合
     */
    fun resetMoreMenuList(
        appCode: String,
        menuList: LinkedHashMap<String, Callback0<Unit>>
    ): LinkedHashMap<String, Callback0<Unit>>

}
