package com.eldero.android.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Small tip on a dark panel: icon type 1 shows a spinner (loading), others only the words. */
class JmTipDialog private constructor(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var iconType = 0
        private var tipWord: CharSequence? = null

        fun setIconType(type: Int) = apply { iconType = type }
        fun setTipWord(word: CharSequence?) = apply { tipWord = word }

        fun create(): JmTipDialog {
            val dialog = JmTipDialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val panel = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(60, 48, 60, 48)
                background = GradientDrawable().apply { setColor(0xCC000000.toInt()); cornerRadius = 24f }
            }
            if (iconType == 1) panel.addView(ProgressBar(context))
            if (!tipWord.isNullOrEmpty()) panel.addView(TextView(context).apply {
                text = tipWord
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 0)
            })
            dialog.setContentView(panel)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCancelable(false)
            return dialog
        }
    }
}
