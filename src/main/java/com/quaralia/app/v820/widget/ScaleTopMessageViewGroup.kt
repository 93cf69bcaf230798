/*
 * Lets a vertical drag resize the message_top_scale_container child while enableScroll is true.
 * onInterceptTouchEvent records the touch-down point, onTouchEvent hands events to a gesture
 * detector that accepts mostly vertical scrolls, and each accepted move's vertical delta goes to
 * applyScrollOffset, which clamps the container height to the scroll-view bounds and rescales its
 * children. ConfirmListener hears whether a move resized anything and, on release, whether the
 * container is short of its maximum height.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.app.R
import unnamed.Constants
import unnamed.LogFormatter
import unnamed.Logger
import kotlin.math.abs

open class ScaleTopMessageViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Bounds for each child of the container, in pixels; a child's width follows its height
     * linearly between the two width bounds.
     */
    var childMaxHeight: Int = 200

    var childMaxWidth: Int = 200

    var childMinHeight: Int = 40

    var childMinWidth: Int = 40

    val mGestureDetector: GestureDetector

    var scrollViewMaxHeight: Int = 200

    var scrollViewMinHeight: Int = 40

    var dragEndListener: ConfirmListener? = null

    /**
     * Set on touch-down and after each accepted move; diffY is measured from here, so a rejected
     * move's distance is added to the next accepted one.
     */
    var oldXPoint: Float = 0f

    var oldYPoint: Float = 0f

    var enableScroll: Boolean = false

    init {
        isFocusableInTouchMode = true
        mGestureDetector = GestureDetector(context, VerticalScrollListener())
    }

    class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return abs(distanceY) > abs(distanceX)
        }
    }

    fun getScaleView(): View? = findViewById(R.id.message_top_scale_container)

    /**
     * Both checks use the laid-out height and return false when the container is missing.
     */
    fun canExpand(): Boolean {
        val scaleView = getScaleView()
        return scaleView != null && scaleView.height < scrollViewMaxHeight
    }

    fun canCollapse(): Boolean {
        val scaleView = getScaleView()
        return scaleView != null && scaleView.height > scrollViewMinHeight
    }

    /**
     * New heights start from the current laid-out height, and deltaY.toInt() truncates, so a delta
     * under one pixel changes nothing.
     */
    fun applyScrollOffset(deltaY: Float) {
        val scaleView = getScaleView()
        if (scaleView is ViewGroup) {
            val childCount = scaleView.childCount
            for (i in 0 until childCount) {
                val child = scaleView.getChildAt(i)
                val params = child.layoutParams
                params.height = child.height + deltaY.toInt()
                if (params.height < childMinHeight) {
                    params.height = childMinHeight
                }
                else if (params.height > childMaxHeight) {
                    params.height = childMaxHeight
                }
                else if (params.height < 0) {
                    params.height = 0
                }
                // With the defaults, height 120 gives (120-40)/160 = 0.5, so width becomes
                // 0.5*160+40 = 120.
                val percentage = (params.height - childMinHeight) * 1.0 / (childMaxHeight - childMinHeight)
                params.width = (percentage * (childMaxWidth - childMinWidth)).toInt() + childMinWidth
                child.layoutParams = params
            }
        }
        if (scaleView != null) {
            // The container is clamped separately to the scroll-view bounds, so its height can
            // differ from its children's.
            val params = scaleView.layoutParams
            params.height = scaleView.height + deltaY.toInt()
            if (params.height < scrollViewMinHeight) {
                params.height = scrollViewMinHeight
            }
            else if (params.height > scrollViewMaxHeight) {
                params.height = scrollViewMaxHeight
            }
            else if (params.height < 0) {
                params.height = 0
            }
            scaleView.layoutParams = params
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (enableScroll) {
            Logger.tag(Constants.getLogTag()).log(LogFormatter.format("onIntercept->" + event?.action))
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    oldYPoint = event.y
                    oldXPoint = event.x
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (enableScroll) {
            Logger.tag(Constants.getLogTag()).log(LogFormatter.format("onTouch->" + ev.action))
            // The detector returns true for moves past touch slop where vertical distance exceeds
            // horizontal; ACTION_UP enters regardless, so the listener always hears the release.
            val handler: Boolean = mGestureDetector.onTouchEvent(ev)
            if (handler || ev.action == MotionEvent.ACTION_UP) {
                when (ev.action) {
                    MotionEvent.ACTION_UP ->
                        if (dragEndListener != null) {
                            val scaleView = getScaleView()
                            // True means the container is below its maximum height; a missing
                            // container maps to Int.MAX_VALUE and gives false.
                            dragEndListener?.onScrollChanged((scaleView?.height ?: Int.MAX_VALUE) < scrollViewMaxHeight)
                        }
                    MotionEvent.ACTION_MOVE -> {
                        val diffY = ev.y - oldYPoint
                        oldYPoint = ev.y
                        oldXPoint = ev.x
                        // Negative diffY (finger moving up) collapses and positive diffY expands;
                        // a consumed move returns true, so the base class never sees it.
                        if (diffY < 0 && canCollapse()) {
                            // 收起
                            dragEndListener?.onScrollChanged(true)
                            applyScrollOffset(diffY)
                            // Cancels pending clicks or long presses on this view while
                            // collapsing.
                            cancelPendingInputEvents()
                            return true
                        }
                        else if (diffY > 0 && canExpand()) {
                            // 展开
                            dragEndListener?.onScrollChanged(true)
                            applyScrollOffset(diffY)
                            return true
                        }
                        else {
                            // A move at a bound or with zero delta falls through to the base
                            // class.
                            dragEndListener?.onScrollChanged(false)
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    interface ConfirmListener {
        fun onScrollChanged(hasScroll: Boolean)
    }

}
