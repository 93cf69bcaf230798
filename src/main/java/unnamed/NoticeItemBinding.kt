/*
 * Gives typed access to the root and the two text views of the notice item layout, looked up once
 * when the binding is made.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_item_notice. */
class NoticeItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val tvContent: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NoticeItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NoticeItemBinding {
            // The layout is always inflated detached and then added by hand, so bind receives the
            // item's own root rather than the parent.
            val root = inflater.inflate(R.layout.wpl_item_notice, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): NoticeItemBinding = NoticeItemBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_title) ?: throw NullPointerException("Missing required view with ID: tv_title"),
            view.findViewById<TextView>(R.id.tv_content) ?: throw NullPointerException("Missing required view with ID: tv_content"),
        )
    }
}
