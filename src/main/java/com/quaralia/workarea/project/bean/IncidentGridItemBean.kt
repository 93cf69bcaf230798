/*
 * Holds one grid tile's title, number and two background resource values.
 */
package com.quaralia.workarea.project.bean

import androidx.annotation.Keep

@Keep
data class IncidentGridItemBean(
    var tilte: String,
    var number: String,
    var clBg: Int,
    var ivBg: Int
)
