/*
 * A value type with launch settings where every field has a default, so a bare constructor call
 * yields `during` as "0" and `isfull` as 1.
 */
package com.quaralia.workplatform.features.init

import androidx.annotation.Keep

@Keep
data class WplInitLaunchBean(
    val phone: String = "",
    val pad_vertical: String = "",
    val pad_horizontal: String = "",
    val during: String = "0",
    val url: String? = null,
    val isfull: Int? = 1,
    val enddate: Long? = 0,
    val startdate: Long? = 0
)
