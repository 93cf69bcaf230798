/*
 * Typed access to the views of R.layout.item_ou. inflate creates the layout and hands it to bind,
 * which looks up the two texts and the check image once, so callers read them as fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout item_ou. */
class ItemOuBinding private constructor(
    private val rootView: android.widget.LinearLayout,
    @JvmField val tvOuName: android.widget.TextView,
    @JvmField val tvTitle: android.widget.TextView,
    @JvmField val ivChecked: android.widget.ImageView,
) : ViewBinding {

    override fun getRoot(): android.widget.LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemOuBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemOuBinding {
            // Inflating without attaching lets the parent supply layout params, while this method
            // decides itself whether to add the view.
            val root = inflater.inflate(R.layout.item_ou, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ItemOuBinding {
            // The root must be a LinearLayout, or the cast throws. Any missing child throws a
            // NullPointerException naming its id.
            val root = view as android.widget.LinearLayout
            return ItemOuBinding(
                root,
                root.findViewById<android.widget.TextView>(R.id.tv_ou_name) ?: throw NullPointerException("Missing required view with ID: tv_ou_name"),
                root.findViewById<android.widget.TextView>(R.id.tv_title) ?: throw NullPointerException("Missing required view with ID: tv_title"),
                root.findViewById<android.widget.ImageView>(R.id.iv_checked) ?: throw NullPointerException("Missing required view with ID: iv_checked")
            )
        }
    }
}
