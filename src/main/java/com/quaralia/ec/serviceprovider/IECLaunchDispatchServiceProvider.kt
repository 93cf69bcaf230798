package com.quaralia.ec.serviceprovider

import unnamed.IBaseServiceProvider

/**
 * @description 用于自定灵活分发checkVisit参数的管理类
 */
interface IECLaunchDispatchServiceProvider : IBaseServiceProvider {

}
