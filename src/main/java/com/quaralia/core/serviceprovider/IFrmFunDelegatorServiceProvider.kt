package com.quaralia.core.serviceprovider

import unnamed.BaseProvider
import unnamed.ImageLoader
import unnamed.PhoneActions

/**
 * 给core提供的service
 */
interface IFrmFunDelegatorServiceProvider : BaseProvider {
    /**
     * 返回代理
     */
    fun getDelegator(): PhoneActions

    /**
     * 返回代理服务
     */
    fun getDelegatorService(): ImageLoader // 通用的代理
}
