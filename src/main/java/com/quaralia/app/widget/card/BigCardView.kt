/*
 * A full-screen overlay that borrows a web card's existing web view instead of creating a new one.
 * showCard detaches the web view from its parent and remembers that parent, the view's index and
 * its layout params. It then adds the view to the content area below a title bar. dismiss removes
 * the view and puts it back in the remembered slot. Only one view is borrowed at a time, so
 * opening another card first returns the current one. The overlay starts hidden.
 */
package com.quaralia.app.widget.card

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.ejs.view.cardview.WebCardView

/**
 * The main page's "big card": a web card of the portal opened over the whole page. [showCard]
 * moves the card's web view in here (with a title bar and a close button); [dismiss] puts it back
 * into its card.
 */
class BigCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** True while a card is open. */
    var showing = false
        private set

    private val titleView = TextView(context).apply {
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        gravity = Gravity.CENTER
    }
    private val content = FrameLayout(context)
    /**
     * The borrowed web view; it is non-null exactly while showing is true.
     */
    private var moved: View? = null
    /**
     * Where the borrowed view came from, so that dismiss can put it back in the same place.
     */
    private var home: ViewGroup? = null
    private var homeIndex = 0
    private var homeParams: ViewGroup.LayoutParams? = null

    init {
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
        // Clickable so that touches on the overlay do not fall through to the page below.
        isClickable = true
        // 12dp converted to pixels, so a density of 3 gives 36 px.
        val pad = (12 * resources.displayMetrics.density).toInt()
        val bar = FrameLayout(context).apply {
            setPadding(pad, pad, pad, pad)
            addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(TextView(context).apply {
                text = "×"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                setTextColor(Color.DKGRAY)
                setOnClickListener { dismiss() }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // A height of zero with weight 1 makes the content fill whatever height the title bar
            // leaves.
            addView(content, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /** Opens [card]: its web view is shown here until [dismiss]. */
    fun showCard(card: WebCardView) {
        // A card without a web view opens nothing and leaves any open card as it is.
        val web = card.getWebView() ?: return
        // Returns the current view first; otherwise its remembered home would be overwritten and
        // the view could never be put back.
        if (showing) dismiss()
        (web.parent as? ViewGroup)?.let { parent ->
            home = parent
            homeIndex = parent.indexOfChild(web)
            homeParams = web.layoutParams
            // The view must leave its parent before it is added here, because a view can have only
            // one parent and addView would throw.
            parent.removeView(web)
        }
        content.addView(web, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        moved = web
        showing = true
        visibility = View.VISIBLE
        bringToFront()
    }

    /** Closes the big card and gives the web view back to its card. */
    fun dismiss() {
        moved?.let { web ->
            content.removeView(web)
            // The index is capped at the home's child count in case the home lost children
            // meanwhile, so index 3 with 2 children inserts at 2, the end. When no params were
            // recorded, the view keeps the ones it has now.
            home?.addView(web, homeIndex.coerceAtMost(home?.childCount ?: 0), homeParams ?: web.layoutParams)
        }
        moved = null
        home = null
        showing = false
        visibility = View.GONE
    }

    fun destroy() {
        dismiss()
        // Also clears anything else left in the content area after the borrowed view is returned.
        content.removeAllViews()
    }
}
