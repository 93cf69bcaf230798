/*
 * Shows a list of items as ViewPager pages, with a bar along the bottom, and can advance the pages
 * by itself on the main thread. setSource fills the list. startScroll then installs a new adapter
 * that asks the subclass for each page view, builds the indicators, shows the first title and
 * schedules the first advance. Page changes go first to onTitleSelect and onPageChanged, then to
 * the listeners added through addOnPageChangeListener. Scrolling stops on pauseScroll and when the
 * view leaves its window.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Pager of [E] items with a bottom bar (title of the current item and, in subclasses, page
 * indicators) that can scroll on its own. Set the items with [setSource], then call [startScroll]
 * to build the pages. [T] is the concrete banner type, returned by the setters for chaining.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseBanner<E, T : BaseBanner<E, T>> @JvmOverloads constructor(
    context: Context,
    private var autoScroll: Boolean = true
) : RelativeLayout(context) {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    @JvmField protected val datas: MutableList<E> = ArrayList()
    val viewPager = ViewPager(context)
    protected val bar = LinearLayout(context)
    protected val titleView = TextView(context)
    private var delay = 5000L
    private var period = 5000L
    private var infiniteLoop = true
    private var titleShow = true
    private var barShow = true
    private var itemClickListener: OnItemClickListener? = null
    private val pageListeners = ArrayList<ViewPager.OnPageChangeListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every period, whatever the page count, until pauseScroll removes it.
     */
    private val next = object : Runnable {
        override fun run() {
            val count = datas.size
            if (count > 1) {
                val n = viewPager.currentItem + 1
                // Example with three pages: from page 1 it scrolls smoothly to 2. From page 2, n
                // is 3, so with infiniteLoop it jumps to 3 % 3 = 0 without animation; without
                // infiniteLoop the pager stays on the last page.
                if (n < count || infiniteLoop) viewPager.setCurrentItem(n % count, n < count)
            }
            handler.postDelayed(this, period)
        }
    }

    init {
        // The pager gets an id so its state can be saved and restored with the view hierarchy.
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        bar.gravity = Gravity.CENTER_VERTICAL
        titleView.setSingleLine()
        bar.addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The bar is laid over the bottom of the pager, not below it.
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { addRule(ALIGN_PARENT_BOTTOM) })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onTitleSelect(titleView, position)
                onPageChanged(position)
                pageListeners.forEach { it.onPageSelected(position) }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageListeners.forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageListeners.forEach { it.onPageScrollStateChanged(state) }
            }
        })
    }

    /** The view of the page at [position], with the layout params it is added with. */
    abstract fun onCreateItemView(position: Int): Pair<View, ViewGroup.LayoutParams>

    /** Shows the title of the page at [position] in the bar. */
    open fun onTitleSelect(tv: TextView, position: Int) {}

    /** Builds the bar's indicators once the pages are known. */
    protected open fun onCreateIndicators(count: Int) {}

    protected open fun onPageChanged(position: Int) {}

    fun getDatas(): List<E> = datas

    /**
     * Only copies the list; the pages show it after the next startScroll.
     */
    open fun setSource(list: List<E>?): T {
        datas.clear()
        list?.let { datas.addAll(it) }
        return this as T
    }

    fun setDelay(delay: Long): T = apply { this.delay = delay } as T
    fun setDelay(delay: Int): T = setDelay(delay.toLong())
    fun setPeriod(period: Long): T = apply { this.period = period } as T
    fun setPeriod(period: Int): T = setPeriod(period.toLong())
    fun setAutoScrollEnable(enable: Boolean): T = apply { autoScroll = enable } as T
    fun setInfiniteLoop(loop: Boolean): T = apply { infiniteLoop = loop } as T

    fun setTitleShow(show: Boolean): T {
        titleShow = show
        titleView.visibility = if (show) View.VISIBLE else View.GONE
        return this as T
    }

    fun setBarShow(show: Boolean): T {
        barShow = show
        bar.visibility = if (show) View.VISIBLE else View.GONE
        return this as T
    }

    /**
     * The class is created by reflection and needs a no-argument constructor. If that fails, the
     * current transformer stays.
     */
    fun setTransformerClass(cls: Class<out ViewPager.PageTransformer>): T {
        runCatching { viewPager.setPageTransformer(true, cls.newInstance()) }
        return this as T
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageListeners.add(listener)
    }

    /** Builds the pages from the source and, when enabled with more than one page, starts scrolling. */
    fun startScroll() {
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = datas.size
            // instantiateItem returns the page view itself, so identity decides which view belongs
            // to which page.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = onCreateItemView(position)
                // The click reports the adapter position, which is the index in datas.
                item.first.setOnClickListener { itemClickListener?.onItemClick(position) }
                container.addView(item.first, item.second)
                return item.first
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        onCreateIndicators(datas.size)
        if (datas.isNotEmpty()) onTitleSelect(titleView, 0)
        // Removes any advance already pending, so repeated calls leave a single schedule. The
        // first advance waits delay, and later ones wait period.
        pauseScroll()
        if (autoScroll && datas.size > 1) handler.postDelayed(next, delay)
    }

    fun pauseScroll() = handler.removeCallbacks(next)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Nothing restarts the scrolling when the view is attached again; that takes another
        // startScroll.
        pauseScroll()
    }
}
