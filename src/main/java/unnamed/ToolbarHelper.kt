/*
 * reset swaps the page toolbar's title for a search view. It resets the title and hides the title
 * view, then puts one search view, reused for the page, into the title container under a fixed id.
 */
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaralia.ec.ui.widget.search.ECToolbarSearchView
import com.quaralia.ec.view.ECWebFragment

/** Puts the search bar of navigator.setSearchBar in the title place of a page's toolbar. */
object ToolbarHelper {
    @JvmStatic
    fun reset(fragment: ECWebFragment) {
        val container = fragment.toolbarBinding.titleContainer
        fragment.toolbarTitle.reset()
        fragment.toolbarBinding.titleView.visibility = View.GONE
        // Removing whatever already holds that id keeps repeated resets from stacking views.
        container.findViewById<View>(com.quaralia.ec.R.id.toolbar_center_extra)?.let { container.removeView(it) }
        // The search view is created once and cached on the fragment.
        val search = fragment.toolbarSearchView ?: ECToolbarSearchView(fragment.requireContext()).also { fragment.toolbarSearchView = it }
        (search.parent as? android.view.ViewGroup)?.removeView(search)
        search.id = com.quaralia.ec.R.id.toolbar_center_extra
        container.addView(search, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
    }
}
