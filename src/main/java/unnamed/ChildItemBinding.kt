/*
 * Binds the child_item row layout: a container holding an icon, a name and a selection icon.
 * inflate inflates the layout unattached and adds it to the parent on request. bind casts the root
 * and resolves each child.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout child_item. */
class ChildItemBinding private constructor(
    private val rootView: android.widget.LinearLayout,
    @JvmField val container: android.widget.LinearLayout,
    @JvmField val ivIcon: android.widget.ImageView,
    @JvmField val name: android.widget.TextView,
    @JvmField val selectedIcon: android.widget.ImageView,
) : ViewBinding {

    override fun getRoot(): android.widget.LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChildItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChildItemBinding {
            // With a null parent the view is still inflated and simply not added anywhere.
            val root = inflater.inflate(R.layout.child_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ChildItemBinding {
            // The root must be a LinearLayout, and any other view throws ClassCastException.
            val root = view as android.widget.LinearLayout
            // A missing child throws a NullPointerException. The id named in the message is
            // written into the code rather than read from resources.
            return ChildItemBinding(
                root,
                root.findViewById<android.widget.LinearLayout>(R.id.container) ?: throw NullPointerException("Missing required view with ID: container"),
                root.findViewById<android.widget.ImageView>(R.id.iv_icon) ?: throw NullPointerException("Missing required view with ID: iv_icon"),
                root.findViewById<android.widget.TextView>(R.id.name) ?: throw NullPointerException("Missing required view with ID: name"),
                root.findViewById<android.widget.ImageView>(R.id.selected_icon) ?: throw NullPointerException("Missing required view with ID: selected_icon")
            )
        }
    }
}
