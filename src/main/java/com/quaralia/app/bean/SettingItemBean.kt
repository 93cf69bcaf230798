/*
 * Describes one settings row, defaulting to no line and rightIcon -1.
 */
package com.quaralia.app.bean

import androidx.annotation.Keep

@Keep
data class SettingItemBean(
    val viewId: Int,
    var icon: Int,
    var text: String,
    var showLine: Boolean = false,
    var rightIcon: Int = -1
)
