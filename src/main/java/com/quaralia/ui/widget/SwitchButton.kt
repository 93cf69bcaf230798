/*
 * A SwitchCompat with its own listener type, whose callback also receives the switch itself.
 */
package com.quaralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** On/off switch of the settings rows, reporting itself to its [OnCheckedChangeListener]. */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchButton, isChecked: Boolean)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // The platform listener is wrapped so the callback gets this SwitchButton; null removes
        // any listener.
        super.setOnCheckedChangeListener(if (listener == null) null else android.widget.CompoundButton.OnCheckedChangeListener { _, checked -> listener.onCheckedChanged(this, checked) })
    }
}
