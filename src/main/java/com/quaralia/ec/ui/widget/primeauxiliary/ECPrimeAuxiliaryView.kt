/*
 * Builds two 40 dp icon buttons in a row and keeps a set of state icons for the main one. Click
 * callbacks receive the view itself, and handleRightClick does the home navigation on the page's
 * WebView.
 */
package com.quaralia.ec.ui.widget.primeauxiliary

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebFragment
import unnamed.DensityUtil

/**
 * The toolbar button pair of an applet page. On the left ([isLeft]) it is back (main) and home
 * (auxiliary); on the right, more (main) and close (auxiliary). [single] shows only the main
 * button. [dark] draws white icons for a dark toolbar.
 */
open class ECPrimeAuxiliaryView(
    context: Context?,
    val dark: Boolean,
    val isLeft: Boolean,
    val single: Boolean
) : LinearLayout(context) {

    /**
     * Both buttons always use the dark drawables; in dark mode, icon applies a white colour filter
     * rather than picking other drawables.
     */
    val ivMain: ImageView = icon(if (isLeft) R.drawable.ec_ic_back_dark else R.drawable.ec_ic_h5_more_dark)
    val ivAuxiliary: ImageView = icon(if (isLeft) R.drawable.ec_ic_home_dark else R.drawable.ec_ic_close_dark)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(ivMain)
        // With single set, the auxiliary view still exists and can take a listener, but it is
        // never added to the row.
        if (!single) addView(ivAuxiliary) else ivAuxiliary.visibility = View.GONE
    }

    private fun icon(res: Int) = ImageView(context).apply {
        val size = DensityUtil.dpToPx(40f)
        layoutParams = LayoutParams(size, size)
        val pad = DensityUtil.dpToPx(10f)
        setPadding(pad, pad, pad, pad)
        setImageResource(res)
        if (dark) setColorFilter(Color.WHITE)
    }

    /**
     * Insertion order decides which icon shows, and adding an icon that is already present does
     * not move it. Example: adding play, then location, shows location; removing location shows
     * play again.
     */
    private val remindIcons = LinkedHashSet<Int>()

    /**
     * Mirrors a running state (play, record, location) of [fragment]'s page on the main button: it
     * shows the icon of the latest running state and its own icon again once none runs. -1 is ignored.
     */
    fun updateRemindIcon(fragment: ECWebFragment, show: Boolean, drawable: Int) {
        if (drawable == -1 || !fragment.isAdded) return
        if (show) remindIcons.add(drawable) else remindIcons.remove(drawable)
        // The colour filter set by icon stays on the view, so remind icons are also tinted white
        // in dark mode.
        ivMain.setImageResource(remindIcons.lastOrNull() ?: if (isLeft) R.drawable.ec_ic_back_dark else R.drawable.ec_ic_h5_more_dark)
    }

    /** The main button (back / more). */
    fun setOnLeftListener(listener: (ECPrimeAuxiliaryView) -> Unit) = ivMain.setOnClickListener { listener(this) }

    /** The auxiliary button (home / close). */
    fun setOnRightListener(listener: (ECPrimeAuxiliaryView) -> Unit) = ivAuxiliary.setOnClickListener { listener(this) }

    /**
     * Home on a page of [fragment]: back to the first page of its web history. False when the page
     * has no history to go back through (the caller then resets the page itself).
     */
    open fun handleRightClick(fragment: ECWebFragment, clearHistory: Boolean): Boolean {
        val web = fragment.wvContainer
        if (!web.canGoBack()) return false
        val list = web.copyBackForwardList()
        // Steps back by the current index to reach entry 0; at index 3 this is
        // goBackOrForward(-3).
        web.goBackOrForward(-list.currentIndex)
        if (clearHistory) web.clearHistory()
        return true
    }
}
