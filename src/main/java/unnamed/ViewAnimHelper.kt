/*
 * Both fades first cancel any running animation on the view. A cancelled animation skips its end
 * action, so a fade-out cut short by a fade-in never sets the view to GONE.
 */
package unnamed

import android.view.View

/** Short alpha fades for overlays. */
object ViewAnimHelper {
    private const val DURATION = 200L

    @JvmStatic
    fun fadeIn(view: View?) {
        view ?: return
        view.animate().cancel()
        // Reset to 0 before it is made visible, so the view never shows at its old alpha.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).start()
    }

    @JvmStatic
    fun fadeOut(view: View?) {
        view ?: return
        view.animate().cancel()
        // Fades from the current alpha over 200 ms, then sets GONE.
        view.animate().alpha(0f).setDuration(DURATION).withEndAction { view.visibility = View.GONE }.start()
    }
}
