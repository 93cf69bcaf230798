/*
 * Round image view for a head image: it is made oval at construction. While the press animation is
 * enabled, it dims to 70% alpha when pressed and returns to full alpha when released. The font
 * size is only stored here for callers to read.
 */
package com.quaralia.app.v820.widget.view.head

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Round head image of the current user (photo, or the name on a coloured circle, drawn by
 * AvatarLoader). The press animation can be turned off; the font size is that of the name text.
 */
class HeadImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RoundedImageView(context, attrs) {

    private var enableAnim = true
    var fontSize = 0
        private set

    init {
        isOval = true
    }

    fun setEnableAnim(enable: Boolean) {
        enableAnim = enable
    }

    fun setFontSize(size: Int) {
        fontSize = size
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (enableAnim) alpha = if (pressed) 0.7f else 1f
    }
}
