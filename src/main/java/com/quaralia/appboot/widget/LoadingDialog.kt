/*
 * Builds the dialog content in code: a padded, dark translucent vertical box with a spinner and an
 * optional message, on a transparent window so that only the box shows. Builder collects the
 * message and the two cancel flags and applies them after construction. By default the dialog
 * closes on back and on a touch outside.
 */
package com.quaralia.appboot.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Modal progress dialog of the boot switch pages: a spinner with a message under it. */
class LoadingDialog(context: Context, message: String?) : Dialog(context) {

    init {
        // This is 16dp in pixels; for example, density 2.0 gives 32.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(0xCC000000.toInt())
            addView(ProgressBar(context))
            // A null or empty message adds no text view, which leaves the spinner alone.
            if (!message.isNullOrEmpty()) {
                addView(TextView(context).apply {
                    text = message
                    setTextColor(Color.WHITE)
                    setPadding(0, pad / 2, 0, 0)
                })
            }
        }
        setContentView(layout)
        // The transparent window background keeps the default dialog frame from showing around the
        // box.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    class Builder(private val context: Context) {
        private var message: String? = null
        private var cancelable = true
        private var cancelOutside = true

        fun setMessage(message: String?) = apply { this.message = message }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCancelOutside(cancelOutside: Boolean) = apply { this.cancelOutside = cancelOutside }

        fun create(): LoadingDialog = LoadingDialog(context, message).also {
            it.setCancelable(cancelable)
            it.setCanceledOnTouchOutside(cancelOutside)
        }
    }
}
