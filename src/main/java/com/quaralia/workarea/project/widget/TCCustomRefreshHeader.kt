/*
 * A refresh header that keeps the base header's moving behaviour and also passes each move event,
 * with drag state, percent, offset and both heights, to one optional listener.
 */
package com.quaralia.workarea.project.widget

import android.content.Context
import com.quaralia.ui.widget.refresh.CustomRefreshHeader

class TCCustomRefreshHeader(context: Context) : CustomRefreshHeader(context, null) {

    private var refreshListener: ((Boolean, Float, Int, Int, Int) -> Unit)? = null

    override fun onHeaderMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
        super.onHeaderMoving(isDragging, percent, offset, headerHeight, extendHeight)
        // The listener runs after the base call. Setting a new listener replaces the earlier one,
        // and with none set only the base behaviour happens.
        refreshListener?.invoke(isDragging, percent, offset, headerHeight, extendHeight)
    }

    fun setRefreshListener(listener: (Boolean, Float, Int, Int, Int) -> Unit) {
        refreshListener = listener
    }
}
