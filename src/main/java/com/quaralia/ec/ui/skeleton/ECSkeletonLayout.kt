/*
 * Draws rounded grey blocks straight onto its canvas from the module maps it is built with; no
 * child views are laid out. attach puts it over a card and can start a pulse, and dismiss later
 * fades it and removes it.
 */
package com.quaralia.ec.ui.skeleton

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * The grey placeholder blocks a Weex card shows until its page has rendered. Each module of the
 * card's skeleton config gives a block by "left", "top", "width", "height" and "radius" (dp; a
 * width of 0 or less fills the card's width less the left margin on both sides).
 */
@SuppressLint("ViewConstructor")
class ECSkeletonLayout private constructor(context: Context, private val modules: List<Map<String, Any>>) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val rect = RectF()
    private val density = context.resources.displayMetrics.density

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Accepts numbers or numeric strings, and a missing or unreadable value counts as 0. Example:
     * "left" "12" at density 2 gives 24 px.
     */
    private fun dp(module: Map<String, Any>, key: String): Float =
        (module[key]?.toString()?.toFloatOrNull() ?: 0f) * density

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (module in modules) {
            val left = dp(module, "left")
            val top = dp(module, "top")
            // Example: a view 720 px wide with left 24 px and no positive width gives 672 px,
            // leaving equal 24 px margins.
            val width = dp(module, "width").takeIf { it > 0 } ?: (this.width - 2 * left)
            val radius = dp(module, "radius")
            rect.set(left, top, left + width, top + dp(module, "height"))
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }

    /** Fades the placeholder out and takes it off its card. */
    fun dismiss() {
        // Stops the pulsing AlphaAnimation first, so it no longer changes the drawn alpha while
        // the fade runs.
        clearAnimation()
        // The as? cast turns the end action into a no-op once the view has no ViewGroup parent.
        animate().alpha(0f).setDuration(200).withEndAction { (parent as? ViewGroup)?.removeView(this) }.start()
    }

    companion object {
        /** Lays a placeholder over [parent]'s content; [animated] makes it pulse. */
        @JvmStatic
        fun attach(context: Context, parent: ViewGroup, animated: Boolean, modules: List<Map<String, Any>>): ECSkeletonLayout =
            ECSkeletonLayout(context, modules).also {
                // Added last, so it is drawn above the parent's existing children.
                parent.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // Alpha swings from 1 to 0.4 and back, 800 ms each way, until dismiss clears the
                // animation.
                if (animated) it.startAnimation(AlphaAnimation(1f, 0.4f).apply {
                    duration = 800
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                })
            }
    }
}
