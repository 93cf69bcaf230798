/*
 * Builds a vertical card of three rows: a header with optional icons and text buttons around a
 * flexible spacer, a content frame that takes the remaining height, and a footer that is hidden by
 * default. Every constructor creates contentLayout and then calls init, which adds the rows,
 * applies the background and, last of all, calls the subclass hook initView. Taps on the header's
 * right button and icon go to listeners that are read at click time, so they may be set later. The
 * height setters change the card's layout params and report the content height to cardCallback;
 * radius or colour changes rebuild the background.
 */
package com.quaralia.ui.widget.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import unnamed.BaseCard
import unnamed.DensityUtil
import unnamed.ImageLoaderHolder

/**
 * A card of the portal: a header row (left icon and title, right title and icon), a content area
 * that subclasses fill, and a footer row that pages may use. Style 1 is the plain card, style 2 a
 * card whose content reaches the edges.
 */
open class CardView : LinearLayout, BaseCard {

    /** Told when the card's header right side is used or its content height changes. */
    interface CardCallback {
        fun onNbRight(view: View, index: Int)
        fun onContentHeightChanged(height: Int)
    }

    /**
     * Holds the header row's views. leftButton, rightButton and actionView are further names for
     * the two round buttons, not separate views.
     */
    class HeaderViewHolder(@JvmField val root: LinearLayout) {
        @JvmField val leftIcon = ImageView(root.context)
        @JvmField val qbtnLeft2 = QMUIRoundButton(root.context)
        @JvmField val leftButton = qbtnLeft2
        @JvmField val qbtnRight2 = QMUIRoundButton(root.context)
        @JvmField val rightButton = qbtnRight2
        @JvmField val rightIcon = ImageView(root.context)
        /** The right-hand button the card's main action hangs on. */
        @JvmField val actionView: View = qbtnRight2

        fun setVisibility(visibility: Int) {
            root.visibility = visibility
        }
    }

    /**
     * Holds the footer row's four equal-width views and a frame for custom content.
     */
    class FooterViewHolder(@JvmField val root: LinearLayout) {
        @JvmField val firstView = View(root.context)
        @JvmField val secondView = View(root.context)
        @JvmField val thirdView = View(root.context)
        @JvmField val fourthView = View(root.context)
        @JvmField val customContainer = FrameLayout(root.context)

        fun setFooterVisibility(visibility: Int) {
            root.visibility = visibility
        }
    }

    /**
     * Style 2 leaves the content frame without padding; any other value gets the padded frame.
     * Only the constructor that takes a style sets it before init reads it.
     */
    @JvmField var cardStyle = 1
    lateinit var headerViewHolder: HeaderViewHolder
    /** The header, as grid cards name it. */
    lateinit var cardHolder: HeaderViewHolder
    lateinit var footerViewHolder: FooterViewHolder
    /**
     * Assigned in each constructor before init, which adds it to the card.
     */
    @JvmField var contentLayout: FrameLayout
    @JvmField var rightBtnClickListener: OnClickListener? = null
    @JvmField var rightIvClickListener: OnClickListener? = null
    /**
     * A no-op default, so the card can call it without a null check.
     */
    @JvmField var cardCallback: CardCallback = object : CardCallback {
        override fun onNbRight(view: View, index: Int) {}
        override fun onContentHeightChanged(height: Int) {}
    }
    private var radius = 0
    private var bgColor = Color.WHITE

    constructor(context: Context) : this(context, 1)

    constructor(context: Context, cardStyle: Int) : super(context) {
        this.cardStyle = cardStyle
        contentLayout = FrameLayout(context)
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        contentLayout = FrameLayout(context)
        init(context, attrs)
    }

