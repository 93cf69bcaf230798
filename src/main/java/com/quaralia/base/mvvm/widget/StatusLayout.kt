/*
 * The progress bar is created on the first refresh and afterwards only shown or hidden.
 * isRefreshing can be read from outside but changes only through setRefreshing.
 */
package com.quaralia.base.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Outer frame of a page. It keeps the page clear of the status bar unless the page is full
 * screen, and shows a progress indicator over the page while a request runs.
 */
class StatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var progress: ProgressBar? = null

    var isRefreshing = false
        private set

    fun setFullScreen(fullScreen: Boolean) {
        // With fitsSystemWindows set, the frame pads its content by the system bar insets.
        // requestApplyInsets makes the change take effect now.
        fitsSystemWindows = !fullScreen
        requestApplyInsets()
    }

    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
        // The bar is added last, so it draws above the page's children, and later calls reuse it.
        if (refreshing && progress == null) {
            progress = ProgressBar(context).also {
                addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
        progress?.visibility = if (refreshing) View.VISIBLE else View.GONE
    }
}
