package com.quaralia.workarea.project.bean

import unnamed.Keep2

/**
 * The adapter shows only itemtext. It reads neither itemvalue nor order.
 */
@Keep2
data class DicItemBean(
    val itemvalue: String,
    val itemtext: String,
    val order: Int
)
