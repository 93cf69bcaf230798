/*
 * Binds the three text views of a maintenance-notice row whose root is a LinearLayout, in the
 * usual view-binding pattern. Both inflate variants expand the layout and hand its root to bind,
 * which looks each child up by id and fails at once when one is missing. The one-argument inflate
 * leaves the row without a parent.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_maintenance_notice_item. */
class WplMaintenanceNoticeItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvNowLev: TextView,
    @JvmField val tvContent: TextView,
    @JvmField val tvStartDate: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplMaintenanceNoticeItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplMaintenanceNoticeItemBinding {
            // Inflated with attachToParent false so the parent only supplies layout params; the
            // row is added by hand when asked, and a null parent with true adds nothing.
            val root = inflater.inflate(R.layout.wpl_maintenance_notice_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast throws ClassCastException when the root is not a LinearLayout; each missing id
         * throws a NullPointerException naming that id.
         */
        @JvmStatic
        fun bind(view: View): WplMaintenanceNoticeItemBinding = WplMaintenanceNoticeItemBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_now_lev) ?: throw NullPointerException("Missing required view with ID: tv_now_lev"),
            view.findViewById<TextView>(R.id.tv_content) ?: throw NullPointerException("Missing required view with ID: tv_content"),
            view.findViewById<TextView>(R.id.tv_start_date) ?: throw NullPointerException("Missing required view with ID: tv_start_date"),
        )
    }
}
