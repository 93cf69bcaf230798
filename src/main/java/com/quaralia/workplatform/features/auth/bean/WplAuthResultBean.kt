package com.quaralia.workplatform.features.auth.bean

/**
 * 授权结果数据
 *
 */
data class WplAuthResultBean(
    val code: Int,
    val errorMsg: String? = null,
    val authCode: String? = null
)
