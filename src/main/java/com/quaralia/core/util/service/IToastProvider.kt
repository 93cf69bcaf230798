package com.quaralia.core.util.service

import android.app.Application
import unnamed.BaseProvider

/**
 * 通过该类提供壳工程Toast单例
 */
interface IToastProvider : BaseProvider {
    /**
     * 显示Toast
     */
    fun showToast(app: Application?, text: String?, duration: Int)


    /**
     * 是否可以展示通用Toast, 若不展示可抛出自定义Toast
     */
    val isToastEnabled: Boolean
}
