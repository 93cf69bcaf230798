/*
 * Inflates frm_nav_bar into itself, wraps its children in ViewHolder and wires every click to the
 * Action. The Action is read at click time, so it can be set or swapped at any moment. initNbBar,
 * reached through several alias methods, resets visibility and background and then applies the
 * ThemeManager theme, whose colours may be resources, strings or colour lists. Views and Binding
 * expose the same child views under other names for title pages and headers. Views is created
 * lazily and adds two extra views to the bar the first time it is read.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.control.ThemeBean
import com.quaralia.ui.widget.NbImageView

/**
 * Top bar of a framework page: back button, left image or text button, a title with optional
 * subtitle, two right image buttons and two right text buttons, over a bottom divider. Clicks
 * are reported to the [Action] set on the bar. Colours and sizes follow the current theme of
 * [ThemeManager].
 */
open class NavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Receives the clicks of the bar. */
    interface Action {
        fun onNbBack()
        /**
         * Called for both the left image and the left text button.
         */
        fun onNbLeft(view: View)
        /** [index] 0 is the rightmost button, among the image buttons as among the text ones. */
        fun onNbRight(view: View, index: Int)
        fun onNbTitle(view: View)
    }

    /** The views of the bar; each index of the arrays counts from the right edge. */
    class ViewHolder(root: View) {
        /**
         * requireViewById throws at once if frm_nav_bar lacks the id, so a broken layout fails at
         * construction.
         */
        @JvmField val nbBack: NbImageView = ViewCompat.requireViewById(root, R.id.frm_nb_back)
        @JvmField val leftImage: NbImageView = ViewCompat.requireViewById(root, R.id.frm_nb_left_iv)
        /**
         * The same object as leftImage, under a second name.
         */
        @JvmField val leftButton: NbImageView = leftImage
        @JvmField val nbLeft: TextView = ViewCompat.requireViewById(root, R.id.frm_nb_left)
        @JvmField val nbTitle: TextView = ViewCompat.requireViewById(root, R.id.frm_nb_title)
        /**
         * Index 0 is the main title and index 1 the subtitle, which initNbBar hides.
         */
        @JvmField val titleViews: Array<TextView> = arrayOf(nbTitle, ViewCompat.requireViewById(root, R.id.frm_nb_title2))
        @JvmField val nbRight: Array<TextView> =
            arrayOf(ViewCompat.requireViewById(root, R.id.frm_nb_right1), ViewCompat.requireViewById(root, R.id.frm_nb_right2))
        @JvmField val navButtons: Array<NbImageView> =
            arrayOf(ViewCompat.requireViewById(root, R.id.frm_nb_right_iv1), ViewCompat.requireViewById(root, R.id.frm_nb_right_iv2))
        /**
         * The same array as navButtons.
         */
        @JvmField val rightImages: Array<NbImageView> = navButtons
        @JvmField val rightLayout: View = ViewCompat.requireViewById(root, R.id.frm_nb_right_layout)
        @JvmField val divider: View = ViewCompat.requireViewById(root, R.id.frm_nb_divider)
    }

    /**
     * Assigned in init before any click listener or theme code reads it.
     */
    val viewHolder: ViewHolder

    /**
     * Null means clicks do nothing; each listener reads it only when clicked.
     */
    var action: Action? = null

    init {
        // Attached to this bar, so the layout's children become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.frm_nav_bar, this, true)
        viewHolder = ViewHolder(this)
        with(viewHolder) {
            nbBack.setOnClickListener { action?.onNbBack() }
            leftImage.setOnClickListener { v -> action?.onNbLeft(v) }
            nbLeft.setOnClickListener { v -> action?.onNbLeft(v) }
            nbTitle.setOnClickListener { v -> action?.onNbTitle(v) }
            // Each listener captures its own array index, so right1 reports 0 and right2 reports
            // 1; the image buttons reuse the same numbering.
            nbRight.forEachIndexed { i, tv -> tv.setOnClickListener { v -> action?.onNbRight(v, i) } }
            navButtons.forEachIndexed { i, iv -> iv.setOnClickListener { v -> action?.onNbRight(v, i) } }
        }
        // Runs last because it reads the holder and applies the theme.
        initNbBar()
    }

    fun hide() { visibility = View.GONE }
    fun show() { visibility = View.VISIBLE }

    /**
     * Only the divider is hidden; hideDivider and hideBottomLine do the same thing.
     */
    fun hideShadow() { viewHolder.divider.visibility = View.GONE }
    fun hideDivider() = hideShadow()
    fun hideBottomLine() = hideShadow()

    /**
     * hideBackButton and hideBack are aliases for this.
     */
    fun hideNbBack() { viewHolder.nbBack.visibility = View.GONE }
    fun hideBackButton() = hideNbBack()
    fun hideBack() = hideNbBack()
    fun showBack() { viewHolder.nbBack.visibility = View.VISIBLE }

    /** The back button, as [BackView.iconView]. */
    fun getBackView(): BackView = BackView(viewHolder.nbBack)

    /**
     * Wraps the back button so that callers reach it as iconView; getBackView makes a new wrapper
     * on each call.
     */
    class BackView(@JvmField val iconView: NbImageView)

    /** Shows the right button area; the single buttons are shown by the page. */
    fun showNbRight() { viewHolder.rightLayout.visibility = View.VISIBLE }

    /** Replaces the back arrow by [resId] and shows it. */
    fun setNavLeftImage(resId: Int) {
        viewHolder.nbBack.setImageResource(resId)
        // Visibility is set as well, because hideNbBack may have hidden the button.
        viewHolder.nbBack.visibility = View.VISIBLE
    }

    fun getTitleView(): TextView = viewHolder.nbTitle

    fun setTitle(title: CharSequence?) { viewHolder.nbTitle.text = title }

    fun setTitleColor(colorRes: Int) = viewHolder.nbTitle.setTextColor(ContextCompat.getColor(context, colorRes))

    /** Shows [resId] after the title, as a hint that tapping it opens a choice; or removes it. */
    fun setTitleArrow(show: Boolean, resId: Int) {
        // The 4 dp gap between title and arrow is set even when the arrow is removed.
        viewHolder.nbTitle.compoundDrawablePadding = DensityUtil.dp2px(context, 4)
        // A resource id of 0 means no drawable, which removes the arrow when show is false.
        viewHolder.nbTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (show) resId else 0, 0)
    }

    fun setBackgroundColorRes(colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))

    /** Background from a "#rrggbb" / "#aarrggbb" string; an invalid one is ignored. */
    fun setBackgroundColor(color: String?) {
        // Color.parseColor throws for null or malformed strings, and runCatching turns that into
        // no change, so #zz0000 keeps the old colour.
        runCatching { Color.parseColor(color) }.onSuccess { setBackgroundColor(it) }
    }

    /**
     * Back to the default look of the current theme: visible, back arrow shown, the other buttons
     * hidden, title and divider shown.
     */
    fun initNbBar() {
        // The defaults are set first and the theme applied after them, so a theme value always
        // wins over a default.
        visibility = View.VISIBLE
        with(viewHolder) {
            nbBack.visibility = View.VISIBLE
            nbBack.setImageResource(R.drawable.frm_nb_back)
            leftImage.visibility = View.GONE
            nbLeft.visibility = View.GONE
            // Hides the subtitle only; the main title keeps whatever visibility it had.
            titleViews[1].visibility = View.GONE
            (nbRight.toList<View>() + navButtons).forEach { it.visibility = View.GONE }
            // The right area stays visible while each button inside it is hidden; pages show the
            // single buttons themselves.
            rightLayout.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
        }
        setBackgroundColorRes(R.color.ui_nb_background)
        // With no theme the default colours remain.
        ThemeManager.getInstance().getThemeBean()?.let { applyTheme(it) }
    }

    fun setup() = initNbBar()
    fun restoreDefault() = initNbBar()

    private fun applyTheme(theme: ThemeBean) {
        val h = viewHolder
        // An Int may be a colour resource or a drawable resource, and isColorRes tells which;
        // values of other types are ignored.
        when (val bg = theme.topbarBackground) {
            is Int -> if (isColorRes(bg)) setBackgroundColorRes(bg) else setBackgroundResource(bg)
            is String -> setBackgroundColor(bg)
        }
        (theme.topbarBackImage as? Int)?.let { h.nbBack.setImageResource(it) }
        // The button text colour applies to both right text buttons and to the left text button.
        colorOf(theme.topbarButtonTextColor)?.let { c -> (h.nbRight + h.nbLeft).forEach { it.setTextColor(c) } }
        colorOf(theme.topbarTitleTextColor)?.let { h.titleViews.forEach { tv -> tv.setTextColor(it) } }
        // Without a margin bean, the sizes and paddings below keep their layout values.
        val m = theme.nbMarginBean ?: return
        // The back button's bottom padding reuses paddingTop, so top and bottom are equal; its end
        // padding is kept.
        h.nbBack.setPaddingRelative(m.paddingStart, m.paddingTop, h.nbBack.paddingEnd, m.paddingTop)
        // Icon sizes change only when both sides are positive, and the view size adds the view's
        // padding: a 24x24 icon with 8 px padding on each side gives 40x40.
        if (m.iconWidth > 0 && m.iconHeight > 0) {
            for (iv in h.navButtons + h.leftImage) {
                iv.layoutParams = iv.layoutParams.apply { width = m.iconWidth + iv.paddingLeft + iv.paddingRight; height = m.iconHeight + iv.paddingTop + iv.paddingBottom }
            }
        }
        for (tv in h.nbRight + h.nbLeft) {
            // Sizes are raw pixels, not sp; zero or less leaves the layout's size.
            if (m.textSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m.textSize.toFloat())
            if (m.minWidth > 0) tv.minWidth = m.minWidth
            // Applied unconditionally, so a textMargin of 0 removes the horizontal padding from
            // these buttons.
            tv.setPaddingRelative(m.textMargin, 0, m.textMargin, 0)
        }
        if (m.titleSize > 0) h.nbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, m.titleSize.toFloat())
        // Insets the right buttons from the bar's end edge.
        h.rightLayout.setPaddingRelative(0, 0, m.paddingEnd, 0)
    }

    /**
     * getResourceTypeName throws for an id that is no resource, such as a plain ARGB int; that
     * counts as false, and colorOf then uses the int as a literal colour.
     */
    private fun isColorRes(res: Int) = runCatching { resources.getResourceTypeName(res) == "color" }.getOrDefault(false)

    /** A theme colour given as a colour resource, a "#rrggbb" string or a colour list. */
    private fun colorOf(value: Any?): ColorStateList? = when (value) {
        is Int -> if (isColorRes(value)) ContextCompat.getColorStateList(context, value) else ColorStateList.valueOf(value)
        is String -> runCatching { ColorStateList.valueOf(Color.parseColor(value)) }.getOrNull()
        is ColorStateList -> value
        else -> null
    }

    /**
     * reset and setupBar, like setup and restoreDefault, are aliases of initNbBar.
     */
    fun reset() = initNbBar()
    fun setupBar() = initNbBar()

    /** Shows the head image and the name over it at the bar's start (title pages of the main screen). */
    fun attachViews() {
        // Hides the back arrow so that the head image takes the start slot; the name text stays
        // hidden until the page shows it.
        viewHolder.nbBack.visibility = View.GONE
        // Reading views here creates the extra views on first use.
        views.headImage.visibility = View.VISIBLE
    }

    /** The views title pages put in the bar: head image with the name over it, title arrow, quick icons. */
    val views: Views by lazy { Views(this) }

    /**
     * The lazy property builds this once per bar, so its constructor adds nameText and
     * pulldownIcon to the bar only once.
     */
    class Views(bar: NavigationBar) {
        @JvmField val titleBar: View = bar
        @JvmField val rootLayout: View = bar
        @JvmField val titleView: TextView = bar.viewHolder.nbTitle
        @JvmField val headImage: NbImageView = bar.viewHolder.leftImage
        /**
         * Inserted right after the head image with a copy of its layout params, so both share one
         * slot; if the head image has no ViewGroup parent, the text is not added.
         */
        @JvmField val nameText: com.quaralia.ui.widget.DrawableText = com.quaralia.ui.widget.DrawableText(bar.context).also { t ->
            t.visibility = View.GONE
            (headImage.parent as? android.view.ViewGroup)?.addView(t, (headImage.parent as android.view.ViewGroup).indexOfChild(headImage) + 1,
                android.view.ViewGroup.LayoutParams(headImage.layoutParams))
        }
        /**
         * Appended at the end of the title's parent, after the title, with wrap width and full
         * height.
         */
        @JvmField val pulldownIcon: NbImageView = NbImageView(bar.context).also { iv ->
            iv.visibility = View.GONE
            (titleView.parent as? android.view.ViewGroup)?.addView(iv, android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        }
        /**
         * The same array as navButtons; icons is a further name for it.
         */
        @JvmField val quickIcons: Array<NbImageView> = bar.viewHolder.navButtons
        @JvmField val icons: Array<NbImageView> = quickIcons
    }

    /** A page's header: the bar (its [Views]) and the area it sits in. */
    class Binding(private val bar: NavigationBar) {
        /**
         * Binding adds no views; each field is a view the bar already holds.
         */
        @JvmField val nbRoot: View = bar
        @JvmField val divider: View = bar.viewHolder.divider
        @JvmField val titleText: TextView = bar.viewHolder.nbTitle
        @JvmField val icons: Array<NbImageView> = bar.viewHolder.navButtons

        fun getContext(): Context = bar.context
        fun getNavigationBar(): NavigationBar = bar
        fun getHeaderView(): View = bar
        /**
         * Goes through the lazy views, so the first call adds the extra views to the bar.
         */
        fun getViews(): Views = bar.views
    }
}
