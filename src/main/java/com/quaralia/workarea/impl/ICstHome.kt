/*
 * Declares the home-page presenter contract: reading and requesting the area list, requesting
 * weather, checking remind messages, and the start and onDestroy lifecycle hooks.
 */
package com.quaralia.workarea.impl

import unnamed.AreaList

interface ICstHome {
    /**
     * 首页Presenter接口
     */
    interface IPresenter {
        /**
         * 获取区域列表
         */
        fun getAreaList(): AreaList?

        /**
         * 检测提醒消息
         */
        fun checkRemindMessage()

        /**
         * 获取区域列表
         */
        fun requestAreaList()

        /**
         * 请求天气数据
         */
        fun requestWeather()

        /**
         * 销毁控制器
         */
        fun onDestroy()

        /**
         * 启动
         */
        fun start()
    }
}
