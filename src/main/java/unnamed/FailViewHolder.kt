/*
 * Wraps the failure view and its retry button.
 */
package unnamed

import android.view.View
import com.quaralia.ejs.R

/** The view an EJS page shows when it failed to load, with its retry button. */
class FailViewHolder(@JvmField val view: View) {
    /**
     * Falls back to the whole view when the layout has no retry id, so clicks are still received.
     */
    @JvmField val retryButton: View = view.findViewById(R.id.ejs_fail_retry) ?: view

    fun setVisibility(visibility: Int) {
        view.visibility = visibility
    }
}
