/*
 * Typed references to one portal_item row: a LinearLayout root with a title, an arrow image and a
 * child container. bind casts the root and requires all three children, throwing
 * NullPointerException with the id's name if one is missing.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout portal_item. */
class PortalItemBinding private constructor(
    private val rootView: android.widget.LinearLayout,
    @JvmField val childContainer: android.widget.LinearLayout,
    @JvmField val title: android.widget.TextView,
    @JvmField val arrow: android.widget.ImageView,
) : ViewBinding {

    override fun getRoot(): android.widget.LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PortalItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PortalItemBinding {
            // Inflated unattached and added afterwards, so the returned view is always the row's
            // root, even when attaching.
            val root = inflater.inflate(R.layout.portal_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PortalItemBinding {
            // The cast fails with ClassCastException for any other root type, for example a view
            // from a different layout.
            val root = view as android.widget.LinearLayout
            return PortalItemBinding(
                root,
                root.findViewById<android.widget.LinearLayout>(R.id.child_container) ?: throw NullPointerException("Missing required view with ID: child_container"),
                root.findViewById<android.widget.TextView>(R.id.title) ?: throw NullPointerException("Missing required view with ID: title"),
                root.findViewById<android.widget.ImageView>(R.id.arrow) ?: throw NullPointerException("Missing required view with ID: arrow")
            )
        }
    }
}
