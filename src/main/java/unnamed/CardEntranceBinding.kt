/*
 * View binding for card_entrance: the root LinearLayout and its icon view, built by inflate or
 * looked up by bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** Binding of res/layout/card_entrance.xml: the footer bar of a web card that opens its big card. */
class CardEntranceBinding private constructor(
    @JvmField val entranceLayout: LinearLayout,
    @JvmField val iconView: ImageView
) : ViewBinding {
    override fun getRoot(): LinearLayout = entranceLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CardEntranceBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardEntranceBinding {
            // Inflated unattached so the parent only supplies layout params; it is added to the
            // parent only when attachToParent is true.
            val root = inflater.inflate(R.layout.card_entrance, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = CardEntranceBinding(root as LinearLayout, root.findViewById(R.id.icon_view)!!)
    }
}
