/*
 * Holds one dictionary entry: its stored value, display text and sort order.
 */
package com.quaralia.workarea.project.bean

import androidx.annotation.Keep

@Keep
data class DicItemBean(
    val itemvalue: String,
    val itemtext: String,
    val order: Int
)
