/*
 * Builds a page frame from one layout and keeps the handles that HostFragment callers use: content
 * area, status bar placeholder, top bar, status page and loading dialog. The frame is inflated
 * during construction, and the properties below are looked up in it in declaration order, so
 * rootView must come first. The owning page sets rootView as its content and then calls setLayout.
 * showTip and hideLoading share one dialog slot. onDestroy must be called when the page ends.
 */
package com.quaralia.ui.baseactivity.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quaralia.ui.R
import unnamed.DensityUtil
import unnamed.HostFragment
import unnamed.LoadingTipDialog
import unnamed.NavigationBar
import unnamed.StatusBarConfig
import unnamed.StatusBarHelper
import unnamed.StatusPageControl
import unnamed.ToastUtil

/**
 * The [HostFragment] of a framework page. It builds the page frame — status bar placeholder, top
 * bar and content area with a status page over it — and runs the loading dialog and toasts of
 * [activity], or of [fragment] when the page is a fragment.
 */
open class PageControl @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val fragment: Fragment? = null
) : HostFragment {

    /** The frame to set as the activity's content view (or return from onCreateView). */
    val rootView: ViewGroup = LayoutInflater.from(activity).inflate(R.layout.frm_base_page, null) as ViewGroup
    private val content: FrameLayout = ViewCompat.requireViewById(rootView, R.id.baseContent)
    private val statusBarView: View = ViewCompat.requireViewById(rootView, R.id.frm_status_bar)
    private var navBar: NavigationBar = ViewCompat.requireViewById(rootView, R.id.frm_nav_bar)
    private var statusPage = StatusPageControl(this, ViewCompat.requireViewById(rootView, R.id.frm_status_container), null)
    private var loading: LoadingTipDialog? = null

    private var swipeBack = true

    /** The header a search page shows in place of the title (CommonSearchActivity's SearchHeader). */
    var headerHolder: Any? = null

    /** The search header of a search page, if any. */
    fun getSearchBar(): unnamed.SearchHeader? = headerHolder as? unnamed.SearchHeader

    /**
     * Runs after the properties above. An activity implementing NavigationBar.Action, as
     * FrmBaseActivity does, receives the top bar's button calls.
     */
    init {
        (activity as? NavigationBar.Action)?.let { navBar.action = it }
        // Fullscreen applies only to activity pages; a fragment page leaves its activity's window
        // flags alone.
        if (fragment == null && !StatusBarConfig.isNeedStatusBar()) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** Puts [view] into the content area, under the status page. */
    fun setLayout(view: View) {
        content.addView(view, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * The view is inflated against content for its FrameLayout params but not attached. setLayout
     * then replaces those params with MATCH_PARENT, so the width, height and margins on the
     * layout's root are dropped.
     */
    fun setLayout(layoutRes: Int) = setLayout(LayoutInflater.from(activity).inflate(layoutRes, content, false))

    /**
     * A fragment without a context falls back to the activity.
     */
    override fun getContext(): Context = fragment?.context ?: activity
    override fun getActivity(): FragmentActivity = activity
    override fun getFragment(): Fragment? = fragment

    override fun getNavBar(): NavigationBar = navBar

    override fun setNavBar(bar: NavigationBar) {
        if (bar === navBar) return
        val parent = navBar.parent as ViewGroup
        val index = parent.indexOfChild(navBar)
        parent.removeView(navBar)
        (bar.parent as? ViewGroup)?.removeView(bar)
        // The new bar takes the old one's index, so its position in the frame is unchanged. It was
        // first removed from any other parent, since addView rejects a view that still has one.
        parent.addView(bar, index)
        // The old bar's listener carries over only when the new bar has none of its own.
        if (bar.action == null) bar.action = navBar.action
        navBar = bar
    }

    override fun getStatusBar(): HostFragment.StatusBar = HostFragment.StatusBar(statusBarView)

    override fun getContentRoot(): ViewGroup = content

    override fun getStatusPage(): StatusPageControl = statusPage

    override fun setStatusPage(statusPage: StatusPageControl) {
        this.statusPage.hideStatus()
        this.statusPage = statusPage
    }

    override fun showLoading(message: String?) = showTip(message, false)

    /** Reuses the open dialog; a new message or cancel flag applies from the next dialog on. */
    override fun showTip(message: String?, cancelable: Boolean) {
        if (activity.isFinishing || loading?.isShowing == true) return
        loading = LoadingTipDialog.Builder(activity).setStyle(LoadingTipDialog.TYPE_LOADING).setMessage(message).build().also {
            it.setCancelable(cancelable)
            it.show()
        }
    }

    override fun hideLoading() {
        loading?.let { if (it.isShowing) it.dismiss() }
        // Cleared so the next showTip builds a fresh dialog.
        loading = null
    }

    override fun toast(message: String?) = ToastUtil.show(activity, message)

    override fun setStatusBarFontDark(dark: Boolean) =
        if (dark) StatusBarHelper.setDarkMode(activity) else StatusBarHelper.setLightMode(activity)

    /** Immersive: transparent status bar with a placeholder of its height, coloured like the top bar. */
    override fun setImmersive(immersive: Boolean) {
        if (immersive) {
            StatusBarHelper.makeTransparent(activity)
            statusBarView.layoutParams.height = StatusBarHelper.getStatusBarHeight(activity)
            // A new drawable from the constant state keeps the placeholder and the top bar from
            // sharing one drawable instance. The shared instance is used only when the background
            // has no constant state.
            statusBarView.background = navBar.background?.constantState?.newDrawable() ?: navBar.background
            statusBarView.visibility = View.VISIBLE
        } else {
            val decor = activity.window.decorView
            // Clears only these two flags, so content no longer lays out under the status bar;
            // other visibility flags stay.
            decor.systemUiVisibility = decor.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
            statusBarView.visibility = View.GONE
        }
        statusBarView.requestLayout()
    }

    override fun setSwipeBackEnabled(enabled: Boolean) {
        swipeBack = enabled
    }

    /** Whether the edge swipe may close the page. */
    fun isSwipeBackEnabled(): Boolean = swipeBack

    override fun setText(text: String?) {
        // Null or empty text removes the watermark; otherwise it is drawn as the content area's
        // foreground with 14dp text.
        content.foreground = if (text.isNullOrEmpty()) null else WatermarkDrawable(text, DensityUtil.dp2px(activity, 14).toFloat())
    }

    override fun playFinishAnimation() {
        activity.finish()
        // Must come right after finish for the slide animation to replace the default one.
        activity.overridePendingTransition(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right)
    }

    override fun onDestroy() {
        hideLoading()
        navBar.action = null
    }

    /** Light grey text repeated diagonally over the whole area. */
    private class WatermarkDrawable(private val text: String, textSize: Float) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x1A000000
            this.textSize = textSize
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            // After each copy there is a gap of four text sizes, and rows are six text sizes
            // apart: with 42 px text, rows are 252 px apart.
            val stepX = paint.measureText(text) + textSize() * 4
            val stepY = textSize() * 6
            canvas.save()
            canvas.rotate(-20f, b.exactCenterX(), b.exactCenterY())
            // Rows and columns run from half a size before the bounds to half after, so the
            // rotated grid still covers the corners. For a 1000 x 2000 area, x runs from -500 to
            // 1500 and y from -1000 to 3000.
            var y = b.top - b.height() / 2f
            while (y < b.bottom + b.height() / 2f) {
                var x = b.left - b.width() / 2f
                while (x < b.right + b.width() / 2f) {
                    canvas.drawText(text, x, y, paint)
                    x += stepX
                }
                y += stepY
            }
            canvas.restore()
        }

        private fun textSize() = paint.textSize
        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
