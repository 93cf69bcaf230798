/*
 * Builds a settings-style row in code: a name, then a right-aligned value that stretches to fill
 * the remaining width, then an arrow. setDetail switches between showing the value and showing the
 * arrow.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of an applet's about pages: a name on the left and, by [setDetail], either a value (2) or
 * an arrow to a sub page (1) on the right.
 */
class AboutItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val nameView = TextView(context).apply {
        setTextColor(Color.parseColor("#222222"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }
    private val valueView = TextView(context).apply {
        setTextColor(Color.parseColor("#888888"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.END
    }
    private val arrowView = TextView(context).apply {
        text = "›"
        setTextColor(Color.parseColor("#BBBBBB"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        visibility = View.GONE
    }

    /**
     * Child order fixes the layout from left to right. The value's zero width with weight 1 gives
     * it all the space the name and arrow leave.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        // With 16dp padding, the vertical padding is three quarters of it, which is 12dp.
        val pad = DensityUtil.dp2px(context, 16f)
        setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4)
        addView(nameView)
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = pad })
        addView(arrowView)
    }

    fun setName(name: CharSequence?) {
        nameView.text = name
    }

    fun setValue(value: CharSequence?) {
        valueView.text = value
    }

    /** 1: the row opens a sub page (an arrow); 2: the row shows its value. */
    fun setDetail(mode: Int) {
        // Until setDetail is called, the value shows and the arrow is gone. Any mode other than 1
        // or 2 hides the arrow and makes the value invisible. An invisible value still reserves
        // its width, as it does in mode 1.
        arrowView.visibility = if (mode == 1) View.VISIBLE else View.GONE
        valueView.visibility = if (mode == 2) View.VISIBLE else View.INVISIBLE
    }
}
