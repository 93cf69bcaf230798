package com.eldero.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Action sheet: an optional title, the items and a cancel row. A pick closes it after telling the listener the item's position. */
class JmBottomSheetDialog private constructor(context: Context) : BottomSheetDialog(context) {
    fun interface OnItemClickListener {
        fun onItemClick(dialog: JmBottomSheetDialog, position: Int)
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private val items = ArrayList<CharSequence>()
        private var listener: OnItemClickListener? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun addItems(items: Array<String>?) = apply { items?.let { this.items.addAll(it) } }
        fun setItemClickListener(listener: OnItemClickListener?) = apply { this.listener = listener }

        fun create(): JmBottomSheetDialog {
            val dialog = JmBottomSheetDialog(context)
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
            fun row(text: CharSequence, color: Int, onClick: View.OnClickListener?) = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setTextColor(color)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setPadding(0, 40, 0, 40)
                setOnClickListener(onClick)
            }
            if (!title.isNullOrEmpty()) list.addView(row(title!!, Color.GRAY, null))
            items.forEachIndexed { i, text ->
                list.addView(row(text, Color.BLACK) { listener?.onItemClick(dialog, i); dialog.dismiss() })
            }
            list.addView(row(context.getString(android.R.string.cancel), Color.GRAY) { dialog.dismiss() })
            dialog.setContentView(list)
            return dialog
        }
    }
}
