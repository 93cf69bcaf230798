/*
 * Draws a view into a new ARGB_8888 bitmap through a Canvas, laying it out first when it has no
 * size.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewBitmapUtils {
    /** A picture of [view] as laid out now (measured at its natural size first if it has none). */
    @JvmStatic
    fun toBitmap(view: View): Bitmap {
        if (view.width == 0 || view.height == 0) {
            // UNSPECIFIED with size 0 lets the view take its own wanted size. This runs only when
            // one side is 0.
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // coerceAtLeast(1) stops createBitmap throwing when a side is still 0 after measuring;
        // that side becomes 1 pixel.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
