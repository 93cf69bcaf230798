/*
 * Binds the chat_group layout: a refresh layout around an expandable list, plus a status frame.
 * inflate inflates the layout unattached and adds it to the parent on request. bind resolves each
 * child through req.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.quaralia.app.R

/** View binding of layout chat_group. */
class ChatGroupBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val refreshLayout: SmartRefreshLayout,
    @JvmField val listView: ExpandableListView,
    @JvmField val statusView: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChatGroupBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupBinding {
            // Inflates unattached so the parent's layout params are used, then adds the view only
            // when attachToParent is true.
            val root = inflater.inflate(R.layout.chat_group, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ChatGroupBinding = ChatGroupBinding(
            view as FrameLayout,
            view.req(R.id.refresh_layout),
            view.req(R.id.list_view),
            view.req(R.id.status_view),
        )
    }
}

/**
 * Finds a required child, with the type taken from the constructor parameter it fills. A missing
 * id throws, and the message carries that id's resource name.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
