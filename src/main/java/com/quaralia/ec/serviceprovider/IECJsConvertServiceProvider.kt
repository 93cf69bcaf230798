package com.quaralia.ec.serviceprovider

import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.google.gson.JsonObject
import unnamed.IBaseServiceProvider

/**
 * @description 应用于“JS浏览器相关的业务服务管理-参数转换”业务
 */
interface IECJsConvertServiceProvider : IBaseServiceProvider {

    /**
     * 返回 true 表示拦截自定义Request相关协议转换
     */
    fun needInterceptRequestConvert(protocol: String?): Boolean


    /**
     * 请求次序转换
     */
    fun convertRequest(protocol: String?): ECJsRequest?


    /**
     * 返回 true 表示拦截自定义Response相关协议转换
     */
    fun needInterceptResponseConcat(protocol: String, response: JsonObject?): Boolean


    /**
     * 响应次序转换
     */
    fun concatResponse(protocol: String, response: JsonObject?): String
}
