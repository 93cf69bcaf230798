/*
 * Builds a horizontal row of two 40×30 dp text buttons with a thin divider between them and
 * forwards taps to the callback's first and second methods. Text, divider and rounded background
 * are coloured by the blue flag, and setStyle can be called again to restyle the same views.
 */
package com.quaralia.ui.widget.epth5

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.NavButtonCallback

/**
 * The two-button capsule an applet page shows in a top corner; "blue" pages get white buttons on
 * a dark capsule, others dark buttons on a light one.
 */
open class EPTH5NavCapsule(context: Context, blue: Boolean, first: String, second: String, callback: NavButtonCallback?) : LinearLayout(context) {
    private val buttons: List<TextView>
    private val divider = View(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val dp = resources.displayMetrics.density
        // When callback is null, tapping does nothing.
        fun button(text: String, click: () -> Unit) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setOnClickListener { click() }
        }
        buttons = listOf(button(first) { callback?.onFirstButtonClick() }, button(second) { callback?.onSecondButtonClick() })
        addView(buttons[0], LayoutParams((40 * dp).toInt(), (30 * dp).toInt()))
        // The divider is one dp wide but never under 1 px, so it stays visible on low densities.
        addView(divider, LayoutParams(dp.toInt().coerceAtLeast(1), (16 * dp).toInt()))
        addView(buttons[1], LayoutParams((40 * dp).toInt(), (30 * dp).toInt()))
        setStyle(blue)
    }

    fun setStyle(blue: Boolean) {
        val fg = if (blue) Color.WHITE else Color.BLACK
        buttons.forEach { it.setTextColor(fg) }
        divider.setBackgroundColor(if (blue) 0x66FFFFFF else 0x33000000)
        // Each call makes a new background drawable, so restyling replaces the background rather
        // than changing a shared one. The border width of 1 is in pixels, not dp.
        background = GradientDrawable().apply {
            cornerRadius = 16 * resources.displayMetrics.density
            // 0x99FFFFFF is above Int.MAX_VALUE, so Kotlin types it as Long and it needs toInt();
            // the other colour literals here fit in Int.
            setColor(if (blue) 0x33000000 else 0x99FFFFFF.toInt())
            setStroke(1, if (blue) 0x66FFFFFF else 0x22000000)
        }
    }
}
