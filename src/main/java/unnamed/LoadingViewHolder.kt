/*
 * Adapts a plain view to EjsLoadingView by forwarding visibility changes to it.
 */
package unnamed

import android.view.View

/** The built-in loading view of an EJS page. */
class LoadingViewHolder(@JvmField val view: View) : EjsLoadingView {
    override fun setVisibility(visibility: Int) {
        view.visibility = visibility
    }
}
