package com.eldero.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** Title bar: a back arrow on the left and a centred title (android:text of the layout). */
class JmTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnLeftClickListener {
        fun onLeftClick()
    }

    private val title = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
    }
    private val left = TextView(context).apply {
        text = "‹"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        setPadding(40, 0, 40, 0)
    }

    init {
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        if (attrs != null) {
            val res = attrs.getAttributeResourceValue(ANDROID, "text", 0)
            title.text = if (res != 0) context.getText(res) else attrs.getAttributeValue(ANDROID, "text")
        }
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }

    fun setTitle(text: CharSequence?) { title.text = text }

    fun setOnLeftClickListener(listener: OnLeftClickListener?) {
        left.setOnClickListener { listener?.onLeftClick() }
    }
}
