/*
 * A dimmed, full-size overlay holding one centred text. Calling show sets the text and makes the
 * overlay visible; a tap or dismiss hides it, and release also drops the text.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** Tip shown over the main screen until tapped or dismissed with back. */
class MainTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val text = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Translucent black with alpha 0x99, about 60%, so the screen stays faintly visible behind
        // the tip.
        setBackgroundColor(0x99000000.toInt())
        setOnClickListener { dismiss() }
        // Starts hidden until show is called.
        visibility = View.GONE
    }

    val showing: Boolean get() = visibility == View.VISIBLE

    fun show(tip: CharSequence?) {
        text.text = tip
        visibility = View.VISIBLE
    }

    fun dismiss() {
        visibility = View.GONE
    }

    /**
     * Also clears the text, so the overlay no longer holds the last tip.
     */
    fun release() {
        dismiss()
        text.text = null
    }
}
