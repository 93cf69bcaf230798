/*
 * Binds the login-way tip row. Inflation always happens detached, and the root is then added by
 * hand. bind looks up the five required children once and fails at once if any is absent.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout other_login_way_tip_item. */
class OtherLoginWayTipItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val otherLoginIconBox: FrameLayout,
    @JvmField val iconText: TextView,
    @JvmField val iconImage: ImageView,
    @JvmField val tipText: TextView,
    @JvmField val rightIcon: ImageView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OtherLoginWayTipItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OtherLoginWayTipItemBinding {
            val root = inflater.inflate(R.layout.other_login_way_tip_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): OtherLoginWayTipItemBinding = OtherLoginWayTipItemBinding(
            view as LinearLayout,
            view.req(R.id.other_login_icon_box),
            view.req(R.id.icon_text),
            view.req(R.id.icon_image),
            view.req(R.id.tip_text),
            view.req(R.id.right_icon),
        )
    }
}

/**
 * Private to this file; a missing ID throws NullPointerException carrying the full resource name,
 * such as one ending in id/tip_text.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
