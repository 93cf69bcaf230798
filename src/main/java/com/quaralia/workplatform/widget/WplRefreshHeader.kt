/*
 * Supplies a SmartRefreshLayout header that inflates a binding holding a title and a loading
 * image, and reacts only to state changes and to finish. As the layout moves through refresh
 * states, onStateChanged swaps the title text and, on entering Refreshing, starts the image's
 * frame animation; onFinish stops it. Drag, release, colour and initialization callbacks are left
 * empty, so the header shows no progress effect while being pulled.
 */
package com.quaralia.workplatform.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.quaralia.ui.R
import unnamed.AppContextProvider
import androidx.annotation.Keep
import com.scwang.smart.refresh.layout.api.RefreshHeader
import unnamed.RefreshHeaderBinding
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

@Keep
open class WplRefreshHeader : LinearLayout, RefreshHeader {
    /**
     * Null until the first Refreshing state, then the loading image's drawable; protected so
     * subclasses can read or replace it.
     */
    protected var loadingAnimation: AnimationDrawable? = null
    /**
     * Inflated with attachToRoot false on first access, which happens in the constructor, so the
     * constructor adds the root itself.
     */
    private val binding by lazy {
        RefreshHeaderBinding.inflate(LayoutInflater.from(context), this, false)
    }

    /**
     * Like the two-argument constructor, this one sets the loading image and adds the
     * inflated layout.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // frm_refreshing must be an animation-list drawable: onStateChanged casts the image's
        // drawable to AnimationDrawable, which throws ClassCastException for any other non-null
        // type.
        binding.loadingView.setImageResource(R.drawable.frm_refreshing)
        this.addView(binding.root)
    }

    /**
     * Translate moves the header together with the content as it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun getView(): View = this

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, extendHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /** The header does not open itself; the layout's own auto refresh is used. */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * Stops the animation only if one was started and is still running; returning 0 asks the
     * layout for no extra delay before it closes the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (this.loadingAnimation != null && this.loadingAnimation!!.isRunning) {
            this.loadingAnimation?.stop()
        }

        return 0
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // None shares the pull prompt with PullDownToRefresh, so the title resets when the layout
        // returns to idle; states that fall into the else branch keep the last text.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                binding.titleView.text =
                    AppContextProvider.get().getString(R.string.frm_pull_down_to_refresh)
            }

            RefreshState.Refreshing -> {
                binding.titleView.text = AppContextProvider.get().getString(R.string.frm_refreshing)
                // Re-read on every entry into Refreshing, so a drawable swapped into loadingView
                // after construction is the one that gets started.
                this.loadingAnimation = binding.loadingView.drawable as AnimationDrawable?
                if (this.loadingAnimation != null) {
                    this.loadingAnimation?.start()
                }
            }

            RefreshState.ReleaseToRefresh -> {
                binding.titleView.text =
                    AppContextProvider.get().getString(R.string.frm_release_to_refresh)
            }

            else -> {}
        }
    }
}
