/*
 * Binds the wpl_choose_order_fragment layout of the order dialog. It holds a header with cancel,
 * title and confirm, a line with the selected count and a clear button, an empty state, and a
 * scroll view with four lists for departments, groups, discussions and people. inflate inflates
 * the layout unattached and adds it to the parent when asked. bind resolves each child once
 * through req.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_choose_order_fragment. */
class ChooseOrderFragmentBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val headerLayout: LinearLayout,
    @JvmField val cancelButton: TextView,
    @JvmField val titleText: TextView,
    @JvmField val confirmButton: TextView,
    @JvmField val selectedLayout: LinearLayout,
    @JvmField val selectedText: TextView,
    @JvmField val clearButton: TextView,
    @JvmField val emptyLayout: LinearLayout,
    @JvmField val chooseOrderEmptyText: TextView,
    @JvmField val chooseOrderScroll: NestedScrollView,
    @JvmField val chooseOrderLists: LinearLayout,
    @JvmField val ouRecyclerView: RecyclerView,
    @JvmField val groupRecyclerView: RecyclerView,
    @JvmField val discussionRecyclerView: RecyclerView,
    @JvmField val personRecyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChooseOrderFragmentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChooseOrderFragmentBinding {
            // Unattached inflation followed by addView also works with a null parent and keeps the
            // parent's layout params.
            val root = inflater.inflate(R.layout.wpl_choose_order_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Every field is required. A missing id throws before the binding exists, so callers never
         * get a half-bound screen.
         */
        @JvmStatic
        fun bind(view: View): ChooseOrderFragmentBinding = ChooseOrderFragmentBinding(
            view as LinearLayout,
            view.req(R.id.header_layout),
            view.req(R.id.cancel_button),
            view.req(R.id.title_text),
            view.req(R.id.confirm_button),
            view.req(R.id.selected_layout),
            view.req(R.id.selected_text),
            view.req(R.id.clear_button),
            view.req(R.id.empty_layout),
            view.req(R.id.choose_order_empty_text),
            view.req(R.id.choose_order_scroll),
            view.req(R.id.choose_order_lists),
            view.req(R.id.ou_recycler_view),
            view.req(R.id.group_recycler_view),
            view.req(R.id.discussion_recycler_view),
            view.req(R.id.person_recycler_view),
        )
    }
}

/**
 * Takes the view type from the parameter it fills. A missing id throws here, with the resource
 * name in the message.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
