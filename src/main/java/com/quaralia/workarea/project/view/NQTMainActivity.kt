package com.quaralia.workarea.project.view

import com.quaralia.pagerouter.annotation.Route
import com.quaralia.workarea.view.CstMainActivity

/**
 * Main screen of the NQT app ("/activity/mainActivity/new"): the project's main screen
 * ([CstMainActivity]: tabs from the server, the centre "一码通" tab icon, and the pages a link asks
 * for through the extra "extra_scheme_params", see NQTSchemeRouterActivity).
 */
@Route(path = "/activity/mainActivity/new")
open class NQTMainActivity : CstMainActivity()
