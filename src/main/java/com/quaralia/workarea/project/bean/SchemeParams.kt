package com.quaralia.workarea.project.bean

import androidx.annotation.Keep

/**
 * 通用的Scheme参数数据类
 *
 * @param type scheme类型
 * @param url 目标URL
 * @param title 页面标题
 * @param ename 事件名称
 * @param appId 应用ID
 * @param isGoBack 返回标志
 * @param topType 顶部类型
 * @param userAgent 用户代理
 */
@Keep
data class SchemeParams(
    val type: String,
    val url: String,
    val title: String? = null,
    val ename: String? = null,
    val appId: String? = null,
    val isGoBack: String? = "0",
    val topType: String? = "0",
    val userAgent: String? = "lxsjssdk"
)
