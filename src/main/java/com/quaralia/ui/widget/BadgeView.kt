/*
 * A text view that its constructor styles as a count badge: centred white 11 sp text on a filled,
 * rounded background. Callers only set the text and the visibility.
 */
package com.quaralia.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import unnamed.DensityUtil

/** Small red count badge (white text on a round red background). */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 11f
        minWidth = DensityUtil.dp2px(16f)
        val pad = DensityUtil.dp2px(4f)
        setPadding(pad, 0, pad, 0)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F5483B"))
            // A radius of half the 16 dp minimum width rounds the ends, so a short count stays
            // compact.
            cornerRadius = DensityUtil.dp2px(8f).toFloat()
        }
    }
}
