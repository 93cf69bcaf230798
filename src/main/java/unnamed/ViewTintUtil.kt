/*
 * Replaces any background with a new oval GradientDrawable filled with the colour; a null view is
 * ignored.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.View

object ViewTintUtil {
    /** Gives [view] a round background of [color] (a coloured circle behind an icon letter). */
    @JvmStatic
    fun tint(view: View?, color: Int) {
        view ?: return
        // The oval fills the view's bounds, so only a square view gets a true circle.
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }
}
