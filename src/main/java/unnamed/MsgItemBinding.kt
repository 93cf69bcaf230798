/*
 * Binds the five child views of the msg_item row to typed fields, either by inflating the layout
 * or by wrapping a view that is already inflated. Both inflate variants end in bind, which does
 * every lookup once, so holders can keep the binding instead of calling findViewById on each use.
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

/** View binding of layout msg_item. */
class MsgItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivIcon: ImageView,
    @JvmField val tvTips: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvTime: TextView,
    @JvmField val tvContent: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MsgItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MsgItemBinding {
            // Inflating with attach false returns the layout root rather than the parent, which is
            // what bind needs; the root is then added by hand when asked.
            val root = inflater.inflate(R.layout.msg_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout or the cast throws. A missing id throws a
         * NullPointerException that names it, so the layout and this binding must change together.
         */
        @JvmStatic
        fun bind(view: View): MsgItemBinding = MsgItemBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_icon) ?: throw NullPointerException("Missing required view with ID: iv_icon"),
            view.findViewById<TextView>(R.id.tv_tips) ?: throw NullPointerException("Missing required view with ID: tv_tips"),
            view.findViewById<TextView>(R.id.tv_title) ?: throw NullPointerException("Missing required view with ID: tv_title"),
            view.findViewById<TextView>(R.id.tv_time) ?: throw NullPointerException("Missing required view with ID: tv_time"),
            view.findViewById<TextView>(R.id.tv_content) ?: throw NullPointerException("Missing required view with ID: tv_content"),
        )
    }
}
