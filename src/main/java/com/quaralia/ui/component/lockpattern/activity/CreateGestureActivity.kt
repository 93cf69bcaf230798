/*
 * Sets up a new gesture in two drawings on one LockPatternView. Every finished drawing goes to
 * onDrawn, which keeps the first valid pattern and compares the second with it. A match calls
 * onPatternComplete, which subclasses override; they must eventually call finishSetup to close
 * with RESULT_OK. go opens the page through its router path rather than this class.
 */
package com.quaralia.ui.component.lockpattern.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.component.lockpattern.widget.LockPatternView

/**
 * Sets a gesture password: the pattern (at least 4 dots) is drawn twice; when both match,
 * [onPatternComplete] gets it (the app's page saves it on the server, then calls [finishSetup]).
 */
open class CreateGestureActivity : FrmBaseActivity() {

    @JvmField protected var patternView: LockPatternView? = null
    private var tip: TextView? = null
    /**
     * The first accepted pattern, or null while waiting for it or after a mismatch.
     */
    private var first: List<LockPatternView.Cell>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(R.layout.lockpattern_gesture)
        pageControl.setTitle(getString(R.string.gesture_create_title))
        tip = findViewById(R.id.tv_gesture_tip)
        tip?.setText(R.string.gesture_draw_new)
        patternView = findViewById(R.id.pattern_view)
        patternView?.onPatternListener = { onDrawn(it) }
    }

    private fun onDrawn(pattern: List<LockPatternView.Cell>) {
        val firstPattern = first
        when {
            // A pattern that is too short is rejected in either round and keeps any first pattern.
            // For example, draw 5 dots, then 3, and the next drawing is still compared with the 5.
            pattern.size < 4 -> showWrong(R.string.gesture_too_short)
            firstPattern == null -> {
                first = pattern
                patternView?.setPattern(LockPatternView.DisplayMode.DEFAULT)
                tip?.setText(R.string.gesture_draw_again)
            }
            // This is list equality, so the same dots in another order count as different. A
            // mismatch clears the first pattern and starts over.
            firstPattern != pattern -> {
                first = null
                showWrong(R.string.gesture_not_same)
            }
            else -> {
                patternView?.setPattern(LockPatternView.DisplayMode.CORRECT)
                onPatternComplete(pattern)
            }
        }
    }

    private fun showWrong(text: Int) {
        patternView?.setPattern(LockPatternView.DisplayMode.WRONG)
        tip?.setText(text)
    }

    /** The confirmed pattern; without a page of the app it is only accepted. */
    open fun onPatternComplete(pattern: List<LockPatternView.Cell>) = finishSetup()

    /** Ends the setup successfully. */
    fun finishSetup() {
        hideLoading()
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /** Opens the app's gesture setup page for a result with [requestCode]. */
        @JvmStatic
        fun go(activity: Activity, requestCode: Int) {
            PageRouter.getsInstance().build("/activity/securityCreateGestureActivity").navigation(activity, requestCode)
        }
    }
}
