/*
 * Tints through DrawableCompat. The background is mutated so the tint stays off other views
 * sharing the drawable, wrapped for tint support, then set back on the view.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat

object ViewBackgroundUtils {
    /** Tints [view]'s background with [color] (the background drawable is copied first). */
    @JvmStatic
    fun setTint(view: View?, color: Int) {
        // A null view, or one without a background, is left as is.
        val bg = view?.background ?: return
        val wrapped = DrawableCompat.wrap(bg.mutate())
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color))
        view.background = wrapped
    }
}
