/*
 * Takes clicks on the safe and about items of the inherited settings screen and opens the given
 * routes instead, sliding in from the right. All other clicks go to the parent's handler.
 */
package com.quaralia.workarea.project.view

import android.view.View
import com.quaralia.app.R
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter

/**
 * System settings of the NQT app ("/activity/systemsetting/new"): the platform's settings, whose
 * account security and about entries open the NQT pages of those ("/activity/securitysetting/new",
 * "/activity/aboutActivity/new").
 */
@Route(path = "/activity/systemsetting/new")
open class NQTSystemSettingActivity : SystemSettingActivity() {

    override fun onClick(view: View) {
        // The else branch returns from onClick itself, so the navigation below runs only for the
        // two items.
        val route = when (view.id) {
            R.id.setting_item_safe -> "/activity/securitysetting/new"
            R.id.setting_item_about -> "/activity/aboutActivity/new"
            else -> return super.onClick(view)
        }
        PageRouter.getsInstance().build(route).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(this)
    }
}
