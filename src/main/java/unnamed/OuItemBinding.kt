/*
 * Typed access to the ou_item row, a LinearLayout holding a name text and a check image. Both
 * inflate paths end in bind, which looks each child up once by id and throws at once when one is
 * missing, so callers use the fields without null checks.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout ou_item. */
class OuItemBinding private constructor(
    private val rootView: android.widget.LinearLayout,
    @JvmField val name: android.widget.TextView,
    @JvmField val ivCheck: android.widget.ImageView,
) : ViewBinding {

    override fun getRoot(): android.widget.LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OuItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OuItemBinding {
            // Inflating with attachToRoot true would return the parent instead of the row, so the
            // row is inflated detached and added by hand, and bind always gets the row itself.
            val root = inflater.inflate(R.layout.ou_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): OuItemBinding {
            val root = view as android.widget.LinearLayout
            return OuItemBinding(
                root,
                root.findViewById<android.widget.TextView>(R.id.name) ?: throw NullPointerException("Missing required view with ID: name"),
                root.findViewById<android.widget.ImageView>(R.id.iv_check) ?: throw NullPointerException("Missing required view with ID: iv_check")
            )
        }
    }
}
