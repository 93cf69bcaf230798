/*
 * Keeps a flag that, when off, makes both touch hooks return false without calling ViewPager.
 * Swipes are then neither taken from child views nor turned into page changes, while
 * setCurrentItem still works.
 */
package com.quaralia.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** ViewPager whose swiping between pages can be turned off (pages then change only by code). */
open class EpointViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var canSlide = true

    fun setCanSlide(canSlide: Boolean) {
        this.canSlide = canSlide
    }

    fun isCanSlide(): Boolean = canSlide

    /**
     * canSlide is checked first, so the parent's handling is not called at all while sliding is
     * off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = canSlide && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = canSlide && super.onTouchEvent(ev)
}
