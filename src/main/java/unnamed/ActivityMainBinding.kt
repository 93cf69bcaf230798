/*
 * Binds the activity_main layout, whose DrawerLayout root holds the main content (view pager, tab
 * bar and status frames, tip view) and a left drawer frame. bind casts the root and resolves every
 * child by id once, and the root itself fills both rootView and drawerLayout. Both inflate
 * overloads end in bind, so callers reach the views through these fields instead of their own
 * lookups.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_main. */
class ActivityMainBinding private constructor(
    private val rootView: androidx.drawerlayout.widget.DrawerLayout,
    @JvmField val drawerLayout: androidx.drawerlayout.widget.DrawerLayout,
    @JvmField val clMain: androidx.constraintlayout.widget.ConstraintLayout,
    @JvmField val viewPager: com.quaralia.ui.widget.viewpager.EpointViewPager,
    @JvmField val tabBarContainer: android.widget.FrameLayout,
    @JvmField val statusContainer: android.widget.FrameLayout,
    @JvmField val flStatus: android.widget.FrameLayout,
    @JvmField val tipView: unnamed.MainTipView,
    @JvmField val leftDrawer: android.widget.FrameLayout,
    @JvmField val flLeftDrawerContainer: android.widget.FrameLayout,
) : ViewBinding {

    /**
     * Narrowed to DrawerLayout so callers can open or close the drawer without a cast.
     */
    override fun getRoot(): androidx.drawerlayout.widget.DrawerLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            // Skipped when parent is null even if attachToParent is true; the root is then
            // returned unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ActivityMainBinding {
            // A root that is not a DrawerLayout fails this cast with ClassCastException before any
            // child lookup runs.
            val root = view as androidx.drawerlayout.widget.DrawerLayout
            // The root is passed twice, so drawerLayout and getRoot return the same object; the
            // rest must follow constructor order, and each missing id throws a
            // NullPointerException naming it.
            return ActivityMainBinding(
                root,
                root,
                root.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_main) ?: throw NullPointerException("Missing required view with ID: cl_main"),
                root.findViewById<com.quaralia.ui.widget.viewpager.EpointViewPager>(R.id.view_pager) ?: throw NullPointerException("Missing required view with ID: view_pager"),
                root.findViewById<android.widget.FrameLayout>(R.id.tab_bar_container) ?: throw NullPointerException("Missing required view with ID: tab_bar_container"),
                root.findViewById<android.widget.FrameLayout>(R.id.status_container) ?: throw NullPointerException("Missing required view with ID: status_container"),
                root.findViewById<android.widget.FrameLayout>(R.id.fl_status) ?: throw NullPointerException("Missing required view with ID: fl_status"),
                root.findViewById<unnamed.MainTipView>(R.id.tip_view) ?: throw NullPointerException("Missing required view with ID: tip_view"),
                root.findViewById<android.widget.FrameLayout>(R.id.left_drawer) ?: throw NullPointerException("Missing required view with ID: left_drawer"),
                root.findViewById<android.widget.FrameLayout>(R.id.fl_left_drawer_container) ?: throw NullPointerException("Missing required view with ID: fl_left_drawer_container")
            )
        }
    }
}
