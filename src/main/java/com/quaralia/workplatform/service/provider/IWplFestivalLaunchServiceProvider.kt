package com.quaralia.workplatform.service.provider

import com.quaralia.workplatform.features.init.WplInitLaunchBean
import com.google.gson.JsonObject
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块的节假日小卡片服务
 */
@Keep
interface IWplFestivalLaunchServiceProvider : IServiceProvider {

    /**
     * 获取启动页
     */
    fun getFestivalLaunchBean(everyDayShow: Int): WplInitLaunchBean?

    /**
     * 填充启动小卡片
     */
    fun launchFestival(views: JsonObject, feast: String)
}
