/*
 * Exposes the toolbar views of the content layout as fields. inflate always ends in bind, which
 * casts the root to FrameLayout and requires each listed id, failing with the missing id's
 * resource name. The same class is used under the name ToolbarBinding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.base.mvvm.R

/** View binding of layout content (the toolbar of the MVVM activities). */
class ContentBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val navBar: FrameLayout,
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val statusBarMarginView: View,
    @JvmField val leftLayout: LinearLayout,
    @JvmField val centerLayout: LinearLayout,
    @JvmField val toolbarTitle: TextView,
    @JvmField val toolbarSubTitle: TextView,
    @JvmField val rightLayout: LinearLayout,
    @JvmField val dividerView: View,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ContentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContentBinding {
            // Inflated unattached and added by hand, so the binding's root is always this layout's
            // own FrameLayout.
            val root = inflater.inflate(R.layout.content, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * navBar is not looked up: the root view is passed twice, so navBar and getRoot() are the
         * same FrameLayout.
         */
        @JvmStatic
        fun bind(view: View): ContentBinding = ContentBinding(
            view as FrameLayout, view,
            view.req(R.id.root_layout),
            view.req(R.id.status_bar_margin_view),
            view.req(R.id.left_layout),
            view.req(R.id.center_layout),
            view.req(R.id.toolbar_title),
            view.req(R.id.toolbar_sub_title),
            view.req(R.id.right_layout),
            view.req(R.id.divider_view),
        )
    }
}

/** The toolbar's views as ToolbarController drives them: those of the content layout. */
typealias ToolbarBinding = ContentBinding

/**
 * File-private copy of the required-view lookup.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
