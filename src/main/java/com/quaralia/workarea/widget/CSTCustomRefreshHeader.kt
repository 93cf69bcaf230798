/*
 * Lets outside code observe the pull-to-refresh header. Each of the four overridden callbacks runs
 * the shared header's own behaviour and passes the same arguments on to an optional
 * RefreshListener, which is set through setTouchListener.
 */
package com.quaralia.workarea.widget

import android.content.Context
import android.util.AttributeSet
import com.quaralia.ui.widget.refresh.CustomRefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent

class CSTCustomRefreshHeader : CustomRefreshHeader {

    /**
     * When this is null, each callback runs only the base header's behaviour.
     */
    private var touchListener: RefreshListener? = null

    interface RefreshListener {
        fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int)
        fun onReleased(refreshLayout: RefreshEvent, height: Int, maxDragHeight: Int)
        fun onStartAnimator(refreshLayout: RefreshEvent, height: Int, maxDragHeight: Int)
        fun onFinish(refreshLayout: RefreshEvent, success: Boolean): Int
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun getTouchListener(): RefreshListener? {
        return touchListener
    }

    fun setTouchListener(touchListener: RefreshListener?) {
        this.touchListener = touchListener
    }

    /**
     * The base header handles the drag step first, and only then does the listener get the same
     * values.
     */
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        if (touchListener != null) {
            touchListener!!.onMoving(isDragging, percent, offset, height, maxDragHeight)
        }
    }

    override fun onReleased(refreshLayout: RefreshEvent, height: Int, maxDragHeight: Int) {
        super.onReleased(refreshLayout, height, maxDragHeight)
        if (touchListener != null) {
            touchListener!!.onReleased(refreshLayout, height, maxDragHeight)
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshEvent, height: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
        if (touchListener != null) {
            touchListener!!.onStartAnimator(refreshLayout, height, maxDragHeight)
        }
    }

    /**
     * Unlike the other three callbacks, the listener runs before the base header here. The Int it
     * returns is not used; this method returns the base header's result.
     */
    override fun onFinish(refreshLayout: RefreshEvent, success: Boolean): Int {
        if (touchListener != null) {
            touchListener!!.onFinish(refreshLayout, success)
        }
        return super.onFinish(refreshLayout, success)
    }
}
