/*
 * Builds a centred vertical column in code and plugs into ErrorLayoutView. showError fills in the
 * message and setOnRetryListener wires up the button.
 */
package com.quaralia.ec.ui.widget.multistate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.ec.R
import unnamed.DensityUtil
import unnamed.ErrorLayoutView

/** The error view of an applet page: an icon, the message and a retry button. */
open class ECErrorLayout(context: Context) : LinearLayout(context), ErrorLayoutView {

    /**
     * These are public so a subclass or the page can restyle the icon, the text and the button.
     */
    val ivIcon = ImageView(context)
    val tvMessage = TextView(context)
    val btnRetry = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        val size = DensityUtil.dpToPx(64f)
        addView(ivIcon, LayoutParams(size, size))
        tvMessage.gravity = Gravity.CENTER
        tvMessage.setPadding(DensityUtil.dpToPx(24f), DensityUtil.dpToPx(12f), DensityUtil.dpToPx(24f), DensityUtil.dpToPx(12f))
        addView(tvMessage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        btnRetry.text = context.getString(R.string.ec_refresh)
        addView(btnRetry, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override fun showError(message: String?) {
        // A null or empty message falls back to the generic page-load error text.
        tvMessage.text = if (message.isNullOrEmpty()) context.getString(R.string.ec_web_error_pageload) else message
    }

    /**
     * Same as showError, for callers that do not go through the interface.
     */
    fun setErrorMessage(message: String?) = showError(message)

    override fun setOnRetryListener(listener: () -> Unit) {
        // setOnClickListener replaces any earlier listener, so only the latest one runs.
        btnRetry.setOnClickListener { listener() }
    }
}
