/*
 * An image view that lowers its alpha while pressed, when clickable, and can clip itself to a
 * centred circle through a shared outline provider. setRound switches the provider and the
 * clipping together, and round records the choice.
 */
package com.quaralia.ui.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image button of the navigation bar: it dims while pressed and can be clipped to a circle, as
 * used for head images.
 */
open class NbImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var round = false

    /** Clips the view to the circle inscribed in its bounds, or back to the full rectangle. */
    fun setRound(round: Boolean) {
        this.round = round
        outlineProvider = if (round) CIRCLE else ViewOutlineProvider.BACKGROUND
        clipToOutline = round
    }

    fun isRound(): Boolean = round

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (isClickable) alpha = if (pressed) 0.5f else 1f
    }

    private companion object {
        val CIRCLE = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The circle is the largest centred one: for 100 x 60 px, size 60 and left 20 give
                // the oval from (20, 0) to (80, 60).
                val size = minOf(view.width, view.height)
                val left = (view.width - size) / 2
                val top = (view.height - size) / 2
                outline.setOval(left, top, left + size, top + size)
            }
        }
    }
}
