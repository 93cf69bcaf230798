package com.quaralia.workplatform.service.provider

import android.content.Intent
import unnamed.Callback1
import unnamed.IServiceProvider
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

/**
 * wpl模块的推送相关
 */
@Keep
interface IWplPushServiceProvider : IServiceProvider {

    /**
     * 绑定推送
     */
    fun bindPushAlias(userGuid: String)

    /**
     * 设置推送
     */
    fun setPushEnabled(lifecycle: LifecycleOwner, enable: Boolean)

    /**
     * 注册推送
     */
    fun registerPushToken(existProgress: Boolean, callback: Callback1<Int?, Unit>)

    /**
     * 取消注册
     */
    fun unregisterPush(lifecycle: LifecycleOwner)

    /**
     * 获取推送Token
     */
    fun getPushToken(callback: Callback1<Int?, Unit>)

    /**
     * 处理推送的数据
     */
    fun handlePushIntent(lifecycle: LifecycleOwner, intent: Intent)

}
