/*
 * Declares the presenter contract for the personal page: a project-count query by keyword, a
 * visit-log call, a bank-user check that reports through a callback, and an initial start.
 */
package com.quaralia.workarea.project.impl

import com.google.gson.JsonObject

import androidx.annotation.Keep

interface IMyModel {

    @Keep
    interface IPresenter {

        /**
         * 我的项目数统计
         * @param keyword 搜索关键词
         */
        fun getMyProjectNum(keyword: String)
        //埋点动作
        fun insertVisitBehaviorLog(module: String)

        //是否为银行用户
        fun isBankUser(callback: (Int, JsonObject) -> Unit)
        /**
         * 初始化数据
         */
        fun start()
    }
}
