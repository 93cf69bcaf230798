/*
 * A text view that drops to half alpha while pressed and returns to full alpha on release, but
 * only when it is clickable.
 */
package com.quaralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text button of the navigation bar and dialogs: it dims while pressed, like [NbImageView]. */
open class NbTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (isClickable) alpha = if (pressed) 0.5f else 1f
    }
}
