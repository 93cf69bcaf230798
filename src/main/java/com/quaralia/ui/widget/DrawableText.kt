/*
 * Sets every instance to centred single-line text; any image and the text itself come from the
 * code that uses it.
 */
package com.quaralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** Text drawn centred over an image (the name over a head image without photo). */
open class DrawableText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }
}
