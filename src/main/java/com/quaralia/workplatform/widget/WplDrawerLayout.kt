/*
 * Adapts DrawerLayout for parents that measure it with AT_MOST or UNSPECIFIED specs.
 */
package com.quaralia.workplatform.widget

import android.content.Context
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout
import androidx.annotation.Keep

/**
 * 测量时宽高均强制使用 EXACTLY 模式的 DrawerLayout
 */
@Keep
open class WplDrawerLayout : DrawerLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, int: Int) : super(context, attr, int)

    /**
     * Keeps the size from each incoming spec and forces EXACTLY, because DrawerLayout's own
     * measurement rejects other modes. For example, AT_MOST 1080 becomes EXACTLY 1080, so the
     * drawer fills the bound, while UNSPECIFIED passes on whatever size it carries, often 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
        )
    }
}
