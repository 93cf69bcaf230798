/*
 * Extends the library view pager with sliding turned off through setCanSlide(false) and touch-mode
 * focus enabled, while both touch handlers pass straight to the base class.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.quaralia.ui.widget.viewpager.EpointViewPager
import kotlin.math.abs

open class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EpointViewPager(context, attrs) {
    val mGestureDetector: GestureDetector

    init {
        setCanSlide(false)
        isFocusableInTouchMode = true
        mGestureDetector = GestureDetector(context, HorizontalScrollListener())
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }

    class HorizontalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Counts a scroll only when horizontal movement dominates, e.g. distanceX 10 and
            // distanceY 3 gives true.
            return abs(distanceY) < abs(distanceX)
        }
    }
}
