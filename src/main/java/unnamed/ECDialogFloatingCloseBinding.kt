/*
 * Finds the layout's four child views once and holds them as fields, so callers reach them without
 * repeated lookups.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_dialog_floating_close.xml: the floating entries, close-all icon and title, cancel. */
class ECDialogFloatingCloseBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val icon: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val cancelButton: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ECDialogFloatingCloseBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ECDialogFloatingCloseBinding {
            // Inflating with attachToParent false makes the inflater return the layout's own root,
            // which bind needs; the root is added to the parent by hand only when asked.
            val root = inflater.inflate(R.layout.ec_dialog_floating_close, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout and every id must exist; otherwise the cast or a !!
         * throws.
         */
        @JvmStatic
        fun bind(root: View) = ECDialogFloatingCloseBinding(
            root as LinearLayout, root.findViewById<RecyclerView>(R.id.recycler_view)!!, root.findViewById<ImageView>(R.id.icon)!!,
            root.findViewById<TextView>(R.id.title_text)!!, root.findViewById<TextView>(R.id.cancel_button)!!
        )
    }
}
