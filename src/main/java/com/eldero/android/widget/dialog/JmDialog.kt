package com.eldero.android.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.FrameLayout

/**
 * Alert / confirm / prompt dialog of the JS-SDK. A button press closes it and tells its listener
 * the button index (0 positive, 1 negative) and the text typed in the input (prompt), "" otherwise.
 */
class JmDialog private constructor(context: Context) : AlertDialog(context) {
    fun interface OnClickListener {
        fun onClick(which: Int, dialog: JmDialog, text: String)
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var withInput = false
        private var positive: Pair<CharSequence, OnClickListener?>? = null
        private var negative: Pair<CharSequence, OnClickListener?>? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setMessage(message: CharSequence?) = apply { this.message = message }

        /** Adds a text input (prompt). */
        fun setEditText() = apply { withInput = true }
        fun setPositiveButton(text: CharSequence, listener: OnClickListener?) = apply { positive = text to listener }
        fun setNegativeButton(text: CharSequence, listener: OnClickListener?) = apply { negative = text to listener }

        @JvmOverloads
        fun create(cancelable: Boolean = true): JmDialog {
            val dialog = JmDialog(context)
            if (!title.isNullOrEmpty()) dialog.setTitle(title)
            if (!message.isNullOrEmpty()) dialog.setMessage(message)
            val input = if (withInput) EditText(context) else null
            input?.let {
                val frame = FrameLayout(context).apply { setPadding(48, 16, 48, 0) }
                frame.addView(it)
                dialog.setView(frame)
            }
            positive?.let { (text, l) ->
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, text) { _, _ -> l?.onClick(0, dialog, input?.text?.toString().orEmpty()) }
            }
            negative?.let { (text, l) ->
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text) { _, _ -> l?.onClick(1, dialog, input?.text?.toString().orEmpty()) }
            }
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            return dialog
        }
    }
}
