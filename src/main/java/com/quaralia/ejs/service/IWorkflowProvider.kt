package com.quaralia.ejs.service

import unnamed.IServiceProvider
import unnamed.Keep2

/**
 * handleAction accepts a null startActivityData. reset takes no arguments.
 */
@Keep2
interface IWorkflowProvider : IServiceProvider {

    /**
     * 重置
     */
    fun reset()

    /**
     * 检测任务并动作
     */
    fun handleAction(startActivityData: String?)
}
