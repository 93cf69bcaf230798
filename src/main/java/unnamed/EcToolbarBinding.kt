/*
 * Binds the toolbar's views to fields: the left, title and right containers, the title text and
 * the divider. inflate creates the layout unattached and passes it to bind, which looks up each
 * view by id. The extra getters return the same view objects as the fields, so a change made
 * through either name reaches the one view.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/**
 * Binding of res/layout/ec_toolbar.xml. The EC pages reach its views under several names
 * (toolbarLayout / toolbarRoot, titleView / tvTitle / toolbarTitle, toolbarLeft / leftContainer).
 */
class EcToolbarBinding private constructor(
    @JvmField val toolbarRoot: ConstraintLayout,
    @JvmField val leftContainer: LinearLayout,
    @JvmField val titleContainer: ConstraintLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val rightContainer: LinearLayout,
    @JvmField val toolbarDivider: View
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = toolbarRoot
    val toolbarLayout: ConstraintLayout get() = toolbarRoot
    val titleView: TextView get() = tvTitle
    val toolbarTitle: TextView get() = tvTitle
    val toolbarLeft: LinearLayout get() = leftContainer
    val toolbarRight: LinearLayout get() = rightContainer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EcToolbarBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EcToolbarBinding {
            // Inflated unattached; the root is added to the parent only when attachToParent is
            // true and the parent is not null.
            val root = inflater.inflate(R.layout.ec_toolbar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a ConstraintLayout and every id must be present; otherwise the cast or
         * a !! throws.
         */
        @JvmStatic
        fun bind(root: View) = EcToolbarBinding(
            root as ConstraintLayout, root.findViewById<LinearLayout>(R.id.left_container)!!, root.findViewById<ConstraintLayout>(R.id.title_container)!!,
            root.findViewById<TextView>(R.id.tv_title)!!, root.findViewById<LinearLayout>(R.id.right_container)!!, root.findViewById<View>(R.id.toolbar_divider)!!
        )
    }
}
