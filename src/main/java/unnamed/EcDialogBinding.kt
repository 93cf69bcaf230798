/*
 * Binds the ec_dialog layout's title, message, custom container and two buttons to typed fields.
 * inflate always inflates the layout unattached and then adds the root itself. bind looks up every
 * view by id and throws a NullPointerException that names any missing id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** View binding of layout ec_dialog. */
class EcDialogBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val messageText: TextView,
    @JvmField val customContainer: LinearLayout,
    @JvmField val cancelButton: Button,
    @JvmField val confirmButton: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EcDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EcDialogBinding {
            // Inflated with attachToParent false so the result is the layout itself, not the
            // parent. A null parent with attachToParent true adds nothing.
            val root = inflater.inflate(R.layout.ec_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): EcDialogBinding = EcDialogBinding(
            view as LinearLayout,
            view.req(R.id.title_text),
            view.req(R.id.message_text),
            view.req(R.id.custom_container),
            view.req(R.id.cancel_button),
            view.req(R.id.confirm_button),
        )
    }
}

/**
 * Finds a required child and throws, with its resource name, when it is absent.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
