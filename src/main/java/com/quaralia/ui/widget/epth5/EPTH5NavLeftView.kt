package com.quaralia.ui.widget.epth5

import android.content.Context
import unnamed.NavButtonCallback

/** The left capsule: back and home (the applet's first page). */
class EPTH5NavLeftView(context: Context, blue: Boolean, callback: NavButtonCallback?) :
    EPTH5NavCapsule(context, blue, "‹", "⌂", callback)
