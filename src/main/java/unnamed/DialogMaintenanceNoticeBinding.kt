/*
 * Binds the views of layout dialog_maintenance_notice to typed fields: a LinearLayout root with a
 * list, a button container and a confirm text. Every inflate path ends in bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout dialog_maintenance_notice. */
class DialogMaintenanceNoticeBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val buttonContainer: FrameLayout,
    @JvmField val confirmButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With no parent, the root's own layout attributes are not turned into layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogMaintenanceNoticeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogMaintenanceNoticeBinding {
            // The parent, if any, only supplies layout params during inflation. Attaching is a
            // separate step, done only on request.
            val root = inflater.inflate(R.layout.dialog_maintenance_notice, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fails fast: a root that is not a LinearLayout throws ClassCastException, and a missing
         * child throws NullPointerException naming its id.
         */
        @JvmStatic
        fun bind(view: View): DialogMaintenanceNoticeBinding = DialogMaintenanceNoticeBinding(
            view as LinearLayout,
            view.findViewById<RecyclerView>(R.id.recycler_view) ?: throw NullPointerException("Missing required view with ID: recycler_view"),
            view.findViewById<FrameLayout>(R.id.button_container) ?: throw NullPointerException("Missing required view with ID: button_container"),
            view.findViewById<TextView>(R.id.confirm_button) ?: throw NullPointerException("Missing required view with ID: confirm_button"),
        )
    }
}
