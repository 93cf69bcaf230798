/*
 * Keeps only the bottom system window inset when this layout applies insets itself, zeroing the
 * left, top and right values before the framework sees them.
 */
package com.quaralia.base.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * FrameLayout that applies only the bottom system window inset.
 */
open class BaseFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        insets?.apply {
            insets?.replaceSystemWindowInsets(0, 0, 0, systemWindowInsetBottom)
        }
        return super.dispatchApplyWindowInsets(insets)
    }

    /**
     * Passes a new insets object that keeps only the bottom value; for example, system insets of
     * 0, 72, 0, 144 arrive as 0, 0, 0, 144, and a null input stays null.
     */
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        return super.onApplyWindowInsets(insets?.run {
            replaceSystemWindowInsets(0, 0, 0, systemWindowInsetBottom)
        })
    }

}
