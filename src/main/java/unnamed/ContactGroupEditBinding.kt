/*
 * Exposes the views of contact_group_edit as fields: the title, the name field and the cancel and
 * confirm buttons. Both inflate forms end in bind, which requires a LinearLayout root and every
 * listed view.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout contact_group_edit. */
class ContactGroupEditBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val etName: EditText,
    @JvmField val contactGroupEditButtons: LinearLayout,
    @JvmField val tvCancel: TextView,
    @JvmField val tvConfirm: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ContactGroupEditBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContactGroupEditBinding {
            // Inflating without attaching and then adding the view by hand makes the returned root
            // the layout's own view rather than the parent; with a null parent, attachToParent has
            // no effect.
            val root = inflater.inflate(R.layout.contact_group_edit, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout fails with ClassCastException, and any missing id
         * fails before the binding exists.
         */
        @JvmStatic
        fun bind(view: View): ContactGroupEditBinding = ContactGroupEditBinding(
            view as LinearLayout,
            view.req(R.id.tv_title),
            view.req(R.id.et_name),
            view.req(R.id.contact_group_edit_buttons),
            view.req(R.id.tv_cancel),
            view.req(R.id.tv_confirm),
        )
    }
}

/**
 * Fails at bind time, naming the missing id's resource, so no field is ever null later.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
