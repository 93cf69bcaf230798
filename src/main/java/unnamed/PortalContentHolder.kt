/*
 * Adapts a portal fragment to HostFragment by forwarding every call to the fragment's page
 * control, which is fetched again on each access. It also hands out the content area, a header-bar
 * helper and the page's root view.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quaralia.ui.baseactivity.control.PageControl

/**
 * The page control of a portal page ([fragment]'s hostFragment, read when used, so it may be made
 * before the page's view) with the parts the portal code reaches: the content area, the header
 * bar and the view behind the page (its background).
 */
class PortalContentHolder(private val fragment: FrmBaseFragment) : HostFragment {
    private val control: PageControl get() = fragment.hostFragment

    /** The header bar: the navigation bar's title views and its extras (quick icons, pulldown). */
    inner class HeaderBar {
        fun getTitleBinding(): NavigationBar.Views = control.navBar.views

        fun hideHeaderExtras() = setExtras(View.GONE)

        fun showHeaderExtras() = setExtras(View.VISIBLE)

        /**
         * The right-hand layout simply takes the given visibility. The pulldown icon is shown only
         * when showing and only when it has a drawable, so showHeaderExtras with no icon image
         * leaves the pulldown gone.
         */
        private fun setExtras(visibility: Int) {
            control.navBar.viewHolder.rightLayout.visibility = visibility
            control.navBar.views.pulldownIcon.visibility = if (visibility == View.VISIBLE && control.navBar.views.pulldownIcon.drawable != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * contentView and getContentView are the same call: each returns contentRoot typed as a plain
     * View.
     */
    fun contentView(): View = control.contentRoot

    fun getContentView(): View = control.contentRoot

    /**
     * Returns a new HeaderBar on each call; it holds no state, so any instance is as good as
     * another.
     */
    fun headerBar(): HeaderBar = HeaderBar()

    /** The page's whole frame, whose background shows behind the cards. */
    fun backgroundView(): View = control.rootView

    /**
     * Null before the fragment's view exists or when the id is absent. It searches the fragment's
     * view, not the control's views.
     */
    fun <T : View> findViewById(id: Int): T? = fragment.view?.findViewById(id)

    /**
     * The HostFragment members below only delegate, so their behaviour is the page control's.
     */
    override fun getContext(): Context = control.context
    override fun getActivity(): FragmentActivity = control.activity
    /**
     * The only member answered by the holder itself rather than by the control.
     */
    override fun getFragment(): Fragment? = fragment
    override fun getNavBar(): NavigationBar = control.navBar
    override fun setNavBar(bar: NavigationBar) = control.setNavBar(bar)
    override fun getStatusBar(): HostFragment.StatusBar = control.statusBar
    override fun getContentRoot(): ViewGroup = control.contentRoot
    override fun getStatusPage(): StatusPageControl = control.statusPage
    override fun setStatusPage(statusPage: StatusPageControl) = control.setStatusPage(statusPage)
    override fun showLoading(message: String?) = control.showLoading(message)
    override fun showTip(message: String?, cancelable: Boolean) = control.showTip(message, cancelable)
    override fun hideLoading() = control.hideLoading()
    override fun toast(message: String?) = control.toast(message)
    override fun setStatusBarFontDark(dark: Boolean) = control.setStatusBarFontDark(dark)
    override fun setImmersive(immersive: Boolean) = control.setImmersive(immersive)
    override fun setSwipeBackEnabled(enabled: Boolean) = control.setSwipeBackEnabled(enabled)
    override fun setText(text: String?) = control.setText(text)
    override fun playFinishAnimation() = control.playFinishAnimation()
    override fun onDestroy() = control.onDestroy()
}
