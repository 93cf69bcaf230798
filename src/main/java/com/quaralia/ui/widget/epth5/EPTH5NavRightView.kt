package com.quaralia.ui.widget.epth5

import android.content.Context
import unnamed.NavButtonCallback

/** The right capsule: more (the about sheet) and close (the applet). */
class EPTH5NavRightView(context: Context, blue: Boolean, callback: NavButtonCallback?) :
    EPTH5NavCapsule(context, blue, "•••", "✕", callback)
