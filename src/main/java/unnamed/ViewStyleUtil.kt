/*
 * A shape background is mutated and recoloured in place, keeping its corners; any other background
 * is replaced by a plain colour.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.View

/** Background styling of small views such as code buttons. */
object ViewStyleUtil {
    /** Fills [view]'s background with [color], keeping the corners of a shape background. */
    @JvmStatic
    fun setBackgroundColor(view: View, color: Int) {
        // mutate keeps the colour change off other views sharing the drawable.
        val shape = view.background?.mutate() as? GradientDrawable
        if (shape != null) shape.setColor(color) else view.setBackgroundColor(color)
    }
}
