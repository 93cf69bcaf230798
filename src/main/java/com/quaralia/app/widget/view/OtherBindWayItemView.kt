/*
 * Builds a row with a 36dp icon on the left and a column of title over explanation that takes the
 * remaining width. ivIcon is public so callers set the image directly. The texts go through
 * setText and setTextExplain, where null clears them.
 */
package com.quaralia.app.widget.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.DensityUtil

/** One way to secure the account on the first-login tip: icon, title and a line of explanation. */
class OtherBindWayItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val ivIcon = ImageView(context)
    private val title = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(Color.parseColor("#222222"))
    }
    private val explain = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(Color.parseColor("#8A8F99"))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The same 14dp value pads every side and separates the icon from the text column.
        val pad = DensityUtil.dp2px(14f)
        setPadding(pad, pad, pad, pad)
        addView(ivIcon, LayoutParams(DensityUtil.dp2px(36f), DensityUtil.dp2px(36f)))
        // Width 0 with weight 1 lets the text column fill what is left after the icon and the
        // padding.
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(explain)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = pad })
    }

    fun setText(text: String?) {
        title.text = text
    }

    fun setTextExplain(text: String?) {
        explain.text = text
    }
}