    /** Builds the card's rows; runs from the constructors. */
    open fun init(context: Context, attrs: AttributeSet?) {
        // Runs while the card is being constructed, so an override, and initView with it, runs
        // before the subclass's own property initializers.
        orientation = VERTICAL
        val header = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            val pad = DensityUtil.dp2px(12f)
            setPadding(pad, 0, pad, 0)
        }
        headerViewHolder = HeaderViewHolder(header)
        cardHolder = headerViewHolder
        with(headerViewHolder) {
            val icon = DensityUtil.dp2px(18f)
            header.addView(leftIcon, LayoutParams(icon, icon))
            for (b in arrayOf(qbtnLeft2, qbtnRight2)) {
                b.setBackgroundColor(Color.TRANSPARENT)
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                b.setPadding(DensityUtil.dp2px(4f), 0, DensityUtil.dp2px(4f), 0)
                b.minWidth = 0
                b.minimumWidth = 0
            }
            qbtnLeft2.setTextColor(Color.BLACK)
            qbtnRight2.setTextColor(Color.GRAY)
            header.addView(qbtnLeft2, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // The spacer takes the free width, which pushes the right button and icon to the end.
            header.addView(View(context), LayoutParams(0, 1, 1f))
            header.addView(qbtnRight2, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            header.addView(rightIcon, LayoutParams(icon, icon))
            qbtnRight2.setOnClickListener { v -> rightBtnClickListener?.onClick(v) }
            rightIcon.setOnClickListener { v -> rightIvClickListener?.onClick(v) }
            // The icons stay hidden until an icon URL is given through setHeadLeft1Icon or
            // setHeadRight1Icon.
            leftIcon.visibility = View.GONE
            rightIcon.visibility = View.GONE
        }
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getHeaderHeight())))
        // Height 0 with weight 1 lets the content take whatever the header and footer leave when
        // the card has a fixed height.
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val footer = LinearLayout(context).apply { visibility = View.GONE }
        footerViewHolder = FooterViewHolder(footer)
        with(footerViewHolder) {
            for (v in arrayOf(firstView, secondView, thirdView, fourthView)) footer.addView(v, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            footer.addView(customContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        if (cardStyle != 2) {
            val pad = DensityUtil.dp2px(4f)
            contentLayout.setPadding(pad, 0, pad, pad)
        }
        applyBackground()
        // Runs last, so subclasses find all the rows and the background already in place.
        initView(context)
    }

    /** Puts the subclass's views into [contentLayout]. */
    open fun initView(context: Context) {}

    private fun loadIcon(view: ImageView, icon: String?) {
        // A null or empty icon hides the view and loads nothing.
        view.visibility = if (TextUtils.isEmpty(icon)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(icon)) ImageLoaderHolder.get().loadUrl(context, view, icon)
    }

    fun setHeadLeft1Icon(icon: String?) = loadIcon(headerViewHolder.leftIcon, icon)

    fun setHeadRight1Icon(icon: String?) = loadIcon(headerViewHolder.rightIcon, icon)

    fun setHeadBtnLeft2Text(text: String?) {
        headerViewHolder.qbtnLeft2.text = text
        headerViewHolder.qbtnLeft2.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setHeadBtnRight2Text(text: String?) {
        headerViewHolder.qbtnRight2.text = text
        headerViewHolder.qbtnRight2.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setHeaderAlpha(alpha: Float) {
        headerViewHolder.root.alpha = alpha
    }

    open fun setOnClickRightBtnListener(listener: OnClickListener?) {
        rightBtnClickListener = listener
    }

    open fun setOnClickRightIvListener(listener: OnClickListener?) {
        rightIvClickListener = listener
    }

    /** Height of the whole card: the content area takes what the header and footer leave. */
    fun setCardHeight(height: Int) {
        // Keeps any existing layout params and only changes their height; if there are none, new
        // full-width ones are made.
        layoutParams = (layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, height)).apply { this.height = height }
    }

    /** Height of the card's content; the header (when shown) is added on top. */
    open fun setCardContentHeight(height: Int) {
        // Only GONE drops the header height, so an invisible header still counts. If the 40 dp
        // header is 80 px, 200 px of content gives a 280 px card; the footer is not added.
        val header = if (headerViewHolder.root.visibility == View.GONE) 0 else DensityUtil.dp2px(getHeaderHeight())
        setCardHeight(height + header)
        cardCallback.onContentHeightChanged(height)
    }

    fun setCardMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // Reuses layout params that carry margins; otherwise new full-width, wrap-height ones are
        // made. Assigning them back makes the margins take effect.
        val lp = (layoutParams as? MarginLayoutParams) ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.setMargins(left, top, right, bottom)
        layoutParams = lp
    }

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) = setCardMargins(left, top, right, bottom)

    fun setCardRadius(radius: Int) {
        this.radius = radius
        applyBackground()
    }

    fun setCardBackgroundColor(color: Int) {
        bgColor = color
        applyBackground()
    }

    private fun applyBackground() {
        background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = radius.toFloat()
        }
        // Clipping to the outline makes the children follow the rounded corners; with radius 0 the
        // clipping is turned off.
        clipToOutline = radius > 0
    }

    companion object {
        /** Height of the header row, in dp. */
        @JvmStatic
        fun getHeaderHeight(): Float = 40f
    }
}
