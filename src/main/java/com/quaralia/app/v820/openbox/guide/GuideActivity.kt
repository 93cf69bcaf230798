/*
 * Shows a welcome page with the signed-in user's display name and one button. The button writes
 * the unboxed flag under a key built from the login id, opens the permissions page, and finishes
 * this activity. The nav bar is hidden, and slide-to-close is turned off for this page.
 */
package com.quaralia.app.v820.openbox.guide

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.PrefsStore
import unnamed.ServiceLocator

/**
 * First login of an account ("unboxing"): a welcome page; going on marks the account as unboxed
 * ("<loginid>_isUnBox" = YES, see LoginAccountPresenter.isFirstLogin) and explains the permissions.
 */
@Route(path = "/activity/guideActivity")
open class GuideActivity : FrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.getNavBar().hide()
        // User info is read once, when the page is created.
        val user = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo()
        setLayout(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = user.optString("displayname"); textSize = 22f; gravity = Gravity.CENTER })
            addView(TextView(context).apply { setText(R.string.wpl_login_title); gravity = Gravity.CENTER })
            addView(Button(context).apply {
                setText(R.string.guide_start)
                setOnClickListener {
                    // Written before navigating. For example, login id abc gives the key
                    // abc_isUnBox.
                    PrefsStore.putString(user.optString("loginid") + "_isUnBox", "YES")
                    PageRouter.getsInstance().build("/activity/accessPermissionsActivity").navigation(this@GuideActivity)
                    // Finishing here keeps the welcome page out of the back stack once the flag is
                    // set.
                    finish()
                }
            })
        })
    }

    /**
     * Slide-to-close is off for this page.
     */
    override fun enableSlidClose(): Boolean = false
}
