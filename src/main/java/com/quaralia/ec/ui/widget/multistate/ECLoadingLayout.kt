/*
 * A vertical stack of icon, status text and horizontal bar, driven by the page loader through
 * WebLoadingView.
 */
package com.quaralia.ec.ui.widget.multistate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import unnamed.DensityUtil
import unnamed.ImageLoaderRegistry
import unnamed.WebLoadingView

/** The loading view of an applet page: its icon and name, and the download / load progress. */
open class ECLoadingLayout(context: Context) : LinearLayout(context), WebLoadingView {

    val ivIcon = ImageView(context)
    val tvStatus = TextView(context)
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        val size = DensityUtil.dpToPx(64f)
        addView(ivIcon, LayoutParams(size, size))
        tvStatus.gravity = Gravity.CENTER
        tvStatus.setPadding(0, DensityUtil.dpToPx(12f), 0, DensityUtil.dpToPx(12f))
        addView(tvStatus, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // A max of 100 makes setProgress take a percentage.
        progressBar.max = 100
        addView(progressBar, LayoutParams(DensityUtil.dpToPx(160f), LayoutParams.WRAP_CONTENT))
    }

    override fun setStatusText(text: CharSequence) {
        tvStatus.text = text
    }

    /** Shows the icon at [url]. */
    override fun loadUrl(url: String) {
        // When no image loader is registered, the call is skipped and the icon stays empty.
        ImageLoaderRegistry.getImageLoader()?.loadUrl(context, url, ivIcon, null, null)
    }

    override fun setProgress(i: Float) {
        // Truncates, then clamps: 42.7 shows as 42, 150 as 100 and -3 as 0.
        progressBar.progress = i.toInt().coerceIn(0, 100)
    }

    override fun reload() {
        // Restarts the bar from empty and shows the view again in case it was hidden.
        progressBar.progress = 0
        visibility = VISIBLE
    }

    override fun stopLoading() {
        // Fills the bar; the view is not hidden here.
        progressBar.progress = 100
    }
}
