/*
 * Typed access to the views of R.layout.item_tab: the tab with selected and unselected icons, a
 * name, and a badge with its background. inflate creates the layout, bind finds each child once,
 * and callers then use the fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout item_tab. */
class ItemTabBinding private constructor(
    private val rootView: android.widget.RelativeLayout,
    @JvmField val llTab: android.widget.LinearLayout,
    @JvmField val ivSelected: android.widget.ImageView,
    @JvmField val ivUnselected: android.widget.ImageView,
    @JvmField val tvName: android.widget.TextView,
    @JvmField val ivTipsBg: android.widget.ImageView,
    @JvmField val tvTips: com.quaralia.ui.widget.BadgeView,
) : ViewBinding {

    override fun getRoot(): android.widget.RelativeLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemTabBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemTabBinding {
            // Inflating with false and adding by hand means the root joins the parent only when
            // attachToParent is true. Its params are already resolved against that parent.
            val root = inflater.inflate(R.layout.item_tab, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ItemTabBinding {
            // The root must be a RelativeLayout, or the cast throws.
            val root = view as android.widget.RelativeLayout
            // The first child that cannot be found stops the binding with a NullPointerException
            // naming its id, so all six must be in the layout.
            return ItemTabBinding(
                root,
                root.findViewById<android.widget.LinearLayout>(R.id.ll_tab) ?: throw NullPointerException("Missing required view with ID: ll_tab"),
                root.findViewById<android.widget.ImageView>(R.id.iv_selected) ?: throw NullPointerException("Missing required view with ID: iv_selected"),
                root.findViewById<android.widget.ImageView>(R.id.iv_unselected) ?: throw NullPointerException("Missing required view with ID: iv_unselected"),
                root.findViewById<android.widget.TextView>(R.id.tv_name) ?: throw NullPointerException("Missing required view with ID: tv_name"),
                root.findViewById<android.widget.ImageView>(R.id.iv_tips_bg) ?: throw NullPointerException("Missing required view with ID: iv_tips_bg"),
                root.findViewById<com.quaralia.ui.widget.BadgeView>(R.id.tv_tips) ?: throw NullPointerException("Missing required view with ID: tv_tips")
            )
        }
    }
}
