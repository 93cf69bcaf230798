package com.quaralia.appboot.bean

import com.google.gson.JsonObject

/**
 * @param port 端口协议
 * @param data 参数
 * */
data class AppBootJsMethodBean(
    val port: String,
    val data: JsonObject?
)
