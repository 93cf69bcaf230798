/*
 * Hand-written view binding for file_order_item. inflate creates the layout, and bind looks up the
 * required children, failing at once with a NullPointerException that names any missing ID.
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

/** View binding of layout file_order_item. */
class FileOrderItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvName: TextView,
    @JvmField val ivRight: ImageView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FileOrderItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FileOrderItemBinding {
            // Inflated unattached and added by hand, so parent supplies only the layout params and
            // attaching stays optional.
            val root = inflater.inflate(R.layout.file_order_item, parent, false)
            // With a null parent nothing is attached, even when attaching was asked for.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): FileOrderItemBinding = FileOrderItemBinding(
            view as LinearLayout,
            view.req(R.id.tv_name),
            view.req(R.id.iv_right),
        )
    }
}

/**
 * Shared lookup for bind; the error message uses the resource's full name.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
