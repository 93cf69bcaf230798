package com.quaralia.workarea.project.view

import com.quaralia.app.view.SecuritySettingActivity
import com.quaralia.pagerouter.annotation.Route

/**
 * Account security of the NQT app ("/activity/securitysetting/new", opened from
 * [NQTSystemSettingActivity]): the platform's security page (password, phone, gesture, finger and
 * face login).
 */
@Route(path = "/activity/securitysetting/new")
open class NQTSecuritySettingActivity : SecuritySettingActivity()
