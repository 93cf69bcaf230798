package com.quaralia.ui.baseactivity.service

import android.content.Context
import unnamed.IServiceProvider

/**
 * 上下文支持的服务
 */
interface IBaseActivityServiceProvider: IServiceProvider {
    /**
     * 包装context
     */
    fun wrapContext(context: Context): Context
}
