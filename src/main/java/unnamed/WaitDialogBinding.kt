/*
 * Binds the wait dialog layout: inflate builds ec_layout_wait_dialog and hands the root to bind,
 * which finds the loading indicator and the message text and wraps them with the root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** View binding of layout ec_layout_wait_dialog. */
class WaitDialogBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val loading: View,
    @JvmField val message: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WaitDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WaitDialogBinding {
            // The parent only lends its layout params here (attach is false); the view is added on
            // the next line, and only when attachToParent is true and a parent exists.
            val root = inflater.inflate(R.layout.ec_layout_wait_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): WaitDialogBinding = WaitDialogBinding(
            view as LinearLayout,
            view.req(R.id.loading),
            view.req(R.id.message),
        )
    }
}

/**
 * Looks up a child the binding cannot do without; a missing id throws with the resource name, so a
 * layout change fails at bind time, not later as a null.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
