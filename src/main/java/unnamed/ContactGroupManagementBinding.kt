/*
 * Exposes the views of contact_group_management as fields: the external layout, tab layout, view
 * pager, no-external layout and its frame. Every path goes through bind, which requires a
 * FrameLayout root and each listed id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quaralia.app.R

/** View binding of layout contact_group_management. */
class ContactGroupManagementBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val externalLayout: LinearLayout,
    @JvmField val tabLayout: TabLayout,
    @JvmField val viewPager: ViewPager,
    @JvmField val noExternalLayout: LinearLayout,
    @JvmField val flNoExternal: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ContactGroupManagementBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContactGroupManagementBinding {
            // Not attached during inflation, so the view returned here is the layout root even
            // when a parent is given; it is then added only if attachToParent is true and parent
            // is non-null.
            val root = inflater.inflate(R.layout.contact_group_management, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException for a root of another type and NullPointerException for any
         * missing view.
         */
        @JvmStatic
        fun bind(view: View): ContactGroupManagementBinding = ContactGroupManagementBinding(
            view as FrameLayout,
            view.req(R.id.external_layout),
            view.req(R.id.tab_layout),
            view.req(R.id.view_pager),
            view.req(R.id.no_external_layout),
            view.req(R.id.fl_no_external),
        )
    }
}

/**
 * File-private, so each binding file may declare its own req without clashing.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
