package com.quaralia.workarea.project.bean

import unnamed.Keep2

/**
 * The fields are var, and hashCode follows them, so changing one moves the item in hash-based
 * collections.
 */
@Keep2
data class IncidentGridItemBean(
    var tilte: String,
    var number: String,
    var clBg: Int,
    var ivBg: Int
)
