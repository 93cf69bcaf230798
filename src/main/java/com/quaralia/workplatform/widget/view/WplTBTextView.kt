/*
 * Makes clickability drive both alpha and touch handling through one setter override.
 */
package com.quaralia.workplatform.widget.view

import android.content.Context
import android.view.MotionEvent
import com.quaralia.ec.ui.widget.view.ECTextView
import androidx.annotation.Keep

/**
 * 不可点击时半透明显示并不响应触摸事件
 */

@Keep
open class WplTBTextView : ECTextView {
    /**
     * Only a Context constructor exists, so layout XML, which needs a (Context, AttributeSet)
     * constructor, cannot inflate this view.
     */
    constructor(context: Context?) : super(context, null)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, so it passes on to the parent.
        if (!this.isClickable) {
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun setClickable(clickable: Boolean) {
        if (clickable) {
            this.alpha = 1.0f
        } else {
            this.alpha = 0.4f
        }
        super.setClickable(clickable)
    }
}
