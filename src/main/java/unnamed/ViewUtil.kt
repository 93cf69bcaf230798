/*
 * Three small view helpers: a one-side margin in dp, a vertical pixel offset, and text-view
 * drawable spacing with gravity.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat

object ViewUtil {

    /**
     * Sets the margin (in dp) on one side of [view]: Gravity.START/LEFT, TOP, END/RIGHT or BOTTOM.
     * A view without margin layout params is left alone.
     */
    @JvmStatic
    fun applyLayoutParams(view: View?, marginDp: Int, gravity: Int) {
        val lp = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Converted with the view's own context.
        val px = DensityUtil.dp2px(view.context, marginDp)
        when (gravity) {
            // Both the absolute and the relative margin are set, because a relative margin
            // overrides the absolute one once resolved.
            Gravity.START, Gravity.LEFT -> { lp.leftMargin = px; lp.marginStart = px }
            Gravity.END, Gravity.RIGHT -> { lp.rightMargin = px; lp.marginEnd = px }
            Gravity.TOP -> lp.topMargin = px
            Gravity.BOTTOM -> lp.bottomMargin = px
        }
        // Reassigning the params requests the layout pass that applies the margin.
        view.layoutParams = lp
    }

    /** Moves [view] vertically by [offset] pixels without a new layout pass. */
    @JvmStatic
    fun offsetTopAndBottom(view: View, offset: Int) {
        // Shifts top and bottom together; the next layout pass puts the view back where its parent
        // places it.
        ViewCompat.offsetTopAndBottom(view, offset)
    }

    /**
     * Text alignment and compound drawable spacing of a text view: [padding] pixels between text
     * and drawables, text aligned by [gravity] and centred vertically.
     */
    @JvmStatic
    fun setDrawableStyle(view: TextView?, padding: Int, gravity: Int) {
        view ?: return
        view.compoundDrawablePadding = padding
        // CENTER_VERTICAL is ORed in. START gives START|CENTER_VERTICAL. A TOP (0x30) or BOTTOM
        // (0x50) passed in still wins, since both already contain the CENTER_VERTICAL bit (0x10).
        view.gravity = gravity or Gravity.CENTER_VERTICAL
    }
}
