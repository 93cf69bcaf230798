/*
 * Sends each drawn pattern to onPatternComplete, which subclasses implement to check it and then
 * report back through notifyResult or showError. The mode read from EXTRA_MODE decides what a
 * right gesture does. MODE_LOGIN opens the next page. MODE_MODIFY hands over to the gesture setup
 * page and relays its result. Any other mode just returns RESULT_OK. open passes both the mode and
 * the request code as extras.
 */
package com.quaralia.ui.component.lockpattern.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.component.lockpattern.widget.LockPatternView
import unnamed.GestureConstants

/**
 * Asks for the gesture password ([onPatternComplete] checks it; the app's page asks the server)
 * in one of the [GestureConstants] modes: unlocking the app at start (then the main page opens),
 * checking the old gesture before a new one is set, or before gesture login is switched off.
 * At start the page to open next comes in the extra "nextPageBuild" (the main page by default).
 */
open class GestureLoginActivity : FrmBaseActivity() {

    enum class Result { CORRECT, WRONG }

    @JvmField protected var patternView: LockPatternView? = null
    /**
     * Stays MODE_LOGIN until onCreate reads the extra, so a launch without the extra is treated as
     * login.
     */
    @JvmField protected var loginMode: Int = GestureConstants.MODE_LOGIN
    /** Tries left, as the server counts them. */
    @JvmField protected var failCount: Int = 5
    private var tip: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(R.layout.lockpattern_gesture)
        loginMode = intent.getIntExtra(EXTRA_MODE, GestureConstants.MODE_LOGIN)
        pageControl.setTitle(getString(R.string.gesture_login_title))
        // In login mode the top bar, with its back button, is hidden.
        if (loginMode == GestureConstants.MODE_LOGIN) pageControl.getNavBar().hide()
        tip = findViewById(R.id.tv_gesture_tip)
        tip?.setText(R.string.gesture_draw_unlock)
        patternView = findViewById(R.id.pattern_view)
        patternView?.onPatternListener = { onPatternComplete(it) }
        findViewById<TextView>(R.id.tv_gesture_forget)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { onForgetGesture() }
        }
    }

    /** The drawn pattern, to be checked. */
    open fun onPatternComplete(pattern: List<LockPatternView.Cell>) {}

    open fun onForgetGesture() {}

    /** Shows [message] as the reason the gesture was refused. */
    fun showError(message: String?) {
        patternView?.setPattern(LockPatternView.DisplayMode.WRONG)
        tip?.text = message
        tip?.setTextColor(ContextCompat.getColor(this, R.color.red_e03f3f))
    }

    /** The outcome of the check: a right gesture unlocks, or goes on to the next step of the mode. */
    fun notifyResult(result: Result) {
        // A wrong gesture only shows the error; the page stays open for another try.
        if (result == Result.WRONG) return showError(getString(R.string.gesture_wrong))
        when (loginMode) {
            GestureConstants.MODE_LOGIN -> PageRouter.getsInstance().build(intent.getStringExtra("nextPageBuild") ?: "/activity/mainActivity").navigation()
            GestureConstants.MODE_MODIFY -> {
                // The setup page is opened with the request code this page received. The return
                // skips finishing, so this page waits for the setup page's result.
                CreateGestureActivity.go(this, intent.getIntExtra(EXTRA_REQUEST, 0))
                return
            }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the setup page's result matches here; its code and data are passed through
        // unchanged to whoever opened this page. Without EXTRA_REQUEST, both sides use 0.
        if (loginMode == GestureConstants.MODE_MODIFY && requestCode == intent.getIntExtra(EXTRA_REQUEST, 0)) {
            setResult(resultCode, data)
            finish()
        }
    }

    /**
     * In login mode the edge swipe can't close the page.
     */
    override fun enableSlidClose(): Boolean = loginMode != GestureConstants.MODE_LOGIN

    companion object {
        const val EXTRA_MODE = "gesture_mode"
        private const val EXTRA_REQUEST = "gesture_request"

        /** Checks the old gesture, then opens the setup of a new one. */
        @JvmStatic
        fun goForReset(activity: Activity, requestCode: Int) = open(activity, GestureConstants.MODE_MODIFY, requestCode)

        /** Checks the gesture before gesture login is switched off. */
        @JvmStatic
        fun goForVerify(activity: Activity, requestCode: Int) = open(activity, GestureConstants.MODE_VERIFY, requestCode)

        private fun open(activity: Activity, mode: Int, requestCode: Int) {
            // The same request code goes into the extra and to navigation, which is how
            // onActivityResult later recognises the setup page's answer.
            PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                .withInt(EXTRA_MODE, mode).withInt(EXTRA_REQUEST, requestCode).navigation(activity, requestCode)
        }
    }
}
