/*
 * Installs a CustomRefreshHeader as the header of every instance when it is created and turns
 * load-more off, so only pulling down does anything.
 */
package com.quaralia.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** Pull-to-refresh container of the framework's lists, with [CustomRefreshHeader]; loading more is off. */
open class CustomRefreshLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {
    init {
        setRefreshHeader(CustomRefreshHeader(context))
        setEnableLoadMore(false)
    }
}
