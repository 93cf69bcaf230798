package com.eldero.android.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps web page inputs above the soft keyboard in activities that draw under the status bar,
 * where adjustResize does not work: the content is resized to the visible part of the window.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val child: View = (activity.findViewById<FrameLayout>(android.R.id.content)!!).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { resize() }
    }

    private fun resize() {
        val r = Rect().also { child.getWindowVisibleDisplayFrame(it) }
        val usable = r.bottom
        if (usable == usableHeightPrevious) return
        val full = child.rootView.height
        val keyboard = full - usable
        child.layoutParams.height = if (keyboard > full / 4) usable else full
        child.requestLayout()
        usableHeightPrevious = usable
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
