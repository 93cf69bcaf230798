/*
 * Binds the main page layout, whose root is a DrawerLayout holding the tab bar, view pager, big
 * card view and left drawer. inflate builds the view and calls bind, which looks each view up once
 * and throws a NullPointerException naming the id when one is missing.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import com.quaralia.app.widget.card.BigCardView
import com.quaralia.ui.widget.viewpager.EpointViewPager

/** View binding of layout main_activity. */
class MainActivityBinding private constructor(
    private val rootView: DrawerLayout,
    @JvmField val drawerLayout: DrawerLayout,
    @JvmField val bottomContainer: RelativeLayout,
    @JvmField val tabBar: LinearLayout,
    @JvmField val viewPager: EpointViewPager,
    @JvmField val bigCardView: BigCardView,
    @JvmField val leftDrawer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): DrawerLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainActivityBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainActivityBinding {
            // The view is inflated unattached and added to parent only when attachToParent is true
            // and parent is not null.
            val root = inflater.inflate(R.layout.main_activity, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * findViewById checks the view itself before its children, so if the root carries the
         * drawer_layout id, drawerLayout and the root are the same object. A root of another type
         * fails the cast with a ClassCastException before any lookup.
         */
        @JvmStatic
        fun bind(view: View): MainActivityBinding = MainActivityBinding(
            view as DrawerLayout,
            view.findViewById<DrawerLayout>(R.id.drawer_layout) ?: throw NullPointerException("Missing required view with ID: drawer_layout"),
            view.findViewById<RelativeLayout>(R.id.bottom_container) ?: throw NullPointerException("Missing required view with ID: bottom_container"),
            view.findViewById<LinearLayout>(R.id.tab_bar) ?: throw NullPointerException("Missing required view with ID: tab_bar"),
            view.findViewById<EpointViewPager>(R.id.view_pager) ?: throw NullPointerException("Missing required view with ID: view_pager"),
            view.findViewById<BigCardView>(R.id.big_card_view) ?: throw NullPointerException("Missing required view with ID: big_card_view"),
            view.findViewById<FrameLayout>(R.id.left_drawer) ?: throw NullPointerException("Missing required view with ID: left_drawer"),
        )
    }
}
