/*
 * Binds the message notice page's views to typed fields: the header bar with its tabs, search and
 * more buttons, the list, the status area and the fragment container. As in the other bindings,
 * inflate delegates to bind, which looks each id up once and fails on the first missing one.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout msg_notice. */
class MsgNoticeBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val headerBar: LinearLayout,
    @JvmField val tabLayout: MessageTabLayout,
    @JvmField val searchButton: ImageView,
    @JvmField val moreButton: ImageView,
    @JvmField val rvMessage: SwipeRecyclerView,
    @JvmField val recyclerView: SwipeRecyclerView,
    @JvmField val flStatus: FrameLayout,
    @JvmField val fragmentContainer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MsgNoticeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MsgNoticeBinding {
            // Attach is false so that the layout root itself comes back for bind. The optional add
            // to the parent follows by hand, and a null parent makes that add do nothing.
            val root = inflater.inflate(R.layout.msg_notice, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Requires a LinearLayout root. rvMessage and recyclerView are both found by rv_message,
         * so they hold the same view object, and setting the adapter or state through one changes
         * the other.
         */
        @JvmStatic
        fun bind(view: View): MsgNoticeBinding = MsgNoticeBinding(
            view as LinearLayout,
            view.findViewById<LinearLayout>(R.id.header_bar) ?: throw NullPointerException("Missing required view with ID: header_bar"),
            view.findViewById<MessageTabLayout>(R.id.tab_layout) ?: throw NullPointerException("Missing required view with ID: tab_layout"),
            view.findViewById<ImageView>(R.id.search_button) ?: throw NullPointerException("Missing required view with ID: search_button"),
            view.findViewById<ImageView>(R.id.more_button) ?: throw NullPointerException("Missing required view with ID: more_button"),
            view.findViewById<SwipeRecyclerView>(R.id.rv_message) ?: throw NullPointerException("Missing required view with ID: rv_message"),
            view.findViewById<SwipeRecyclerView>(R.id.rv_message) ?: throw NullPointerException("Missing required view with ID: rv_message"),
            view.findViewById<FrameLayout>(R.id.fl_status) ?: throw NullPointerException("Missing required view with ID: fl_status"),
            view.findViewById<FrameLayout>(R.id.fragment_container) ?: throw NullPointerException("Missing required view with ID: fragment_container"),
        )
    }
}
