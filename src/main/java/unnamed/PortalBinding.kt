/*
 * Typed view references for the portal layout: a refresh container that wraps a scrolling card
 * column, a small-screen area and an edit button. inflate inflates unattached and then attaches by
 * hand, so bind always gets the layout root. bind casts that root and finds each child once,
 * failing on the first missing id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout portal. */
class PortalBinding private constructor(
    private val rootView: com.quaralia.ui.widget.refresh.CustomRefreshLayout,
    @JvmField val crlContainer: com.quaralia.ui.widget.refresh.CustomRefreshLayout,
    @JvmField val cardLayout: androidx.core.widget.NestedScrollView,
    @JvmField val llCardContainer: android.widget.LinearLayout,
    @JvmField val smallScreenContainer: android.widget.FrameLayout,
    @JvmField val flSmallScreen: android.widget.FrameLayout,
    @JvmField val editButton: android.widget.TextView,
) : ViewBinding {

    override fun getRoot(): com.quaralia.ui.widget.refresh.CustomRefreshLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PortalBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PortalBinding {
            // attachToParent is passed as false even when attaching, because an attached inflate
            // returns the parent instead of the layout root.
            val root = inflater.inflate(R.layout.portal, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PortalBinding {
            // Throws ClassCastException when the view is not the layout's CustomRefreshLayout
            // root.
            val root = view as com.quaralia.ui.widget.refresh.CustomRefreshLayout
            // The root is passed twice: crlContainer is the root view itself, so it and getRoot
            // return the same object.
            return PortalBinding(
                root,
                root,
                root.findViewById<androidx.core.widget.NestedScrollView>(R.id.card_layout) ?: throw NullPointerException("Missing required view with ID: card_layout"),
                root.findViewById<android.widget.LinearLayout>(R.id.ll_card_container) ?: throw NullPointerException("Missing required view with ID: ll_card_container"),
                root.findViewById<android.widget.FrameLayout>(R.id.small_screen_container) ?: throw NullPointerException("Missing required view with ID: small_screen_container"),
                root.findViewById<android.widget.FrameLayout>(R.id.fl_small_screen) ?: throw NullPointerException("Missing required view with ID: fl_small_screen"),
                root.findViewById<android.widget.TextView>(R.id.edit_button) ?: throw NullPointerException("Missing required view with ID: edit_button")
            )
        }
    }
}
