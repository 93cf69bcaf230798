package com.quaralia.epointhandwrite.bean

/** An item of the pad's bottom menu: icons, label, the selector shown ([drawableP]) and whether it can be used now. */
class PaintMenuBean(
    var isSelected: Boolean,
    val drawableNormal: Int,
    val drawableSelect: Int,
    var text: String,
    var drawableP: Int,
    var isCanClick: Boolean
)
