/*
 * Shows a centred tip in the base page, starts fingerprint authentication in onCreate and reacts
 * through the callback. A match opens the next page only when no activity is waiting for a result,
 * then sets RESULT_OK and finishes. A failed read or an error only changes the tip. The
 * cancellation signal is cancelled in onDestroy, ending the scan when the page goes away.
 */
package com.quaralia.ui.component.lockfinger.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.SecurityRequestCodes

/**
 * Checks the user's fingerprint: started for a result it answers RESULT_OK (the security settings
 * then switch fingerprint unlock on or off); started at launch it opens the page of the extra
 * "nextPageBuild" (the main page by default).
 */
@Route(path = "/activity/fingerLoginActivity")
open class FingerLoginActivity : FrmBaseActivity() {

    private val cancel = CancellationSignal()
    private lateinit var tip: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tip = TextView(this).apply { gravity = Gravity.CENTER; setText(R.string.finger_login_tip) }
        setLayout(tip)
        pageControl.setTitle(getString(R.string.finger_login_title))
        FingerprintManagerCompat.from(this).authenticate(null, 0, cancel, object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                // callingActivity is null when the page was started with startActivity, as at app
                // start, so only then is the next page opened. A missing extra falls back to
                // "/activity/mainActivity".
                if (callingActivity == null) PageRouter.getsInstance().build(intent.getStringExtra("nextPageBuild") ?: "/activity/mainActivity").navigation()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onAuthenticationFailed() {
                // A finger that doesn't match leaves the scan running, so the user can try again.
                tip.setText(R.string.finger_login_fail)
            }

            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                // Errors end the scan; the system's message is shown as it is.
                tip.text = errString
            }
        }, null)
    }

    override fun onDestroy() {
        cancel.cancel()
        super.onDestroy()
    }

    companion object {
        /** Checks the fingerprint before fingerprint unlock is switched on or off. */
        @JvmStatic
        fun go(activity: Activity) {
            activity.startActivityForResult(android.content.Intent(activity, FingerLoginActivity::class.java), SecurityRequestCodes.REQUEST_TOGGLE_FINGER)
        }
    }
}
