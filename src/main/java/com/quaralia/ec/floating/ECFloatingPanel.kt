/*
 * Positions a round, draggable bubble inside a panel that fills its parent. Every setter and every
 * size change goes through place, which takes the centre from the panel's own coordinates or from
 * the manager's shared fields and passes it to moveTo for clamping. DragHandler decides whether a
 * gesture is a tap or a drag. On release it writes the snapped centre back to whichever source
 * place reads, so the next place call reproduces that centre. Another panel sees a changed shared
 * position only when it next calls place.
 */
package com.quaralia.ec.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.hypot
import unnamed.DensityUtil
import unnamed.FloatingPanelManager

/**
 * A floating bubble over a page: a full-size transparent layer in which only the bubble takes
 * touches. The bubble can be dragged and snaps to the nearer side when let go; a tap calls the
 * floating click listener. Its centre is the self location when that is used, otherwise the
 * position every panel shares in FloatingPanelManager (floatWidth, floatHeight).
 */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class ECFloatingPanel(context: Context) : FrameLayout(context) {
    /**
     * Bubble diameter in pixels; moveTo uses half of it to convert between the centre and the
     * top-left corner.
     */
    private val size = DensityUtil.dpToPx(32f)
    /**
     * Distance of a snapped centre from the side, equal to the diameter, so a snapped bubble sits
     * half its width in from the edge.
     */
    private val edge = DensityUtil.dpToPx(32f).toFloat()
    /**
     * A finger that moves up to this many pixels from the down point still counts as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val bubble = FrameLayout(context).apply {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
        elevation = DensityUtil.dpToPx(4f).toFloat()
    }
    private var usingSelfLocation = false
    private var selfX = 0f
    private var selfY = 0f
    private var clickListener: (() -> Unit)? = null

    init {
        // Kept when the parent adds the panel without layout params, so it covers the parent.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(bubble, LayoutParams(size, size))
        bubble.setOnTouchListener(DragHandler())
        // This runs before layout, while width and height are 0, so moveTo places the bubble
        // unclamped; onSizeChanged places it again once the size is known.
        place()
    }

    fun setUsingSelfLocation(using: Boolean) {
        usingSelfLocation = using
        place()
    }

    fun setSelfX(x: Float) {
        selfX = x
        place()
    }

    fun setSelfY(y: Float) {
        selfY = y
        place()
    }

    fun setOnFloatingClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    fun setPanelVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Layers the bitmaps in the bubble, the first at the bottom. */
    fun setIconList(icons: List<Bitmap>) {
        bubble.removeAllViews()
        icons.forEach {
            bubble.addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageBitmap(it)
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        place()
    }

    private fun place() = if (usingSelfLocation) moveTo(selfX, selfY)
    else moveTo(FloatingPanelManager.floatWidth, FloatingPanelManager.floatHeight)

    /** Puts the bubble's centre at ([cx], [cy]), kept inside the panel once it has a size. */
    private fun moveTo(cx: Float, cy: Float) {
        val half = size / 2f
        // Clamping is skipped while the panel is no wider than the bubble, because the range would
        // be empty. Example: width 1080, size 96 and cx 1070 give a centre of 1032 and bubble.x
        // 984.
        bubble.x = (if (width > size) cx.coerceIn(half, width - half) else cx) - half
        bubble.y = (if (height > size) cy.coerceIn(half, height - half) else cy) - half
    }

    private inner class DragHandler : OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Once the finger passes the slop, the gesture stays a drag until the next
                    // down, even if the finger returns near the start.
                    if (!dragging && hypot(event.rawX - downX, event.rawY - downY) > touchSlop) dragging = true
                    if (dragging) {
                        // Raw coordinates are relative to the screen; subtracting the panel's
                        // screen origin gives the panel-local centre that moveTo expects.
                        val origin = IntArray(2).also { getLocationOnScreen(it) }
                        moveTo(event.rawX - origin[0], event.rawY - origin[1])
                    }
                }
                // Example with width 1080 and size and edge both 96: bubble.x 700 gives a centre
                // of 748, which is past 540, so cx becomes 984 and the bubble ends at x 936.
                MotionEvent.ACTION_UP -> if (dragging) {
                    // Snaps to the nearer side; the height stays where the finger left it.
                    val cx = if (bubble.x + size / 2f < width / 2f) edge else width - edge
                    val cy = bubble.y + size / 2f
                    if (usingSelfLocation) {
                        selfX = cx
                        selfY = cy
                    } else {
                        FloatingPanelManager.floatWidth = cx
                        FloatingPanelManager.floatHeight = cy
                    }
                    place()
                } else {
                    // Reached on up without a drag, which includes a finger that moved less than
                    // touchSlop.
                    clickListener?.invoke()
                }
            }
            // Consuming the down event means the bubble keeps receiving the moves and the up of
            // the same gesture.
            return true
        }
    }
}
