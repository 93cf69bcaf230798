/*
 * Holds typed references to the popup_choice_group views: a title row with cancel, title text and
 * manage-group button, a group list and a confirm button. inflate creates the layout and hands it
 * to bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout popup_choice_group. */
class PopupChoiceGroupBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val popupChoiceTitle: LinearLayout,
    @JvmField val btnCancel: TextView,
    @JvmField val popupChoiceTitleText: TextView,
    @JvmField val btnManageGroup: TextView,
    @JvmField val rvGroup: RecyclerView,
    @JvmField val btnConfirm: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PopupChoiceGroupBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PopupChoiceGroupBinding {
            // Inflated unattached so the parent only supplies layout parameters. The root is then
            // added by hand, so bind receives the layout root rather than the parent.
            val root = inflater.inflate(R.layout.popup_choice_group, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PopupChoiceGroupBinding = PopupChoiceGroupBinding(
            view as LinearLayout,
            view.req(R.id.popup_choice_title),
            view.req(R.id.btn_cancel),
            view.req(R.id.popup_choice_title_text),
            view.req(R.id.btn_manage_group),
            view.req(R.id.rv_group),
            view.req(R.id.btn_confirm),
        )
    }
}

/**
 * Looks a required child up by id. A missing one throws with the resource's full name, so a
 * mismatched layout fails at bind time instead of at first use.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
