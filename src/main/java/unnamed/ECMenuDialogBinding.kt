/*
 * Finds the layout's list and button once and keeps them as fields beside the root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_menu_dialog.xml: the item list and the cancel button. */
class ECMenuDialogBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val button: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ECMenuDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ECMenuDialogBinding {
            // Passing false returns the inflated root itself; it is added to the parent only when
            // attachToParent is true and a parent exists.
            val root = inflater.inflate(R.layout.ec_menu_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a LinearLayout or either id is missing.
         */
        @JvmStatic
        fun bind(root: View) = ECMenuDialogBinding(
            root as LinearLayout, root.findViewById<RecyclerView>(R.id.recycler_view)!!, root.findViewById<TextView>(R.id.button)!!
        )
    }
}
