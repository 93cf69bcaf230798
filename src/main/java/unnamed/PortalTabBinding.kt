/*
 * Typed references to the portal_tab layout: a FrameLayout root with a background image, a content
 * frame, a SmartRefreshLayout around a NestedScrollView of cards, an edit-button row with its
 * text, and a status container. inflate adds the root itself so that bind receives the layout
 * root, and bind resolves all nine children at once.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** View binding of layout portal_tab. */
class PortalTabBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val ivHomeBg: ImageView,
    @JvmField val flContent: FrameLayout,
    @JvmField val refreshContainer: FrameLayout,
    @JvmField val refreshLayout: SmartRefreshLayout,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val cardContainer: LinearLayout,
    @JvmField val editButton: LinearLayout,
    @JvmField val editCardButton: TextView,
    @JvmField val statusContainer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Without a parent, the root's layout attributes are not turned into layout parameters.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PortalTabBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PortalTabBinding {
            // Attaching is done by hand because an attached inflate would return the parent, which
            // bind would then cast and search by mistake.
            val root = inflater.inflate(R.layout.portal_tab, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PortalTabBinding = PortalTabBinding(
            view as FrameLayout,
            view.findViewById<ImageView>(R.id.iv_home_bg) ?: throw NullPointerException("Missing required view with ID: iv_home_bg"),
            view.findViewById<FrameLayout>(R.id.fl_content) ?: throw NullPointerException("Missing required view with ID: fl_content"),
            view.findViewById<FrameLayout>(R.id.refresh_container) ?: throw NullPointerException("Missing required view with ID: refresh_container"),
            view.findViewById<SmartRefreshLayout>(R.id.refresh_layout) ?: throw NullPointerException("Missing required view with ID: refresh_layout"),
            view.findViewById<NestedScrollView>(R.id.scroll_view) ?: throw NullPointerException("Missing required view with ID: scroll_view"),
            view.findViewById<LinearLayout>(R.id.card_container) ?: throw NullPointerException("Missing required view with ID: card_container"),
            view.findViewById<LinearLayout>(R.id.edit_button) ?: throw NullPointerException("Missing required view with ID: edit_button"),
            view.findViewById<TextView>(R.id.edit_card_button) ?: throw NullPointerException("Missing required view with ID: edit_card_button"),
            view.findViewById<FrameLayout>(R.id.status_container) ?: throw NullPointerException("Missing required view with ID: status_container"),
        )
    }
}
