/*
 * Builds the home page's custom top bar: a NavigationBar with the nqt_home_title row inflated into
 * it, made transparent and shown without a divider. The holder keeps a top offset that attach adds
 * to the status bar height as top padding, so setTopOffset must be called before attach.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quaralia.app.R

/**
 * The NQT home page's own top bar, laid over the page's content: a navigation bar (its stock parts
 * can be hidden through [getBinding]) holding the custom title row (city, search, message badge:
 * layout nqt_home_title). [attach] puts it under the status bar.
 */
class NavBarHolder(private val activity: Activity?, fragment: Fragment) {
    /**
     * Uses the fragment's context when no activity is given; requireContext throws if the fragment
     * is not attached.
     */
    private val bar = NavigationBar(activity ?: fragment.requireContext())
    private var topOffset = 0

    /** The bar as a page header. */
    @JvmField val navigationBinding = NavigationBar.Binding(bar)

    /** The parts of the bar. */
    class Binding(bar: NavigationBar) {
        @JvmField val nbRoot: View = bar
        // The !! throws at construction if the bar's layout lacks these ids.
        @JvmField val leftLayout: View = bar.findViewById(R.id.frm_nb_left_layout)!!
        @JvmField val titleLayout: View = bar.findViewById(R.id.frm_nb_title_layout)!!
        @JvmField val titleText: TextView = bar.viewHolder.nbTitle
        @JvmField val rightLayout: View = bar.viewHolder.rightLayout
        // Reading views creates them lazily, which adds the name text and the pulldown icon to the
        // bar.
        @JvmField val pulldownIcon: ImageView = bar.views.pulldownIcon
    }

    private val binding: Binding

    init {
        // Inflated after the bar's own layout, so the title row is appended last to the
        // FrameLayout and drawn above the stock parts.
        LayoutInflater.from(bar.context).inflate(R.layout.nqt_home_title, bar, true)
        binding = Binding(bar)
        // Colour 0 is fully transparent, so the page content shows behind the bar.
        bar.setBackgroundColor(0)
        bar.hideShadow()
    }

    fun getBinding(): Binding = binding

    fun getRootView(): View = bar

    /** Extra space above the bar, in pixels. */
    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    /** Puts the bar below the status bar (the page draws under it). */
    fun attach() {
        // The padding is computed afresh on each call rather than added, so repeated calls do not
        // stack: a 72 px status bar plus an offset of 10 gives a top padding of 82.
        bar.setPadding(bar.paddingLeft, getStatusBarHeight() + topOffset, bar.paddingRight, bar.paddingBottom)
    }

    fun getStatusBarHeight(): Int = StatusBarHelper.getStatusBarHeight(bar.context)
}
