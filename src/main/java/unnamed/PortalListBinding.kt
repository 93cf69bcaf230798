/*
 * Typed references to the portal_list layout: a FrameLayout root, an overlay FrameLayout and the
 * RecyclerView that lists portals. inflate inflates unattached and adds the root itself, so bind
 * always sees the layout root. bind requires both children.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout portal_list. */
class PortalListBinding private constructor(
    private val rootView: android.widget.FrameLayout,
    @JvmField val overlay: android.widget.FrameLayout,
    @JvmField val portalList: androidx.recyclerview.widget.RecyclerView,
) : ViewBinding {

    override fun getRoot(): android.widget.FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PortalListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PortalListBinding {
            // Passing the parent with attach set to false still lets the root's layout parameters
            // be built for the parent's type.
            val root = inflater.inflate(R.layout.portal_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PortalListBinding {
            // Any root other than a FrameLayout fails here with ClassCastException.
            val root = view as android.widget.FrameLayout
            return PortalListBinding(
                root,
                root.findViewById<android.widget.FrameLayout>(R.id.overlay) ?: throw NullPointerException("Missing required view with ID: overlay"),
                root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.portal_list) ?: throw NullPointerException("Missing required view with ID: portal_list")
            )
        }
    }
}
