/*
 * A FrameLayout whose only addition is setVisible.
 */
package com.quaralia.base.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Strip above a page's content for title views a page puts there; pages can hide it. */
class TitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun setVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden bar takes no space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
