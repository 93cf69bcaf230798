/*
 * Adds page indicators to BaseBanner. onCreateIndicators builds one small view per page when the
 * pages are built, and onPageChanged recolours them on each page change, giving the current one
 * the selected colour. The size, gap and colour setters only store values that are read when the
 * indicators are next built or recoloured, so they belong before startScroll. An optional
 * IndicatorAnimator class is instantiated on each selection to animate the new current indicator.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner
import unnamed.DensityUtil

/** Animation played on the indicator of the page that becomes selected. */
abstract class IndicatorAnimator {
    abstract fun play(view: View)
}

/** [BaseBanner] with a row of bar indicators in its bottom bar, one per page. */
@Suppress("UNCHECKED_CAST")
abstract class BaseIndicatorBanner<E, T : BaseIndicatorBanner<E, T>> @JvmOverloads constructor(
    context: Context,
    autoScroll: Boolean = true,
    indicatorGravity: Int = Gravity.CENTER
) : BaseBanner<E, T>(context, autoScroll) {

    protected val indicatorContainer = LinearLayout(context)
    private var indicatorWidth = 6f
    private var indicatorHeight = 6f
    private var indicatorGap = 4f
    private var selectedColor = Color.WHITE
    private var unselectedColor = Color.parseColor("#88FFFFFF")
    private var indicatorShow = true
    private var animClass: Class<out IndicatorAnimator>? = null

    init {
        indicatorContainer.gravity = Gravity.CENTER_VERTICAL
        val pad = DensityUtil.dp2px(6f)
        bar.setPadding(pad, pad, pad, pad)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // With a horizontally centred gravity, the title is hidden and the indicators sit alone in
        // the middle of the bar. Otherwise the title, which takes the spare width, pushes them to
        // the end.
        if (indicatorGravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) {
            titleView.visibility = View.GONE
            bar.gravity = Gravity.CENTER
        }
        bar.addView(indicatorContainer, lp)
    }

    fun getIndicators(): LinearLayout = indicatorContainer

    fun setIndicatorWidth(dp: Float): T = apply { indicatorWidth = dp } as T
    fun setIndicatorHeight(dp: Float): T = apply { indicatorHeight = dp } as T
    fun setIndicatorGap(dp: Float): T = apply { indicatorGap = dp } as T
    fun setSelectedIndicatorColor(color: Int): T = apply { selectedColor = color } as T
    fun setUnselectedIndicatorColor(color: Int): T = apply { unselectedColor = color } as T
    fun setIndicatorColor(color: Int): T = setUnselectedIndicatorColor(color)
    fun setUnselectedIndicatorColorRes(res: Int): T = setUnselectedIndicatorColor(ContextCompat.getColor(context, res))
    fun setIndicatorAnimClass(cls: Class<out IndicatorAnimator>?): T = apply { animClass = cls } as T

    open fun setIndicatorShow(show: Boolean): T {
        indicatorShow = show
        indicatorContainer.visibility = if (show) View.VISIBLE else View.GONE
        return this as T
    }

    override fun onCreateIndicators(count: Int) {
        indicatorContainer.removeAllViews()
        // A single page, or none, gets no indicators.
        if (count < 2) return
        for (i in 0 until count) {
            val iv = ImageView(context)
            val lp = LinearLayout.LayoutParams(DensityUtil.dp2px(indicatorWidth), DensityUtil.dp2px(indicatorHeight))
            // The gap goes before every indicator except the first.
            lp.marginStart = if (i == 0) 0 else DensityUtil.dp2px(indicatorGap)
            indicatorContainer.addView(iv, lp)
        }
        // Colours the indicators for the current page at once, since no page change has happened
        // yet.
        onPageChanged(viewPager.currentItem)
    }

    override fun onPageChanged(position: Int) {
        for (i in 0 until indicatorContainer.childCount) {
            val v = indicatorContainer.getChildAt(i)
            v.background = GradientDrawable().apply {
                setColor(if (i == position) selectedColor else unselectedColor)
                // Using half the height as the corner radius gives round ends, so the default 6 x
                // 6 dp indicator is a circle.
                cornerRadius = DensityUtil.dp2px(indicatorHeight).toFloat() / 2
            }
            // The animator class needs a no-argument constructor; a failure to create or play it
            // is ignored.
            if (i == position) animClass?.let { runCatching { it.newInstance().play(v) } }
        }
    }
}
