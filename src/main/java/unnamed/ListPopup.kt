/*
 * Wraps a PopupWindow that callers fill either with their own view or, through the adapter
 * constructor and create, with a ListView. The show methods measure the content first, since the
 * window has not laid it out yet, and use its width to right-align the popup with the anchor.
 * Nothing is shown until content has been set.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Popup menu anchored under a view. [orientation] is the LinearLayout orientation of the menu
 * content; [setOffset] moves it horizontally from the anchor's right edge.
 */
open class ListPopup(private val context: Context, private val orientation: Int) {
    /**
     * Focusable so it takes back presses; outside touches plus a background drawable let a tap
     * outside close it.
     */
    private val window = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    private var offset = 0

    fun setOffset(offsetPx: Int) { offset = offsetPx }

    fun setContentView(view: View) { window.contentView = view }

    fun isShowing(): Boolean = window.isShowing

    /** Shows the menu below [anchor], its right edge aligned with the anchor's plus the offset. */
    fun showAt(anchor: View) {
        val content = window.contentView ?: return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The x offset is anchor width minus content width plus offset. An anchor 100px wide,
        // content 160px wide and offset 0 give -60, so the popup starts 60px left of the anchor
        // and both right edges line up.
        window.showAsDropDown(anchor, anchor.width - content.measuredWidth + offset, 0)
    }

    fun dismiss() {
        if (window.isShowing) window.dismiss()
    }

    private var verticalOffset = 0

    /** Moves the menu vertically from the anchor's bottom edge. */
    fun setVerticalOffset(offsetPx: Int) { verticalOffset = offsetPx }

    /** Placement relative to the anchor; 3 (the one used) is below it, right edges aligned. */
    var position = 3

    /** 1: as wide as its content (the only mode used). */
    fun setSizeMode(mode: Int) {
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /** A window animation style resource; other values keep the default animation. */
    var animationStyle: Int
        get() = window.animationStyle
        set(value) { window.animationStyle = if (value ushr 24 != 0) value else -1 }

    /** Like [showAt], with the vertical offset. */
    fun showAtAnchor(anchor: View) {
        val content = window.contentView ?: return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        window.showAsDropDown(anchor, anchor.width - content.measuredWidth + offset, verticalOffset)
    }

    fun showAsDropDown(anchor: View) = showAtAnchor(anchor)

    /** Dims what is behind the shown menu by [amount] (0 to 1). */
    fun setDimAmount(amount: Float) {
        // Before the popup is shown, its root has no WindowManager.LayoutParams and the method
        // returns without dimming, so call it after a show method.
        val root = window.contentView?.rootView ?: return
        val lp = root.layoutParams as? android.view.WindowManager.LayoutParams ?: return
        lp.flags = lp.flags or android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = amount
        (context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager).updateViewLayout(root, lp)
    }

    private var adapter: android.widget.ListAdapter? = null

    /** A menu listing the rows of [adapter] (see [create]). */
    constructor(context: Context, orientation: Int, adapter: android.widget.ListAdapter) : this(context, orientation) {
        this.adapter = adapter
    }

    /** Makes the menu a list of the adapter's rows, [width] wide and [maxHeight] high, calling [listener]. */
    fun create(width: Int, maxHeight: Int, listener: android.widget.AdapterView.OnItemClickListener) {
        // maxHeight is set as the exact height. With the two-argument constructor the list gets no
        // adapter and shows nothing.
        window.width = width
        window.height = maxHeight
        setContentView(android.widget.ListView(context).apply {
            adapter = this@ListPopup.adapter
            onItemClickListener = listener
            setBackgroundColor(Color.WHITE)
        })
    }

    /** 4: the menu fades in and out; other values keep the default animation. */
    fun setAnimStyle(style: Int) {
        // Any style other than 4 passes -1, PopupWindow's default animation. The animationStyle
        // setter keeps only values with a non-zero top byte, as resource ids have, so small
        // numbers such as 0 or 4 become -1.
        animationStyle = if (style == 4) android.R.style.Animation_Dialog else -1
    }

    fun setPreferredDirection(direction: Int) {
        position = direction
    }

    fun show(anchor: View) = showAtAnchor(anchor)
}
