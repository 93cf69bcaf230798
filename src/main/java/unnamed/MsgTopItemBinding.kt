/*
 * Binds the msg_top_item row's icon, tips text and name to fields, using the same
 * inflate-then-bind path as the other message bindings.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout msg_top_item. */
class MsgTopItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivIcon: ImageView,
    @JvmField val tvTips: TextView,
    @JvmField val tvName: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MsgTopItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MsgTopItemBinding {
            // Inflated unattached so that the layout root is returned; with attachToParent true
            // and a non-null parent, the root is added afterwards.
            val root = inflater.inflate(R.layout.msg_top_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException for a root that is not a LinearLayout, and
         * NullPointerException naming the first missing id.
         */
        @JvmStatic
        fun bind(view: View): MsgTopItemBinding = MsgTopItemBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_icon) ?: throw NullPointerException("Missing required view with ID: iv_icon"),
            view.findViewById<TextView>(R.id.tv_tips) ?: throw NullPointerException("Missing required view with ID: tv_tips"),
            view.findViewById<TextView>(R.id.tv_name) ?: throw NullPointerException("Missing required view with ID: tv_name"),
        )
    }
}
