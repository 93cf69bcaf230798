/*
 * Gives typed access to the four buttons of the boot screen's layout, resolving each by id once,
 * when the binding is created.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.appboot.R

/** View binding of layout app_boot_activity. */
class AppBootActivityBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val continueButton: Button,
    @JvmField val resetButton: Button,
    @JvmField val updateButton: Button,
    @JvmField val exitButton: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AppBootActivityBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AppBootActivityBinding {
            // Inflated with attachToParent false so the call returns the layout's own root, which
            // bind needs; attaching, when asked, happens in the next step, and a null parent then
            // skips it.
            val root = inflater.inflate(R.layout.app_boot_activity, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException if the root is not a LinearLayout, and req throws if any
         * button id is absent.
         */
        @JvmStatic
        fun bind(view: View): AppBootActivityBinding = AppBootActivityBinding(
            view as LinearLayout,
            view.req(R.id.continue_button),
            view.req(R.id.reset_button),
            view.req(R.id.update_button),
            view.req(R.id.exit_button),
        )
    }
}

private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
