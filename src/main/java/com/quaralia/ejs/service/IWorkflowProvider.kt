/*
 * Gives the host a workflow hook with a reset call and an action check driven by a start data
 * string.
 */
package com.quaralia.ejs.service

import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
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
