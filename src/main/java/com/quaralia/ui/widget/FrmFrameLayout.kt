/*
 * A frame layout made clickable at construction, so it handles the touches it receives. The
 * context passed in must not be null.
 */
package com.quaralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Frame container of framework pages; it takes the touches that reach it, so views below stay untouched. */
open class FrmFrameLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    FrameLayout(context!!, attrs) {
    init {
        isClickable = true
    }
}
