/*
 * Counts down 15 seconds in 1-second ticks. If it finishes, it posts UNKNOWN_ERROR as the page
 * state and a render-timeout error.
 */
package com.quaralia.ec.view

import android.os.CountDownTimer
import com.quaralia.ec.R
import unnamed.AppContext
import unnamed.PageState

class RenderTimeoutTimer(private val fragment: ECWebFragment) : CountDownTimer(15000, 1000) {
    override fun onTick(p0: Long) {}
    override fun onFinish() {
        fragment.viewModel.pageState.postValue(PageState.UNKNOWN_ERROR)
        fragment.viewModel.error.postValue(Exception(AppContext.getContext().getString(R.string.ec_error_applet_render_timeout)))
    }
}
