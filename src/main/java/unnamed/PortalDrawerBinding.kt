/*
 * Typed references to the portal_drawer layout: a FrameLayout root holding an overlay view and a
 * StickySectionLayout. inflate inflates unattached and then attaches by hand, so bind always
 * receives the root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout portal_drawer. */
class PortalDrawerBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val overlay: View,
    @JvmField val sectionLayout: StickySectionLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PortalDrawerBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PortalDrawerBinding {
            val root = inflater.inflate(R.layout.portal_drawer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PortalDrawerBinding = PortalDrawerBinding(
            view as FrameLayout,
            view.findViewById<View>(R.id.overlay) ?: throw NullPointerException("Missing required view with ID: overlay"),
            view.findViewById<StickySectionLayout>(R.id.section_layout) ?: throw NullPointerException("Missing required view with ID: section_layout"),
        )
    }
}
