/*
 * Puts a 24 dp ProgressBar in the centre of a header at least 56 dp tall and drives it from the
 * refresh layout's callbacks. While the finger drags, the bar's rotation follows the pull
 * fraction. Once the state becomes released or refreshing, the bar spins on its own. Every move is
 * also passed on to onHeaderMoving, which does nothing here.
 */
package com.quaralia.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import unnamed.DensityUtil

/**
 * Pull-to-refresh header of the framework's lists: a spinner that turns while pulling and spins
 * while refreshing. Subclasses follow the pull through [onHeaderMoving].
 */
open class CustomRefreshHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    SimpleComponent(context, attrs, 0), RefreshHeader {

    private val spinner = ProgressBar(context)

    init {
        val size = DensityUtil.dp2px(24f)
        addView(spinner, LayoutParams(size, size).apply { addRule(CENTER_IN_PARENT) })
        minimumHeight = DensityUtil.dp2px(56f)
        gravity = Gravity.CENTER
        // Starting determinate keeps the bar still, so until refreshing it turns only through its
        // rotation.
        spinner.isIndeterminate = false
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        // Example: percent 0.25 turns it 90°, and a full pull turns it once round. Moves while not
        // dragging, such as the spring back, leave the rotation as it was.
        if (isDragging) spinner.rotation = 360f * percent
        onHeaderMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    /** The header moved: [percent] of its height is pulled out. */
    open fun onHeaderMoving(isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {}

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
        // Any other state, including the finish, turns the spinning off again.
        spinner.isIndeterminate = newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased
    }
}
