/*
 * Binds the icon, title, right-hand image and line views of the mine_module_item layout under a
 * LinearLayout root. Callers inflate or bind once and then use the fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout mine_module_item. */
class MineModuleItemBinding private constructor(
    private val rootView: android.widget.LinearLayout,
    @JvmField val ivIcon: android.widget.ImageView,
    @JvmField val tvTitle: android.widget.TextView,
    @JvmField val ivRight: android.widget.ImageView,
    @JvmField val viewLine: android.view.View,
) : ViewBinding {

    override fun getRoot(): android.widget.LinearLayout = rootView

    companion object {
        /**
         * Inflates without a parent, so no container supplies the root's layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MineModuleItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MineModuleItemBinding {
            // attachToParent is not passed to the inflater, so the returned view is always the
            // item's root. The add to parent happens afterwards, only when asked and only with a
            // parent.
            val root = inflater.inflate(R.layout.mine_module_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): MineModuleItemBinding {
            // A root of any other type throws ClassCastException.
            val root = view as android.widget.LinearLayout
            // Each missing child throws NullPointerException naming its ID.
            return MineModuleItemBinding(
                root,
                root.findViewById<android.widget.ImageView>(R.id.iv_icon) ?: throw NullPointerException("Missing required view with ID: iv_icon"),
                root.findViewById<android.widget.TextView>(R.id.tv_title) ?: throw NullPointerException("Missing required view with ID: tv_title"),
                root.findViewById<android.widget.ImageView>(R.id.iv_right) ?: throw NullPointerException("Missing required view with ID: iv_right"),
                root.findViewById<android.view.View>(R.id.view_line) ?: throw NullPointerException("Missing required view with ID: view_line")
            )
        }
    }
}
