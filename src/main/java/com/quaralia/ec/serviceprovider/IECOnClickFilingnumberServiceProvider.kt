package com.quaralia.ec.serviceprovider

import com.quaralia.ec.network.domain.ECAboutAppletEntity
import unnamed.IBaseServiceProvider
import androidx.lifecycle.LifecycleOwner

/**
 * @description 应用于“webfragment-setOnClickListener”相关的业务服务管理
 */
interface IECOnClickFilingnumberServiceProvider : IBaseServiceProvider {

    /**
     * 返回 true 表示自定义setOnClickListener
     */
    fun setOnClickListener(lifecycleOwner: LifecycleOwner, appEntity: ECAboutAppletEntity): Boolean


}
