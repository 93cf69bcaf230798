/*
 * Intro page with a title, the version and a start button. The button records the current version
 * name under "intro_shown", opens the account login and closes this page.
 */
package com.quaralia.app.view

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.GestureChecker
import unnamed.PrefsStore

/** What this version of the app offers, shown once per version ("intro_shown" keeps it); then the login. */
@Route(path = "/activity/intro")
open class IntroActivity : FrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.getNavBar().hide()
        setLayout(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { setText(R.string.intro_title); textSize = 22f; gravity = Gravity.CENTER })
            addView(TextView(context).apply { text = getString(R.string.about_version, GestureChecker.getVersionName(context)); gravity = Gravity.CENTER })
            addView(Button(context).apply {
                setText(R.string.guide_start)
                setOnClickListener {
                    // Written only by the start button; leaving the page any other way stores
                    // nothing.
                    PrefsStore.putString("intro_shown", GestureChecker.getVersionName(context))
                    PageRouter.getsInstance().build("/activity/loginaccount").navigation(this@IntroActivity)
                    // Finished so that going back from the login does not return to the intro.
                    finish()
                }
            })
        })
    }
}
