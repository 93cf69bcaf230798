/*
 * Every setter converts dp to pixels with DensityUtil.dp2px and assigns the params back through
 * view.layoutParams. setSize and setWidth create wrap-content margin params when the view has
 * none; setMargin then does nothing.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/** Sizes and margins of views in dp. */
object ViewLayoutUtil {
    /**
     * Falls back to fresh wrap-content margin params only when the view has no params at all.
     */
    private fun params(v: View) = v.layoutParams ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    @JvmStatic
    fun setSize(view: View, widthDp: Int, heightDp: Int) {
        view.layoutParams = params(view).apply {
            width = DensityUtil.dp2px(widthDp.toFloat())
            height = DensityUtil.dp2px(heightDp.toFloat())
        }
    }

    /** Width in dp; [heightDp] too when given. */
    @JvmStatic
    fun setWidth(view: View, widthDp: Int, heightDp: Int?) {
        view.layoutParams = params(view).apply {
            width = DensityUtil.dp2px(widthDp.toFloat())
            // A null height keeps the current height.
            if (heightDp != null) height = DensityUtil.dp2px(heightDp.toFloat())
        }
    }

    /** The margin on the side [gravity] (START, END, TOP or BOTTOM), in dp. */
    @JvmStatic
    fun setMargin(view: View, marginDp: Int, gravity: Int) {
        // Views whose params cannot hold margins are skipped.
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val px = DensityUtil.dp2px(marginDp.toFloat())
        // Any other gravity, including LEFT or RIGHT, whose values differ from START and END, sets
        // nothing, but the params are still reassigned.
        when (gravity) {
            Gravity.START -> lp.marginStart = px
            Gravity.END -> lp.marginEnd = px
            Gravity.TOP -> lp.topMargin = px
            Gravity.BOTTOM -> lp.bottomMargin = px
        }
        // Reassigning the params requests a new layout, which applies the margin.
        view.layoutParams = lp
    }
}
