/*
 * Carries one push registration outcome from a channel callback to the caller: status, suffixed
 * token, raw token, error text.
 */
package com.quaralia.push.bean

import androidx.annotation.Keep

@Keep
data class PushResultBean(
    /**
     *  推送注册结果 ;1表示成功，0表示失败
     */
    val result: Int,
    /**
     *  推送token，末尾带渠道标识，如 ;huawei、;honor
     */
    val token: String?,
    /**
     *  推送渠道返回的原始token
     */
    val otherToken: String?,
    /**
     *  推送错误信息
     */
    val error: String?
)
