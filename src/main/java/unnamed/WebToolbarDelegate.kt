/*
 * Manages the EC toolbar views of an EcToolbarBinding. init applies the PageConfig visibility
 * once. Every add path, left or right, with or without params, ends in place, which keeps one view
 * per id in a container. The title, subtitle and visibility setters change the bound views
 * directly. The methods are open, so a page can change how buttons are placed.
 */
package unnamed

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.ec.R

/**
 * The toolbar of an EC page: buttons in the left and right containers (one view per id: adding
 * under an id that is there replaces it), the title and an optional subtitle. [config] decides
 * whether the toolbar shows at all.
 */
open class WebToolbarDelegate(val binding: EcToolbarBinding, val config: PageConfig) {

    /**
     * Made on the first setSubTitle and reused after that, so repeated calls update one view.
     */
    private var subTitleView: TextView? = null

    init {
        binding.root.visibility = if (config.showToolbar) View.VISIBLE else View.GONE
        // A hidden title is INVISIBLE, not GONE, so it keeps its space in the layout.
        binding.titleView.visibility = if (config.showTitle) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Puts view in container under viewId. Layout params come from params, then from the view's
     * own, then wrap width by full height; atStart inserts at index 0.
     */
    private fun place(container: LinearLayout, view: View, viewId: Int, params: ViewGroup.LayoutParams?, atStart: Boolean = false): View {
        // An old view with the same id is dropped first, so adding under an id again replaces that
        // button.
        container.findViewById<View>(viewId)?.let { container.removeView(it) }
        (view.parent as? ViewGroup)?.removeView(view)
        // Takes the view from its old parent before adding, since addView throws
        // IllegalStateException for a view that already has one.
        view.id = viewId
        // A view with no params and no layoutParams gets WRAP_CONTENT width and MATCH_PARENT
        // height, filling the toolbar height.
        val lp = params ?: view.layoutParams ?: LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (atStart) container.addView(view, 0, lp) else container.addView(view, lp)
        return view
    }

    /**
     * Only R.id.toolbar_left_a goes to index 0; any other left id is appended after the views
     * already there.
     */
    open fun addLeftView(view: View, viewId: Int): View = place(binding.leftContainer, view, viewId, null, viewId == R.id.toolbar_left_a)
    open fun addView(view: View, viewId: Int): View = addLeftView(view, viewId)
    open fun addLeftViewWithParams(view: View, viewId: Int, params: ViewGroup.LayoutParams?): View =
        place(binding.leftContainer, view, viewId, params)

    /** [minWidth] in dp, when given, is the least width of the button. */
    @JvmOverloads
    open fun addRightView(view: View, viewId: Int, minWidth: Float? = null): View {
        // minWidth is turned from dp into px before placing; null leaves the view's minimum width
        // unchanged.
        minWidth?.let { view.minimumWidth = DensityUtil.dpToPx(it) }
        return place(binding.rightContainer, view, viewId, null)
    }

    open fun addRightView(view: View, viewId: Int, params: ViewGroup.LayoutParams?): View =
        place(binding.rightContainer, view, viewId, params)

    @JvmOverloads
    open fun addRightText(text: String?, viewId: Int, minWidth: Float? = null, textColor: Int? = null): TextView {
        val tv = TextView(binding.root.context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // Without textColor the button takes the title's current color, so the two match.
            setTextColor(textColor ?: binding.tvTitle.currentTextColor)
            val pad = DensityUtil.dpToPx(12f)
            setPadding(pad, 0, pad, 0)
        }
        // Goes through addRightView, so an earlier view under viewId is replaced and minWidth
        // applies.
        addRightView(tv, viewId, minWidth)
        return tv
    }

    /** [view] under [viewId] on the left, as the back / close button of a page. */
    open fun bind(view: View, viewId: Int): View = addLeftView(view, viewId)

    /**
     * A null title becomes "", clearing the text.
     */
    open fun setTitle(title: CharSequence?): TextView = binding.tvTitle.also { it.text = title ?: "" }

    open fun setSubTitle(subTitle: CharSequence): TextView {
        // Built once, with 11sp grey text.
        val tv = subTitleView ?: TextView(binding.root.context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            it.setTextColor(Color.GRAY)
            subTitleView = it
        }
        tv.text = subTitle
        // Added only while it has no parent, so repeated calls never add it twice.
        if (tv.parent == null) binding.titleContainer.addView(tv)
        return tv
    }

    /** [visibility] -1 hides the title, any other value shows it. */
    open fun setTitleVisible(visibility: Int) {
        // Any value but -1, View.GONE included, shows the title.
        binding.tvTitle.visibility = if (visibility == -1) View.INVISIBLE else View.VISIBLE
    }

    open fun setRightVisible(visible: Boolean) {
        // GONE frees the container's space for the title.
        binding.rightContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun setLeftVisible(visible: Boolean) {
        binding.leftContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun setBackgroundColor(color: Int) = binding.root.setBackgroundColor(color)

    open fun setVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows or hides the line under the toolbar. */
    open fun setLineVisible(visible: Boolean) {
        binding.toolbarDivider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Puts [view] in the left slot [viewId] (R.id.toolbar_left_a goes first). */
    open fun setView(view: View, viewId: Int): View = addLeftView(view, viewId)
}
